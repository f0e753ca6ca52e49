/*
 * Runs traceroute against the configured domains one at a time and reports each non-empty result
 * as a "network_traceroute" event to mdata only (mask 1). traceTarget reads the domain at an index
 * and starts an async traceroute with the configured packet size. ResultHandler reports the result
 * map, and NextTarget, attached through whenFinally, starts the next domain. Progress lives in a
 * Ref.IntRef counter shared with the EventTracker that created the task. Because each next step
 * waits for the previous one to finish, traceroutes never run concurrently.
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

final class TracerouteTask extends Lambda implements kotlin.jvm.functions.Function1 {
    final int size;
    final EventTracker tracker;
    final NetworkDetectService detectService;
    final Ref.IntRef counter;

    @Override
    public Object invoke(Object index) {
        this.traceTarget(((Number)index).intValue());
        return Unit.INSTANCE;
    }

    /**
     * size is fixed at start, while traceTarget reads the traceroute domain list fresh on each
     * step.
     */
    TracerouteTask(NetworkDetectService detectService, Ref.IntRef counter, int size, EventTracker tracker) {
        super(1);
        this.detectService = detectService;
        this.counter = counter;
        this.size = size;
        this.tracker = tracker;
    }

    public final void traceTarget(int index) {
        // The index always comes from the shared counter, which starts at 0 and stays below size
        // after each increment.
        final String target = (String)this.detectService.getNetworkConfig().getTraceRouteDomains().get(index);
        LogKt.debug("[sdk_traceroute]: traceroute target = " + target);
        NetworkDetectService service = this.detectService;
        // Moves on to the next target once the current traceroute has finished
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
                // Pre-increment then compare. With size 2, finishing index 0 gives 1 and traces
                // index 1; finishing index 1 gives 2 and ends the run.
                if(++TracerouteTask.this.counter.element < TracerouteTask.this.size) {
                    LogKt.debug("[sdk_traceroute]: traceroute eventually target = " + target + " current = " + TracerouteTask.this.counter.element);
                    TracerouteTask.this.traceTarget(TracerouteTask.this.counter.element);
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
                // An empty result map is logged and skipped rather than sent as an event.
                if(!it.isEmpty()) {
                    TracerouteTask.this.tracker.dispatchEvent("network_traceroute", it, 1);
                } else {
                    LogKt.debug("[sdk_traceroute]: traceroute result is empty");
                }

            }

            @Override
            public Object invoke(Object scope, Object result) {
                this.invoke((TaskScope)scope, (Map)result);
                return Unit.INSTANCE;
            }
        }
        // The packet size is re-read from the config for each target. The next traceroute starts
        // only from whenFinally, after this chain is done.
        service.tracerouteDetect(target, service.getNetworkConfig().getPacketSize()).then(new ResultHandler()).whenFinally(new NextTarget());
    }
}
