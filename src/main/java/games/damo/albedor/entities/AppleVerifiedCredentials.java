package games.damo.albedor.entities;

/**
 * Credentials holding an Apple id token and the nickname reported by the platform. reCaptchaToken
 * comes from the superclass and is element 0 of the serial form.
 */
public final class AppleVerifiedCredentials extends Credentials {
    public static final Companion Companion = new Companion(null);

    private String idToken;

    private String platformNickname;

    public static final class Companion {

        public final j.a.i_2<AppleVerifiedCredentials> serializer() {
            return Serializer.INSTANCE;
        }

        private Companion() {
        }

        public Companion(i.c0.d.j_2 marker) {
            this();
        }
    }

    @Override
    public String getPlatformNickname() {
        return this.platformNickname;
    }

    // Deserialization constructor; each bit of seenFields marks an element that was read.
    public AppleVerifiedCredentials(int seenFields, String reCaptchaToken, String idToken, String platformNickname, j.a.t marker) {
        // The superclass gets the same bitmask, so it handles a missing bit 1 (reCaptchaToken).
        // That element is the only one marked optional in the descriptor.
        super(seenFields, reCaptchaToken, null);
        // Bit 2 is element 1 (idToken) and bit 4 is element 2 (platformNickname). Both are
        // required, and construction stops at the first one missing, naming it in the exception.
        if ((seenFields & 2) == 0) {
            throw new j.a.j_2("idToken");
        }
        this.idToken = idToken;
        if ((seenFields & 4) == 0) {
            throw new j.a.j_2("platformNickname");
        }
        this.platformNickname = platformNickname;
    }

    public String getIdToken() {
        return this.idToken;
    }

    public static final class Serializer implements j.a.d0.w<AppleVerifiedCredentials> {

        public static final Serializer INSTANCE;
        private static final j.a.n_2 descriptor;

        private Serializer() {
        }

        static {
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            // The order of the i(...) calls fixes three things together: the indices 0, 1, 2 read
            // by the decoder, the presence bits 1, 2, 4 and the write order in write$Self.
            // Reordering one means reordering all. The 3 is the element count.
            j.a.d0.x0 pluginGeneratedSerialDescriptor = new j.a.d0.d1("games.damo.albedor.entities.AppleVerifiedCredentials", serializer, 3);
            // true marks reCaptchaToken as optional. The other two are required.
            pluginGeneratedSerialDescriptor.i("reCaptchaToken", true);
            pluginGeneratedSerialDescriptor.i("idToken", false);
            pluginGeneratedSerialDescriptor.i("platformNickname", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public j.a.n_2 a() {
            return descriptor;
        }

        @Override
        public j.a.i_2<?>[] c() {
            // One serializer per element, in descriptor order. All three are strings.
            j.a.d0.i1 stringSerializer = j.a.d0.i1.b;
            return new j.a.i_2[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public AppleVerifiedCredentials e(j.a.c_2 decoder) {
            String reCaptchaToken;
            String idToken;
            String platformNickname;
            int seenFields;
            i.c0.d.p.f(decoder, "decoder");
            j.a.n_2 desc = descriptor;
            j.a.a input = decoder.a(desc);
            // When input.v() is true, each element is read once by index with no loop. seenFields
            // is then Integer.MAX_VALUE, so every presence check in the constructor passes.
            if (input.v()) {
                String decodedReCaptchaToken = input.l(desc, 0);
                String decodedIdToken = input.l(desc, 1);
                platformNickname = input.l(desc, 2);
                seenFields = Integer.MAX_VALUE;
                idToken = decodedIdToken;
                reCaptchaToken = decodedReCaptchaToken;
            } else {
                String readPlatformNickname = null;
                String readIdToken = null;
                String readReCaptchaToken = null;
                int readFields = 0;
                while (true) {
                    // -1 ends the object. If an element appears twice, its last value wins.
                    int index = input.e(desc);
                    if (index == -1) {
                        break;
                    } else if (index == 0) {
                        readReCaptchaToken = input.l(desc, 0);
                        readFields |= 1;
                    } else if (index == 1) {
                        readIdToken = input.l(desc, 1);
                        readFields |= 2;
                    } else if (index == 2) {
                        readPlatformNickname = input.l(desc, 2);
                        readFields |= 4;
                    } else {
                        // Any index above 2 is rejected, carrying that index.
                        throw new j.a.z(index);
                    }
                }
                platformNickname = readPlatformNickname;
                reCaptchaToken = readReCaptchaToken;
                idToken = readIdToken;
                seenFields = readFields;
            }
            // The structure is closed before construction, so a missing-element failure comes only
            // after all input has been consumed.
            input.c(desc);
            return new AppleVerifiedCredentials(seenFields, reCaptchaToken, idToken, platformNickname, null);
        }

        @Override
        public void b(j.a.g_2 encoder, AppleVerifiedCredentials value) {
            i.c0.d.p.f(encoder, "encoder");
            i.c0.d.p.f(value, "value");
            j.a.n_2 desc = descriptor;
            j.a.b_2 output = encoder.a(desc);
            AppleVerifiedCredentials.write$Self(value, output, desc);
            output.c(desc);
        }

        @Override
        public AppleVerifiedCredentials d(j.a.c_2 decoder, AppleVerifiedCredentials old) {
            i.c0.d.p.f(decoder, "decoder");
            i.c0.d.p.f(old, "old");
            j.a.d0.w.a.a(this, decoder, old);
            throw null;
        }
    }

    /**
     * Superclass elements are written first (reCaptchaToken at index 0), then indices 1 and 2,
     * matching the descriptor order.
     */
    public static final void write$Self(AppleVerifiedCredentials self, j.a.b_2 output, j.a.n_2 serialDesc) {
        i.c0.d.p.f(self, "self");
        i.c0.d.p.f(output, "output");
        i.c0.d.p.f(serialDesc, "serialDesc");
        Credentials.write$Self(self, output, serialDesc);
        output.p(serialDesc, 1, self.getIdToken());
        output.p(serialDesc, 2, self.getPlatformNickname());
    }
}
