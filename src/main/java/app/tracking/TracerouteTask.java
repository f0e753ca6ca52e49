package app.tracking;

import app.async.TaskScope;
import games.damo.albedor.logging.LogKt;

import i.c0.c.p;
import i.c0.d.a0;
import i.c0.d.q;
import i.w;

import java.util.Map;

/**
 * Runs traceroutes over the targets one after another. The next target is requested only when the
 * current trace completes, and the shared counter records which index is in progress.
 */
final class TracerouteTask extends q implements i.c0.c.l_2 {
    final int size;
    final EventTracker tracker;
    final NetworkDetectService detectService;
    final a0 counter;

    @Override
    public Object a(Object index) {
        this.traceTarget(((Number)index).intValue());
        return w.a;
    }

    TracerouteTask(NetworkDetectService detectService, a0 counter, int size, EventTracker tracker) {
        super(1);
        this.detectService = detectService;
        this.counter = counter;
        this.size = size;
        this.tracker = tracker;
    }

    public final void traceTarget(int index) {
        final String target = (String)this.detectService.getNetworkConfig().getTracerouteTargets().get(index);
        LogKt.debug("[sdk_traceroute]: traceroute target = " + target);
        NetworkDetectService service = this.detectService;
        // Moves on to the next target once the current traceroute has finished
        final class NextTarget extends q implements i.c0.c.a {
            NextTarget() {
                super(0);
            }

            @Override
            public Object b() {
                this.onComplete();
                return w.a;
            }

            public final void onComplete() {
                // The counter is increased before the check, so with 2 targets it reaches 1, which
                // starts target 1, and then 2, which stops.
                if(++TracerouteTask.this.counter.p < TracerouteTask.this.size) {
                    LogKt.debug("[sdk_traceroute]: traceroute eventually target = " + target + " current = " + TracerouteTask.this.counter.p);
                    TracerouteTask.this.traceTarget(TracerouteTask.this.counter.p);
                }

            }
        }
        final class ResultHandler extends q implements p {
            ResultHandler() {
                super(2);
            }

            public final void invoke(TaskScope $this$asyncThen, Map<String, String> it) {
                i.c0.d.p.f($this$asyncThen, "$receiver");
                i.c0.d.p.f(it, "it");
                if(!it.isEmpty()) {
                    // Non-empty results are sent to mdata alone (mask 1); empty ones are only
                    // logged.
                    TracerouteTask.this.tracker.dispatchEvent("network_traceroute", it, 1);
                } else {
                    LogKt.debug("[sdk_traceroute]: traceroute result is empty");
                }

            }

            @Override
            public Object l(Object scope, Object result) {
                this.invoke((TaskScope)scope, (Map)result);
                return w.a;
            }
        }
        // Every target uses the same traceroute option, read from the network config for each
        // call.
        service.tracerouteDetect(target, service.getNetworkConfig().getTracerouteOption()).asyncThen(new ResultHandler()).always(new NextTarget());
    }
}
