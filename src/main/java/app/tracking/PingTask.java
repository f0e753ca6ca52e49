/*
 * Pings the configured domains one after another and reports each non-empty result as a
 * "network_ping" event to mdata alone (mask 1). pingTarget starts an async ping for the domain at
 * an index. ResultHandler reports its result map, and NextTarget, attached through whenFinally,
 * moves on. The counter is a Ref.IntRef created by EventTracker and shared with this task. It
 * holds the current index, and the next probe starts only from the completion callback, so probes
 * never overlap.
 */
package app.tracking;

import app.async.TaskScope;
import games.damo.albedor.logging.LogKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.Map;

final class PingTask extends Lambda implements kotlin.jvm.functions.Function1 {
    final int size;
    final EventTracker tracker;
    final NetworkDetectService detectService;
    final Ref.IntRef counter;

    @Override
    public Object invoke(Object index) {
        this.pingTarget(((Number)index).intValue());
        return Unit.INSTANCE;
    }

    /**
     * size is fixed when the task starts, while pingTarget reads the domain list fresh on each
     * step.
     */
    PingTask(NetworkDetectService detectService, Ref.IntRef counter, int size, EventTracker tracker) {
        super(1);
        this.detectService = detectService;
        this.counter = counter;
        this.size = size;
        this.tracker = tracker;
    }

    public final void pingTarget(int index) {
        final String target = (String)this.detectService.getNetworkConfig().getPingDomains().get(index);
        LogKt.debug("[sdk_ping]: ping target = " + target);
        // Moves on to the next target once the current ping has finished
        final class NextTarget extends Lambda implements kotlin.jvm.functions.Function0 {
            NextTarget() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.onComplete();
                return Unit.INSTANCE;
            }

            public final void onComplete() {
                // Pre-increment then compare. With size 3, finishing index 0 moves the counter to
                // 1 and pings index 1; finishing index 2 moves it to 3 and stops.
                if(++PingTask.this.counter.element < PingTask.this.size) {
                    LogKt.debug("[sdk_ping]: ping eventually target = " + target + " current = " + PingTask.this.counter.element);
                    PingTask.this.pingTarget(PingTask.this.counter.element);
                }

            }
        }
        final class ResultHandler extends Lambda implements Function2 {
            ResultHandler() {
                super(2);
            }

            public final void invoke(TaskScope $this$asyncThen, Map<String, String> it) {
                Intrinsics.checkNotNullParameter($this$asyncThen, "$receiver");
                Intrinsics.checkNotNullParameter(it, "it");
                // Empty results are logged but not reported, so only probes that produced data
                // become events.
                if(!it.isEmpty()) {
                    PingTask.this.tracker.dispatchEvent("network_ping", it, 1);
                } else {
                    LogKt.debug("[sdk_ping]: ping result is empty");
                }

            }

            @Override
            public Object invoke(Object scope, Object result) {
                this.invoke((TaskScope)scope, (Map)result);
                return Unit.INSTANCE;
            }
        }
        // The next target is started only from the whenFinally callback, after this probe's chain
        // is done.
        this.detectService.pingDetect(target).then(new ResultHandler()).whenFinally(new NextTarget());
    }
}
