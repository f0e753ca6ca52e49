package albedor.facade;

import app.dialog.AlbeDorBridge;
import app.tracking.EventTracker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the serviceLazy value: AlbeDorBridge.instance's tracking kit, used for all sandbox
 * event logging.
 */
final class ServiceLazyInitializer extends Lambda<EventTracker> implements Function0<EventTracker> {
    public static final ServiceLazyInitializer INSTANCE = new ServiceLazyInitializer();

    ServiceLazyInitializer() {
        super(0);
    }

    @Override
    public final EventTracker invoke() {
        return AlbeDorBridge.instance.getTrackingKit();
    }
}
