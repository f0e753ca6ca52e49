/*
 * Callback given to the polymorphic builder for Credentials. invoke receives that builder, and
 * registerSubclasses adds one class-to-serializer pair per concrete credentials type, taking each
 * serializer from that type's companion.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.modules.PolymorphicModuleBuilder;

// Registers the serializer of each credentials subclass for polymorphic use.
final class SubclassRegistrar extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final SubclassRegistrar INSTANCE = new SubclassRegistrar();

    SubclassRegistrar() {
        super(1);
    }

    @Override
    public Object invoke(Object builder) {
        // The builder comes in untyped through Function1, and Unit is returned to satisfy the
        // function type.
        registerSubclasses((PolymorphicModuleBuilder) builder);
        return kotlin.Unit.INSTANCE;
    }

    public final void registerSubclasses(PolymorphicModuleBuilder<Object> serializersModuleBuilder) {
        Intrinsics.checkNotNullParameter(serializersModuleBuilder, "$receiver");
      // Eleven subclasses are registered. A Credentials subtype left out of this list cannot be
      // encoded or decoded through the polymorphic serializer, which fails with a
      // SerializationException when it meets one. During decoding, the subclass is chosen by the
      // serial name in each serializer's descriptor, such as
      // "games.damo.albedor.entities.EmailPasswordCredentials".
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(DeviceVerifiedCredentials.class), DeviceVerifiedCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(TokenCredentials.class), TokenCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(PhonePasswordCredentials.class), PhonePasswordCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(EmailPasswordCredentials.class), EmailPasswordCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(AppleVerifiedCredentials.class), AppleVerifiedCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(PhoneCodeCredentials.class), PhoneCodeCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(EmailCodeCredentials.class), EmailCodeCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(GameCenterVerifiedCredentials.class), GameCenterVerifiedCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(TwitterVerifiedCredentials.class), TwitterVerifiedCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(RefreshTokenCredentials.class), RefreshTokenCredentials.Companion.serializer());
      serializersModuleBuilder.subclass(Reflection.getOrCreateKotlinClass(QooappVerifiedCredentials.class), QooappVerifiedCredentials.Companion.serializer());

    }
}
