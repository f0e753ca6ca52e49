package app.tracking;

import games.damo.albedor.logging.LogKt;

import app.async.Cancellable;
import app.async.Promise;

import i.c0.c.l_2;
import i.c0.c.p;
import i.c0.d.q;
import i.w;

import java.util.List;

/**
 * Promise that resolves with the result of a detect action.
 */
public final class DetectRunner extends Promise<List<? extends String>> {
    /**
     * Detection starts in the constructor. The promise resolves when runDetectAction invokes the
     * callback with its result list.
     */
    public DetectRunner(String detectTarget, p<? super String, ? super l_2<? super List<String>, w>, ? extends Cancellable> runDetectAction) {
        super(null, 1, null);

        /** Resolves the promise with the detection result. */
        final class DetectCallback extends q implements l_2 {
            DetectCallback() {
                super(1);
            }

            @Override
            public Object a(Object obj) {
                onDetect((List) obj);
                return w.a;
            }

            /** Delivers the detection results to the pending consumer. */
            public final void onDetect(List<String> it) {
                LogKt.debug("[runDetectAction] " + it);
                // The result list is logged before the promise is resolved.
                resolve(it);
            }
        }

        Cancellable handle = runDetectAction.l(detectTarget, new DetectCallback());
    }
}
