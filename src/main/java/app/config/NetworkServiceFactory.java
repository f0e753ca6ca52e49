/*
 * Creates the EventTracker that SdkSession hands out through its lazy networkService delegate,
 * first giving the tracker's server registry the session's current role.
 */
package app.config;

import app.tracking.EventTracker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NetworkServiceFactory extends Lambda<EventTracker> implements Function0<EventTracker> {
    public static final NetworkServiceFactory INSTANCE = new NetworkServiceFactory();

    NetworkServiceFactory() {
        super(0);
    }

    @Override
    public final EventTracker invoke() {
        EventTracker tracker = new EventTracker();
        // Runs once, at the first getNetworkService call, so the role attached is whatever
        // setUserProfile held then, possibly null.
        tracker.getServerRegistry().setCurrentUser(SdkSession.INSTANCE.getUserProfile());
        return tracker;
    }
}
