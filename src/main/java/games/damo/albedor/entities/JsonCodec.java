package games.damo.albedor.entities;

/**
 * Holds a single codec instance, built once when the class loads.
 */
public final class JsonCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();
    private static final j.a.e0.a json = new j.a.e0.a(j.a.e0.d_2.p_2.b(), null, 2, null);

    private JsonCodec() {
    }

    public final j.a.e0.a getJson() {
        return json;
    }
}
