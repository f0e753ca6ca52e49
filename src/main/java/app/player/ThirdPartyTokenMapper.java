/*
 * Maps the third-party token JSON response into AdTokenSettings. It also saves the raw JSON text
 * in the session preferences as a side effect. It runs as the then step of
 * GameApi.fetchThirdPartyTokens.
 */
package app.player;

import app.async.TaskScope;
import app.config.SdkSession;
import games.damo.albedor.entities.AdTokenSettings;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonElement;

final class ThirdPartyTokenMapper extends Lambda<AdTokenSettings> implements Function2<TaskScope, JsonElement, AdTokenSettings> {
    public static final ThirdPartyTokenMapper INSTANCE = new ThirdPartyTokenMapper();

    ThirdPartyTokenMapper() {
        super(2);
    }

    @Override
    public final AdTokenSettings invoke(TaskScope receiver, JsonElement it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // Every successful fetch overwrites the stored "third-party-tokens" value before the
        // settings object is built. A failing constructor therefore still leaves the new JSON
        // saved.
        SdkSession.INSTANCE.getPreferences().putStoredValue("third-party-tokens", it.toString());
        return new AdTokenSettings(it);
    }
}
