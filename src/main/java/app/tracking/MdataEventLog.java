package app.tracking;

import games.damo.albedor.logging.LogKt;

import app.zenvario.SdkEngine;
import app.config.SdkSession;
import app.request.PostApiRequest;
import app.async.SecurityHelper;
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

import j.a.e0.f_2;

import java.util.List;
import java.util.Map;

/**
 * Mdata event logger and remote-post client.
 *
 * Persists DataEvents locally and posts them in batches to the remote
 * endpoint.
 */
public final class MdataEventLog extends PostApiRequest {
    private final i.h_2 counterLazy = kotlin.LazyKt.lazy(SessionCounterReader.instance);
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
    private Task2<f_2> fetchRemoteData(String key) {
        Map<String, String> body = MapsKt.mapOf(TuplesKt.to("JSON_BODY", SecurityHelper.encrypt(
            SdkSession.instance.getConfigValues().get("mdata_security_key"),
            key
        )));
        return PostApiRequest.postJson(this, body, null, null, null, 0L, 30, null);
    }

    private String saveEvent(DataEvent dataEvent) {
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
            public String b() {
                eventSeq++;
                if (eventSeq == Integer.MAX_VALUE) {
                    eventSeq = 0;
                }
                return "mdata_event_log_" + DeviceUtils.currentTime() + "_" + eventSeq;
            }
        }

        String key = new NextKeyFunction().b();
        String data = dataEvent.toString();
        // Unlike the Adjust log, there is no null check on the engine's cache store here.
        getEngine().getCacheStore().put(key, data);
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
        if (pair.d().isEmpty()) {
            consuming = false;
            return;
        }
        // c() is the posted payload and d() holds the cache keys it covers. A payload shorter than
        // 10 characters is not sent.
        if (pair.c().length() < 10) {
            consuming = false;
            return;
        }
        LogKt.debug("[mdata-log-consumer] start event log consumer[" + pair.d().size() + "]：" + pair + ".second");

        /** Resets the consuming flag when the request finishes. */
        final class ResetConsumingAction extends Lambda implements Function0 {
            ResetConsumingAction() {
                super(0);
            }

            @Override
            public Object b() {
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
                getEngine().getNetwork().put("mdata_latest_error", message);
            }

            @Override
            public Object l(Object obj, Object obj2) {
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
            public final void removeKeys(TaskScope task, f_2 response) {
                for (String key : pair.d()) {
                    getEngine().getCacheStore().remove(key);
                }
            }

            @Override
            public Object l(Object obj, Object obj2) {
                removeKeys((TaskScope) obj, (f_2) obj2);
                return Unit.INSTANCE;
            }
        }

        fetchRemoteData(pair.c()).onSuccess(new CleanupAction()).onError(new ErrorHandler()).onComplete(new ResetConsumingAction());
    }

    /**
     * Caches the event for later replay.
     */
    public void logEvent(DataEvent event) {
        saveEvent(event);
    }
}
