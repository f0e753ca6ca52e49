/*
 * Fetches game-scoped settings with GET requests to paths built from the current game code. Each
 * JSON response is mapped into a settings object through then, so callers get a typed task.
 */
package app.player;

import app.zenvario.SdkEngine;
import app.async.Task2;
import app.config.SdkSession;
import games.damo.albedor.entities.AdTokenSettings;
import games.damo.albedor.entities.AppConfig;
import app.net.http.HttpMethod;
import app.request.ApiClient;
import kotlin.jvm.internal.Intrinsics;

public final class GameApi extends ApiClient {

    public GameApi(SdkEngine engine) {
        super(engine);
        Intrinsics.checkNotNullParameter(engine, "engine");
    }

    public final Task2<AppConfig> fetchConfigurations() {
        // Sends no parameter map and uses GET, leaving the other request options at their
        // defaults. ConfigurationMapper runs only if the request succeeds.
        return ApiClient.requestApi$default(this, "/game/" + getGameId() + "/configurations", null, HttpMethod.GET, 0L, null, null, 58, null).then(ConfigurationMapper.INSTANCE);
    }

    public final Task2<AdTokenSettings> fetchThirdPartyTokens() {
        return ApiClient.requestApi$default(this, "/game/" + getGameId() + "/third-party-tokens", null, HttpMethod.GET, 0L, null, null, 58, null).then(ThirdPartyTokenMapper.INSTANCE);
    }

    /**
     * The game code is read from the session on every call, so each request uses whatever client
     * the session has at that moment.
     */
    public final String getGameId() {
        return SdkSession.INSTANCE.prepareClient().getGameCode();
    }
}
