package albedor.facade;

import app.sdk.core.facade.impl.AlbeDorBridge;
import app.tracking.EventTracker;

import i.c0.c.a;
import i.c0.d.q;

/**
 * Supplies the serviceLazy value: AlbeDorBridge.instance's tracking kit, used for all sandbox
 * event logging.
 */
final class ServiceLazyInitializer extends q<EventTracker> implements a<EventTracker> {
    public static final ServiceLazyInitializer INSTANCE = new ServiceLazyInitializer();

    ServiceLazyInitializer() {
        super(0);
    }

    @Override
    public final EventTracker b() {
        return AlbeDorBridge.instance.getTrackingKit();
    }
}
