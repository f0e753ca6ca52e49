/*
 * Reads an id and a display name from a ConfigBundle, after delegating to the primary constructor
 * with empty strings.
 */
package games.damo.albedor.entities

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.*

class UserName (var id: String, var name: String) {

    constructor(ele: JsonElement) : this("", "") {
        id = (if (ele.jsonObject.containsKey("id")) ele.jsonObject.get("id")!!.jsonPrimitive.contentOrNull as? String else null) ?: ""
        // A first_name and last_name pair takes priority over "name". The two parts are joined
        // with a space, so "Ann" and "Lee" give "Ann Lee", and a part that is not a string becomes
        // "".
        if (ele.jsonObject.containsKey("first_name") && ele.jsonObject.containsKey("last_name")) {
            name = StringBuilder()
                    .append(if(ele.jsonObject.containsKey("first_name")) ele.jsonObject.get("first_name")!!.jsonPrimitive.contentOrNull as? String ?: "" else "")
                    .append(' ')
                    .append(if(ele.jsonObject.containsKey("last_name")) ele.jsonObject.get("last_name")!!.jsonPrimitive.contentOrNull as? String ?: "" else "")
                    .toString()
        } else if (ele.jsonObject.containsKey("name")) {
            name = ele.jsonObject.get("name")!!.jsonPrimitive.contentOrNull as? String ?: ""
        }
    }
}
