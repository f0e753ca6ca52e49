/*
 * Zero-argument function that Credentials wraps in a lazy. When the module is first requested, it
 * calls SerializersModule with CredentialsSerializerRegistrar, which declares the Credentials
 * hierarchy, and returns the built module.
 */
package games.damo.albedor.entities;

import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;

// Lazily builds the serializers module used for credentials.
final class SerializersModuleInitializer extends kotlin.jvm.internal.Lambda<SerializersModule> implements kotlin.jvm.functions.Function0<SerializersModule> {
    public static final SerializersModuleInitializer INSTANCE = new SerializersModuleInitializer();

    SerializersModuleInitializer() {
        super(0);
    }

    @Override
    public final SerializersModule invoke() {
        return SerializersModuleBuildersKt.SerializersModule(CredentialsSerializerRegistrar.INSTANCE);
    }
}
