/*
 * Function object that fills a SerializersModuleBuilder. SerializersModuleInitializer passes it to
 * SerializersModule, the builder arrives in invoke, and registerCredentials declares Credentials
 * polymorphic with no default serializer and hands subclass registration to SubclassRegistrar.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.modules.SerializersModuleBuilder;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;

// Declares Credentials as a polymorphic base with its registered subclasses.
final class CredentialsSerializerRegistrar extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final CredentialsSerializerRegistrar INSTANCE = new CredentialsSerializerRegistrar();

    CredentialsSerializerRegistrar() {
        super(1);
    }

    @Override
    public Object invoke(Object builder) {
        // The builder arrives as Object through Function1, and Unit is returned because the
        // function type requires a value.
        registerCredentials((SerializersModuleBuilder) builder);
        return kotlin.Unit.INSTANCE;
    }

    public final void registerCredentials(SerializersModuleBuilder serializersModuleBuilder) {
        Intrinsics.checkNotNullParameter(serializersModuleBuilder, "$receiver");
        SerializersModuleBuildersKt.polymorphic(serializersModuleBuilder, Reflection.getOrCreateKotlinClass(Credentials.class), null, SubclassRegistrar.INSTANCE);
    }
}
