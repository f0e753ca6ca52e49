package app.config;

import i.c0.c.a;
import i.c0.d.q;

/**
 * Creates the StorageAccess that SdkSession.getPreferences returns.
 */
final class StorageAccessFactory extends q<StorageAccess> implements a<StorageAccess> {
    public static final StorageAccessFactory INSTANCE = new StorageAccessFactory();

    StorageAccessFactory() {
        super(0);
    }

    @Override
    public final StorageAccess b() {
        return new StorageAccess();
    }
}
