/*
 * Supplies the StorageAccess instance for SdkSession's lazy preferences delegate. StorageAccess
 * holds no state of its own, so the one instance created serves every caller.
 */
package app.config;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StorageAccessFactory extends Lambda<StorageAccess> implements Function0<StorageAccess> {
    public static final StorageAccessFactory INSTANCE = new StorageAccessFactory();

    StorageAccessFactory() {
        super(0);
    }

    @Override
    public final StorageAccess invoke() {
        return new StorageAccess();
    }
}
