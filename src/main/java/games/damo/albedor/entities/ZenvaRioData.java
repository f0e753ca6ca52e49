package games.damo.albedor.entities;

import app.config.SdkSession;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps an optional ZenvaRio. Its JSON form is what saveState stores under the
 * anti_addiction_online preference.
 */
public final class ZenvaRioData {
    public static final ZenvaRioCompanion Companion = new ZenvaRioCompanion(null);
    private ZenvaRio zenvaRio;

    public static final class ZenvaRioSerializer implements j.a.d0.w {
        public static final ZenvaRioSerializer INSTANCE;
        private static final j.a.n_2 descriptor;

        static {
            ZenvaRioSerializer zenvaRioSerializer = new ZenvaRioSerializer();
            INSTANCE = zenvaRioSerializer;
            j.a.d0.x0 pluginDescriptor = new j.a.d0.d1("games.damo.albedor.entities.ZenvaRioOnline", zenvaRioSerializer, 1);
            pluginDescriptor.i("anti_addiction", true);
            descriptor = pluginDescriptor;
        }

        @Override
        public j.a.n_2 a() {
            return descriptor;
        }

        @Override
        public void b(j.a.g_2 encoder, Object value) {
            b(encoder, (ZenvaRioData) value);
        }

        @Override
        public Object d(j.a.c_2 decoder, Object old) {
            updateFrom(decoder, (ZenvaRioData) old);
            throw null;
        }

        public ZenvaRioData updateFrom(j.a.c_2 serialDecoder, ZenvaRioData zenvaRioData) {
            j.a.d0.w.a.a(this, serialDecoder, zenvaRioData);
            throw null;
        }

        private ZenvaRioSerializer() {
        }

        public void b(j.a.g_2 encoder, ZenvaRioData value) {
            j.a.n_2 serialDescriptor = descriptor;
            j.a.b_2 output = encoder.a(serialDescriptor);
            ZenvaRioData.write(value, output, serialDescriptor);
            output.c(serialDescriptor);
        }

        @Override
        public ZenvaRioData e(j.a.c_2 serialDecoder) {
            j.a.n_2 descriptor2 = descriptor;
            j.a.a input = serialDecoder.a(descriptor2);
            ZenvaRio zenvaRio = null;
            boolean reading = true;
            int seen = 0;
            // In this branch the single field is read directly, and seen gets every bit set.
            if (input.v()) {
                zenvaRio = (ZenvaRio)input.r(descriptor2, 0, ZenvaRio.Serializer.INSTANCE);
                seen = Integer.MAX_VALUE;
            }
            else {
                while (reading) {
                    int index = input.e(descriptor2);
                    if (index == -1) {
                        reading = false;
                    }
                    else if (index == 0) {
                        // When bit 1 is already set, the earlier value is passed to input.I.
                        // Otherwise the field is read fresh.
                        zenvaRio = (ZenvaRio)((seen & 1) != 0 ? input.I(descriptor2, 0, ZenvaRio.Serializer.INSTANCE, zenvaRio) : input.r(descriptor2, 0, ZenvaRio.Serializer.INSTANCE));
                        seen |= 1;
                    }
                    else {
                        throw new j.a.z(index);
                    }
                }
            }
            input.c(descriptor2);
            return new ZenvaRioData(seen, zenvaRio, null);
        }

        @Override
        public j.a.i_2<?>[] c() {
            return new j.a.i_2[]{j.a.d0.v0.a(ZenvaRio.Serializer.INSTANCE)};
        }
    }

    public static final class ZenvaRioCompanion {
        private ZenvaRioCompanion() {
        }

        public final j.a.i_2<ZenvaRioData> serializer() {
            return ZenvaRioSerializer.INSTANCE;
        }

        public ZenvaRioCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ZenvaRioData() {
    }

    /**
     * When bit 1 of seen is clear, zenvaRio stays null, so a missing field decodes as absent
     * instead of failing.
     */
    public ZenvaRioData(int seen, ZenvaRio zenvaRio, j.a.t marker) {
        if ((seen & 1) != 0) {
            this.zenvaRio = zenvaRio;
        }
        else {
            this.zenvaRio = null;
        }
    }

    private final void saveState() {
        SdkSession.instance.getPreferences().putString("anti_addiction_online", toString());
    }

    public static final void write(ZenvaRioData self, j.a.b_2 output, j.a.n_2 serialDesc) {
        // A non-null zenvaRio is always written. A null one is written only when
        // output.C(serialDesc, 0) is true.
        if (!Intrinsics.areEqual(self.zenvaRio, null) || output.C(serialDesc, 0)) {
            output.v(serialDesc, 0, ZenvaRio.Serializer.INSTANCE, (Object)self.zenvaRio);
        }
    }

    public final ZenvaRio getZenvaRio() {
        return this.zenvaRio;
    }

    /**
     * Throws when no app config is loaded. Does nothing when anti-addiction is disabled or no data
     * is held. Time is deducted only while the remainder is positive, so it can overshoot once: 30
     * left minus 60 gives -30, and later calls change nothing.
     */
    public final void deductTime(int time) {
        ZenvaRio zenvaRio;
        AppConfig gkAppSettings = SdkSession.instance.getAppConfig();
        if (gkAppSettings == null) {
            throw new NullPointerException();
        }
        if (!gkAppSettings.getZenvaRioConfig().isEnabled() || (zenvaRio = this.zenvaRio) == null) {
            return;
        }
        if (zenvaRio.getLeftActiveTimeDuration() > 0) {
            zenvaRio.setLeftActiveTimeDuration(zenvaRio.getLeftActiveTimeDuration() - time);
            zenvaRio.setClientActiveSpentTime(zenvaRio.getClientActiveSpentTime() + time);
            // Stores the updated JSON after every deduction.
            saveState();
        }
    }

    public final void setZenvaRio(ZenvaRio zenvaRio) {
        this.zenvaRio = zenvaRio;
    }

    @Override
    public String toString() {
        // Produces the JSON that saveState writes.
        return JsonCodec.INSTANCE.getJson().d(Companion.serializer(), this);
    }
}
