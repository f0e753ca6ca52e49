package games.damo.albedor.entities;

// Lazily builds the serializers module used for credentials.
final class SerializersModuleInitializer extends kotlin.jvm.internal.Lambda<j.a.f0.c_2> implements kotlin.jvm.functions.Function0<j.a.f0.c_2> {
    public static final SerializersModuleInitializer INSTANCE = new SerializersModuleInitializer();

    SerializersModuleInitializer() {
        super(0);
    }

    @Override
    public final j.a.f0.c_2 b() {
        // Built from CredentialsSerializerRegistrar, so Credentials and its registered subclasses
        // are included.
        return j.a.f0.d_2.a(CredentialsSerializerRegistrar.INSTANCE);
    }
}
