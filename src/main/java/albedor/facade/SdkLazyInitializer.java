/*
 * A zero-argument function handed to LazyKt.lazy for sdkLazy; its invoke reads
 * AlbeDorBridge.instance only when AlbeDorSdk.getSdk first asks, so the bridge need not be ready
 * when AlbeDorSdk loads.
 */
package albedor.facade;

import app.zenvario.CacheRegistry;
import app.dialog.AlbeDorBridge;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the sdkLazy value: the background events registry held by AlbeDorBridge.instance.
 */
final class SdkLazyInitializer extends Lambda<CacheRegistry> implements Function0<CacheRegistry> {
    public static final SdkLazyInitializer INSTANCE = new SdkLazyInitializer();

    SdkLazyInitializer() {
        super(0);
    }

    @Override
    public final CacheRegistry invoke() {
        return AlbeDorBridge.instance.getBackgroundEvents();
    }
}
