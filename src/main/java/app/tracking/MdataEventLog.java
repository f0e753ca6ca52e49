package app.tracking;

import games.damo.albedor.logging.LogKt;

import app.zenvario.SdkEngine;
import app.config.SdkSession;
import app.request.PostApiRequest;
import app.config.EventLogEndpoints;
import app.dialog.Rc4Cipher;
import app.net.http.HttpMethod;
import app.async.Task2;
import app.async.TaskScope;
import app.util.DeviceUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import kotlinx.serialization.json.JsonElement;

import java.util.List;
import java.util.Map;

/**
 * Mdata event logger and remote-post client.
 *
 * Persists DataEvents locally and posts them in batches to the remote
 * endpoint.
 */
public final class MdataEventLog extends PostApiRequest {
    private final kotlin.Lazy counterLazy = kotlin.LazyKt.lazy(SessionCounterReader.instance);
    private boolean consuming;
    private int errorCount;
    private int eventSeq;

    public MdataEventLog(SdkEngine engine) {
        super(engine);
    }

    /**
     * The payload is encrypted with the configured mdata_security_key and posted under the single
     * JSON_BODY field.
     */
    private Task2<JsonElement> fetchRemoteData(String key) {
        Map<String, byte[]> body = MapsKt.mapOf(TuplesKt.to("JSON_BODY", Rc4Cipher.Companion.encrypt(
            SdkSession.INSTANCE.getConfigValues().get("mdata_security_key"),
            key
        )));
        return requestApi(body, EventLogEndpoints.INSTANCE.getBaseUrl(), EventLogEndpoints.INSTANCE.getLogPath(), HttpMethod.POST, 10000L);
    }

    private String saveEvent(Event dataEvent) {
        /** Generates the seq-unique cache key for a given event. */
        final class NextKeyFunction extends Lambda<String> implements Function0<String> {
            /**
             * The counter wraps to 0 at Integer.MAX_VALUE. Keys look like
             * "mdata_event_log_<time>_5".
             */
            NextKeyFunction() {
                super(0);
            }

            @Override
            public String invoke() {
                eventSeq++;
                if (eventSeq == Integer.MAX_VALUE) {
                    eventSeq = 0;
                }
                return "mdata_event_log_" + DeviceUtils.currentTimeMillis() + "_" + eventSeq;
            }
        }

        String key = new NextKeyFunction().invoke();
        String data = dataEvent.toString();
        // Unlike the Adjust log, there is no null check on the engine's event cache here.
        getEngine().getEventCache().put(key, data);
        LogKt.debug("[mdata-save] event=" + dataEvent.getEvent() + ", key=" + key + ", data=" + data);
        return key;
    }

    /**
     * Posts a batch of cached events to the remote endpoint.
     */
    public void consumeEvents(Pair<String, ? extends List<String>> pair) {
        // Re-entry guard: while a post is in flight, further batches are ignored and their keys
        // stay cached.
        if (consuming) {
            LogKt.debug("[mdata-log-consumer] event post loop not finished");
            return;
        }
        consuming = true;
        // Every early return clears the flag itself, because no request will run to clear it.
        if (pair.getSecond().isEmpty()) {
            consuming = false;
            return;
        }
        // getFirst() is the posted payload and getSecond() holds the cache keys it covers. A payload shorter than
        // 10 characters is not sent.
        if (pair.getFirst().length() < 10) {
            consuming = false;
            return;
        }
        LogKt.debug("[mdata-log-consumer] start event log consumer[" + pair.getSecond().size() + "]：" + pair + ".second");

        /** Resets the consuming flag when the request finishes. */
        final class ResetConsumingAction extends Lambda implements Function0 {
            ResetConsumingAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                // Runs from the completion callback, so the guard holds until the request has
                // finished.
                resetConsuming();
                return Unit.INSTANCE;
            }

            /** Clears the consuming flag. */
            public final void resetConsuming() {
                consuming = false;
            }
        }

        /** Logs request errors without clearing the cache. */
        final class ErrorHandler extends Lambda implements Function2 {
            ErrorHandler() {
                super(2);
            }

            public final void handleError(Task2<Unit> task2, Throwable err) {
                // The count is logged before the increment, so the first failure shows
                // appear-times=0. Keys are left cached and are posted again in a later batch.
                int errors = errorCount;
                errorCount = errors + 1;
                String message = "[mdata-error] appear-times=" + errors + " message=" + err.getMessage();
                LogKt.debug(message);
                // Only the latest error message is kept under mdata_latest_error.
                getEngine().getPreferences().put("mdata_latest_error", message);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                handleError((Task2<Unit>) obj, (Throwable) obj2);
                return Unit.INSTANCE;
            }
        }

        /** Removes the posted keys from the cache after success. */
        final class CleanupAction extends Lambda implements Function2 {
            CleanupAction() {
                super(2);
            }

            /**
             * Keys are removed only after a successful post.
             */
            public final void removeKeys(TaskScope task, JsonElement response) {
                for (String key : pair.getSecond()) {
                    getEngine().getEventCache().remove(key);
                }
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                removeKeys((TaskScope) obj, (JsonElement) obj2);
                return Unit.INSTANCE;
            }
        }

        fetchRemoteData(pair.getFirst()).then(new CleanupAction()).catchError(new ErrorHandler()).whenFinally(new ResetConsumingAction());
    }

    /**
     * Caches the event for later replay.
     */
    public void logEvent(Event event) {
        saveEvent(event);
    }
}
