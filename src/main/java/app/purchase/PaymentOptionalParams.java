package app.purchase;

import app.config.SdkSession;
import games.damo.albedor.entities.JsonCodec;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import j.a.d0.d1;
import j.a.d0.g0;
import j.a.d0.i1;
import j.a.d0.w;
import j.a.d0.x0;
import j.a.g_2;
import j.a.i_2;
import j.a.n_2;
import j.a.t;
import j.a.z;

import java.util.Map;

/**
 * Optional order fields. bundleId and imei default to the session client's values, which are read
 * when the object is built.
 */
public final class PaymentOptionalParams {
    public static final Companion Companion = new Companion();

    //扩展信息(sdk_ext和game_ext)
    private Map<String, ? extends Map<String, String>> extras;

    //包名
    private final String bundleId;

    //设备硬件id
    private final String imei;

    public PaymentOptionalParams() {
        extras = MapsKt.emptyMap();
        bundleId = SdkSession.instance.prepareClient().bundleId();
        imei = SdkSession.instance.prepareClient().imei();
    }

    // Used by the serializer; each bit of seenMask marks a field that was read
    public PaymentOptionalParams(int seenMask, Map<String, ? extends Map<String, String>> extras, String bundleId, String imei, t marker) {
        // Bit 1 is extras, 2 is bundleId and 4 is imei. A field that was not read gets the same
        // default as in the no-arg constructor. For example, seenMask 6 keeps the read bundleId
        // and imei and defaults extras.
        this.extras = (seenMask & 1) == 0 ? MapsKt.emptyMap() : extras;
        if ((seenMask & 2) != 0) {
            this.bundleId = bundleId;
        } else {
            this.bundleId = SdkSession.instance.prepareClient().bundleId();
        }
        if ((seenMask & 4) != 0) {
            this.imei = imei;
        } else {
            this.imei = SdkSession.instance.prepareClient().imei();
        }
    }

    public PaymentOptionalParams(String gameExtent) {
        // this() runs first so bundleId and imei are set. extras is then replaced with "game_ext",
        // holding gameExtent under "ext", plus an "sdk_ext" entry.
        this();
        extras = MapsKt.mapOf(TuplesKt.to("game_ext", MapsKt.mapOf(TuplesKt.to("ext", gameExtent))), TuplesKt.to("sdk_ext", MapsKt.emptyMap()));
    }

    // Writes only the fields that differ from their defaults, unless defaults are to be encoded
    public static final void writeSelf(PaymentOptionalParams self, j.a.b_2 output, n_2 serialDesc) {
        // Defaults are read from SdkSession again here. A field skipped on write therefore decodes
        // to whatever the decoding side's session holds.
        if (!Intrinsics.areEqual(self.extras, MapsKt.emptyMap()) || output.C(serialDesc, 0)) {
            i1 stringSerializer = i1.b;
            output.g(serialDesc, 0, new g0<>(stringSerializer, new g0<>(stringSerializer, stringSerializer)), self.extras);
        }
        SdkSession session = SdkSession.instance;
        if (!Intrinsics.areEqual(self.bundleId, session.prepareClient().bundleId()) || output.C(serialDesc, 1)) {
            output.p(serialDesc, 1, self.bundleId);
        }
        if (!Intrinsics.areEqual(self.imei, session.prepareClient().imei()) || output.C(serialDesc, 2)) {
            output.p(serialDesc, 2, self.imei);
        }
    }

    public final String toJsonString() {
        return JsonCodec.Companion.getJson().d(Companion.serializer(), this);
    }

    public static final class Companion {
        private Companion() {}

        public final i_2<PaymentOptionalParams> serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements w {
        public static final Serializer INSTANCE = new Serializer();
        private static final n_2 descriptor;

        static {
            // Declaration order fixes the indices used by writeSelf and e(): 0 is ext, 1 is
            // bundle_id and 2 is imei. Each field is marked optional (true).
            x0 generatedDescriptor = new d1("games.damo.albedor.payment.PaymentOptionalParams", INSTANCE, 3);
            generatedDescriptor.i("ext", true);
            generatedDescriptor.i("bundle_id", true);
            generatedDescriptor.i("imei", true);
            descriptor = generatedDescriptor;
        }

        private Serializer() {}

        @Override
        public n_2 a() {
            return descriptor;
        }

        @Override
        public void b(g_2 encoder, Object value) {
            b(encoder, (PaymentOptionalParams) value);
        }

        @Override
        public i_2<?>[] c() {
            i1 stringSerializer = i1.b;
            // Must stay in the same index order as the descriptor.
            return new i_2[]{new g0<>(stringSerializer, new g0<>(stringSerializer, stringSerializer)), stringSerializer, stringSerializer};
        }

        @Override
        public Object d(j.a.c_2 decoder, Object old) {
            patch(decoder, (PaymentOptionalParams) old);
            throw null;
        }

        @Override
        public PaymentOptionalParams e(j.a.c_2 decoder) {
            n_2 desc = descriptor;
            j.a.a input = decoder.a(desc);
            Map extras;
            String bundleId;
            String imei;
            int seenMask;
            // When input.v() is true, all three fields are read in order and seenMask gets every
            // bit, so the constructor takes them all as given. Otherwise fields arrive by index
            // until -1.
            if (!input.v()) {
                extras = null;
                bundleId = null;
                imei = null;
                seenMask = 0;
                while (true) {
                    int index = input.e(desc);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                // Any index outside 0..2 throws.
                                throw new z(index);
                            }
                            imei = input.l(desc, 2);
                            seenMask |= 4;
                            continue;
                        }
                        bundleId = input.l(desc, 1);
                        seenMask |= 2;
                        continue;
                    }
                    i1 stringSerializer = i1.b;
                    g0 mapSerializer = new g0<>(stringSerializer, new g0<>(stringSerializer, stringSerializer));
                    // A repeated ext entry is decoded with the value read so far passed in.
                    extras = (Map) ((seenMask & 1) != 0 ? input.o(desc, 0, mapSerializer, extras) : input.s(desc, 0, mapSerializer));
                    seenMask |= 1;
                }
            } else {
                i1 stringSerializer = i1.b;
                extras = (Map) input.s(desc, 0, new g0<>(stringSerializer, new g0<>(stringSerializer, stringSerializer)));
                bundleId = input.l(desc, 1);
                imei = input.l(desc, 2);
                seenMask = Integer.MAX_VALUE;
            }
            input.c(desc);
            return new PaymentOptionalParams(seenMask, extras, bundleId, imei, null);
        }

        public PaymentOptionalParams patch(j.a.c_2 decoder, PaymentOptionalParams old) {
            w.a.a(this, decoder, old);
            throw null;
        }

        public void b(g_2 encoder, PaymentOptionalParams value) {
            n_2 desc = descriptor;
            j.a.b_2 output = encoder.a(desc);
            PaymentOptionalParams.writeSelf(value, output, desc);
            output.c(desc);
        }
    }
}
