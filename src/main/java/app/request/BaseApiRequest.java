/*
 * Builds and sends HTTPS requests for the SDK and logs what was sent and received. sendAsync reads
 * the session's client info, player token and stored accept policy. It builds an HttpRequest
 * through two nested configurer functions, stores it in httpRequest and hands it to the engine's
 * RestfulClient. Subclass callbacks read that stored request back through getHttpRequest and log
 * it with printRequestInfo and printResponseInfo. The field holds only the latest request, so a
 * callback sees whichever request this instance sent last.
 */
package app.request;

import app.zenvario.EngineHolder;
import app.zenvario.SdkEngine;
import app.config.SdkSession;
import games.damo.albedor.entities.Player;
import app.net.http.HeaderBuilder;
import app.net.http.HttpMethod;
import app.net.http.HttpRequest;
import app.net.http.RequestConfigKt;
import app.net.http.RestfulClient;
import app.net.http.RestfulRequest;
import app.net.http.RestfulResponse;
import app.net.http.Scheme;
import games.damo.albedor.logging.LogKt;
import games.damo.albedor.logging.LogLevel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseApiRequest extends EngineHolder {

    public HttpRequest httpRequest;

    public BaseApiRequest(SdkEngine engine) {
        super(engine);
    }

    /**
     * Only sendAsync sets this field. Before the first send it is null, and Intrinsics.throwUninitializedPropertyAccessException is called with the
     * field name.
     */
    public final HttpRequest getHttpRequest() {
        HttpRequest httpRequest = this.httpRequest;
        if (httpRequest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("httpRequest");
        }
        return httpRequest;
    }

    /**
     * shouldRequest only picks the label, send or receive. Entries with an empty key are left out,
     * so the default params map in HostApiRequest, which has one empty key and value, prints an
     * empty postData. With isLongRequest the line bypasses LogKt and goes to standard output, and
     * only when the session has logging enabled.
     */
    public final void printRequestInfo(String uri, HttpMethod method,
                                       Map<String, String> headers, Map<String, ?> params,
                                       boolean shouldRequest, boolean isLongRequest) {
        StringBuilder tmp = new StringBuilder("[URI]:" + uri + " [Request] " + method.name() + " | "
                + (shouldRequest ? "send" : "receive")
                + " | headers=" + headers + " | postData:");
        Set<?> postData = params.entrySet();
        for (Object tmpParam : postData) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, ?> param = (Map.Entry<String, ?>) tmpParam;
            String key = param.getKey();
            Object value = param.getValue();
            if (key.length() > 0) {
                tmp.append(key)
                        .append("=")
                        .append(value)
                        .append(",");
            }
        }
        if (isLongRequest) {
            if (SdkSession.INSTANCE.isLogEnabled()) {
                System.out.println("[AlbeDor-DirectPrint][" + LogLevel.DEBUG + "] " + tmp);
            }
        } else {
            LogKt.debug(tmp.toString());
        }
    }

    /**
     * Either part may be null: a failure passes no response and a response passes no error, so
     * only the part that is present is appended. isLongRequest routes the line the same way as in
     * printRequestInfo.
     */
    public final void printResponseInfo(String uri, RestfulResponse response,
                                        Throwable t, boolean isLongRequest) {
        StringBuilder tmp = new StringBuilder("[URI]:" + uri + " [Response]");
        if (response != null) {
            tmp.append(" statusCode=")
                    .append(response.getStatusCode())
                    .append(" | body=")
                    .append(response.getBody());
        }
        if (t != null) {
            tmp.append(" error=")
                    .append(t.getMessage());
        }
        if (isLongRequest) {
            if (SdkSession.INSTANCE.isLogEnabled()) {
                System.out.println("[AlbeDor-DirectPrint][" + LogLevel.DEBUG + "] " + tmp);
            }
        } else {
            LogKt.debug(tmp.toString());
        }
    }

    // Picks one random character from each pattern string
    public final String generateSessionId() {
        StringBuilder randomSession = new StringBuilder();

        Iterator<String> iterator = SdkSession.INSTANCE.getPatternStrings().iterator();
        while (iterator.hasNext()) {
            String patternStr = iterator.next();
            // The id has one character per pattern string, in list order; patterns ab and xyz give
            // a two-character id such as by. Each pattern must be non-empty, because nextInt(0, 0)
            // throws IllegalArgumentException.
            int randomIndex = kotlin.random.Random.Default.nextInt(0, patternStr.length());
            randomSession.append(patternStr.charAt(randomIndex));
        }
        return randomSession.toString();
    }

    /**
     * The full path is rootPath followed by path with no separator added, so callers include any
     * slash themselves. If there is no player, or the player's token is null, the player-token
     * header is sent empty.
     */
    public final RestfulRequest sendAsync(String path, Map<String, ?> params,
                                          Map<String, String> headers, HttpMethod method,
                                          long defaultTimeout, String host,
                                          String rootPath) {
        SdkSession sdkSession = SdkSession.INSTANCE;
        String clientInfo = sdkSession.prepareClient().toString();
        Player player = sdkSession.getCurrentPlayer();
        String playerToken = null;
        if (null != player) {
            playerToken = player.getPlayerToken();
        }
        final String token = playerToken != null ? playerToken : "";
        // These session values are read once, before the request is built, and the configurers
        // below capture them.
        String acceptPolicy = sdkSession.getPreferences().getStoredValue("priority-accept-policy");

        // buildRequest invokes this function on a fresh HttpRequest. invoke only casts the
        // argument and returns Unit, as the Kotlin function type requires.
        final class RequestConfigurer extends Lambda implements kotlin.jvm.functions.Function1 {

            RequestConfigurer() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                configure((HttpRequest) obj);
                return kotlin.Unit.INSTANCE;
            }

            public final void configure(HttpRequest $receiver) {
                $receiver.setScheme(Scheme.HTTPS);
                $receiver.setHost(host);
                $receiver.setPath(rootPath + path);
                $receiver.setMethod(method);
                $receiver.setParams(params);
                $receiver.setTimeout(defaultTimeout);

                final class HeaderConfigurer extends Lambda implements kotlin.jvm.functions.Function1 {

                    HeaderConfigurer() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object obj) {
                        configure((HeaderBuilder) obj);
                        return kotlin.Unit.INSTANCE;
                    }

                    public final void configure(HeaderBuilder $receiver) {
                        Set<Map.Entry<String, String>> iterator = headers.entrySet();
                        for (Object tmpEntry : iterator) {
                            @SuppressWarnings("unchecked")
                            Map.Entry<String, String> entry = (Map.Entry<String, String>) tmpEntry;
                            $receiver.putHeader(entry.getKey(), entry.getValue());
                        }
                        // The fixed headers are put after the caller's headers, and every request
                        // gets a newly generated session id.
                        $receiver.putHeader("session-name", generateSessionId());
                        $receiver.putHeader("client-info", clientInfo);
                        $receiver.putHeader("player-token", token);
                        // The accept policy header is sent only when the stored value is
                        // non-empty.
                        boolean acceptPolicyNotEmpty = 0 < acceptPolicy.length();
                        if (acceptPolicyNotEmpty) {
                            $receiver.putHeader("priority-accept-policy", acceptPolicy);
                        }
                    }
                }
                $receiver.configureHeaders(new HeaderConfigurer());
            }
        }
        // The request is stored before execute so that the callbacks the caller attaches can read
        // it back.
        this.httpRequest = RequestConfigKt.buildRequest(new RequestConfigurer());
        RestfulClient restfulClient = getHelper();
        return restfulClient.execute(this.httpRequest);
    }
}
