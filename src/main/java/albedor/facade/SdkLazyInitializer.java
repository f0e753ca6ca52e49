package albedor.facade;

import app.zenvario.CacheRegistry;
import app.sdk.core.facade.impl.AlbeDorBridge;

import i.c0.c.a;
import i.c0.d.q;

/**
 * Supplies the sdkLazy value: the background events registry held by AlbeDorBridge.instance.
 */
final class SdkLazyInitializer extends q<CacheRegistry> implements a<CacheRegistry> {
    public static final SdkLazyInitializer INSTANCE = new SdkLazyInitializer();

    SdkLazyInitializer() {
        super(0);
    }

    @Override
    public final CacheRegistry b() {
        return AlbeDorBridge.instance.getBackgroundEvents();
    }
}
