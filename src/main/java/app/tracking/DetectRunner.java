package app.tracking;

import games.damo.albedor.logging.LogKt;

import app.async.Cancellable;
import app.async.Promise;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.List;

/**
 * Promise that resolves with the result of a detect action.
 */
public final class DetectRunner extends Promise<List<? extends String>> {
    /**
     * Detection starts in the constructor. The promise resolves when runDetectAction invokes the
     * callback with its result list.
     */
    public DetectRunner(String detectTarget, Function2<? super String, ? super Function1<? super List<String>, Unit>, ? extends Cancellable> runDetectAction) {
        super(null, 1, null);

        /** Resolves the promise with the detection result. */
        final class DetectCallback extends Lambda implements Function1 {
            DetectCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                onDetect((List) obj);
                return Unit.INSTANCE;
            }

            /** Delivers the detection results to the pending consumer. */
            public final void onDetect(List<String> it) {
                LogKt.debug("[runDetectAction] " + it);
                // The result list is logged before the promise is resolved.
                resolve(it);
            }
        }

        Cancellable handle = (Cancellable) ((Function2) runDetectAction).invoke(detectTarget, new DetectCallback());
    }
}
