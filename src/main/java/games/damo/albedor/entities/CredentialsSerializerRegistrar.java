package games.damo.albedor.entities;

// Declares Credentials as a polymorphic base with its registered subclasses.
final class CredentialsSerializerRegistrar extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final CredentialsSerializerRegistrar INSTANCE = new CredentialsSerializerRegistrar();

    CredentialsSerializerRegistrar() {
        super(1);
    }

    @Override
    public Object a(Object builder) {
        registerCredentials((j.a.f0.i_2) builder);
        return kotlin.Unit.INSTANCE;
    }

    public final void registerCredentials(j.a.f0.i_2 serializersModuleBuilder) {
        i.c0.d.p.f(serializersModuleBuilder, "$receiver");
        // No classes are passed in the array, so the subclasses come only from
        // SubclassRegistrar.INSTANCE.
        serializersModuleBuilder.e(i.c0.d.c0.b(Credentials.class), new i.g0.b_2[0], SubclassRegistrar.INSTANCE);
    }
}
