package games.damo.albedor.entities;

// Registers the serializer of each credentials subclass for polymorphic use.
final class SubclassRegistrar extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final SubclassRegistrar INSTANCE = new SubclassRegistrar();

    SubclassRegistrar() {
        super(1);
    }

    @Override
    public Object a(Object builder) {
        registerSubclasses((j.a.f0.b_2) builder);
        // The returned value is fixed; the registration side effect is the work.
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Each subclass is paired with its own companion serializer. A new Credentials subclass needs
     * a line here, or it is left out of the module that SerializersModuleInitializer builds.
     */
    public final void registerSubclasses(j.a.f0.b_2<Object> serializersModuleBuilder) {
        i.c0.d.p.f(serializersModuleBuilder, "$receiver");
      serializersModuleBuilder.d(i.c0.d.c0.b(DeviceVerifiedCredentials.class), DeviceVerifiedCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(TokenCredentials.class), TokenCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(PhonePasswordCredentials.class), PhonePasswordCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(EmailPasswordCredentials.class), EmailPasswordCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(AppleVerifiedCredentials.class), AppleVerifiedCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(PhoneCodeCredentials.class), PhoneCodeCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(EmailCodeCredentials.class), EmailCodeCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(GameCenterVerifiedCredentials.class), GameCenterVerifiedCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(TwitterVerifiedCredentials.class), TwitterVerifiedCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(RefreshTokenCredentials.class), RefreshTokenCredentials.Companion.serializer());
      serializersModuleBuilder.d(i.c0.d.c0.b(QooappVerifiedCredentials.class), QooappVerifiedCredentials.Companion.serializer());

    }
}
