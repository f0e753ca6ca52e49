package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement

/**
 * Marks that the /notice/surveys response holds a survey for the current player; nothing reads
 * its fields, so it keeps none.
 */
class SurveyResult(element: JsonElement)
