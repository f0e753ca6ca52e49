package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;
import j.a.b_2;
import j.a.c_2;
import j.a.g_2;
import j.a.i_2;
import j.a.n_2;
import j.a.t;
import j.a.z;
import j.a.d0.d1;
import j.a.d0.i1;
import j.a.d0.w;

/**
 * Credentials built from a refresh token and the login platform to keep. Its serial form has three
 * string elements: reCaptchaToken at index 0, then token and preservedLoginPlatform.
 */
public final class RefreshTokenCredentials extends Credentials {
    public static final Companion Companion = new Companion(null);
    private String token;
    private String preservedLoginPlatform;

    /**
     * Used by the deserializer. Bit 1 of seen marks reCaptchaToken, bit 2 marks token and bit 4
     * marks preservedLoginPlatform. A missing token or platform throws j.a.j_2 naming the field.
     */
    public RefreshTokenCredentials(int seen, String reCaptchaToken, String token, String preservedLoginPlatform, t serializationConstructorMarker) {
        super(seen, reCaptchaToken, null);
        if ((seen & 2) == 0) {
            throw new j.a.j_2("token");
        }
        this.token = token;
        if ((seen & 4) == 0) {
            throw new j.a.j_2("preservedLoginPlatform");
        }
        this.preservedLoginPlatform = preservedLoginPlatform;
    }

    public RefreshTokenCredentials(String token, String preservedLoginPlatform) {
        super();
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(preservedLoginPlatform, "preservedLoginPlatform");
        this.token = token;
        this.preservedLoginPlatform = preservedLoginPlatform;
    }

    /**
     * Parent fields are written first, then token at index 1 and platform at index 2. These
     * indices must match the descriptor and the reads in e().
     */
    public static final void writeSelf(RefreshTokenCredentials self, b_2 output, n_2 serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        Credentials.writeSelf(self, output, serialDesc);
        output.p(serialDesc, 1, self.getToken());
        output.p(serialDesc, 2, self.getPreservedLoginPlatform());
    }

    public String getPreservedLoginPlatform() {
        return preservedLoginPlatform;
    }

    public String getToken() {
        return token;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(i.c0.d.j_2 defaultConstructorMarker) {
            this();
        }

        public final i_2<RefreshTokenCredentials> serializer() {
            return RefreshTokenCredentials.Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements w {
        public static final Serializer INSTANCE;
        private static final n_2 descriptor;

        private Serializer() {
            super();
        }

        static {
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            // The order of the i() calls sets element indices 0, 1 and 2. The second argument is
            // true only for reCaptchaToken, the one element the constructor lets be absent.
            j.a.d0.x0 pluginDescriptor = new d1("games.damo.albedor.entities.RefreshTokenVerifiedCredentials", serializer, 3);
            pluginDescriptor.i("reCaptchaToken", true);
            pluginDescriptor.i("token", false);
            pluginDescriptor.i("preservedLoginPlatform", false);
            descriptor = pluginDescriptor;
        }

        @Override
        public n_2 a() {
            return descriptor;
        }

        @Override
        public void b(g_2 encoder, Object value) {
            serialize(encoder, (RefreshTokenCredentials) value);
        }

        @Override
        public i_2<?>[] c() {
            i1 stringSerializer = i1.b;
            return new i_2<?>[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public Object d(c_2 decoder, Object old) {
            patch(decoder, (RefreshTokenCredentials) old);
            throw null;
        }

        @Override
        public RefreshTokenCredentials e(c_2 decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            n_2 desc = descriptor;
            j.a.a input = decoder.a(desc);
            String reCaptchaToken;
            String token;
            String preservedLoginPlatform;
            int seen;
            // When input.v() is true, all three elements are read in index order. Otherwise
            // elements come by the index input.e returns until -1, and each one sets its bit in
            // seen.
            if (!input.v()) {
                reCaptchaToken = null;
                token = null;
                preservedLoginPlatform = null;
                seen = 0;

                while (true) {
                    int index = input.e(desc);
                    if (index == -1) {
                        break;
                    }

                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                // An index outside 0..2 is rejected rather than skipped.
                                throw new z(index);
                            }

                            preservedLoginPlatform = input.l(desc, 2);
                            seen |= 4;
                            continue;
                        }

                        token = input.l(desc, 1);
                        seen |= 2;
                        continue;
                    }

                    reCaptchaToken = input.l(desc, 0);
                    seen |= 1;
                }
            } else {
                reCaptchaToken = input.l(desc, 0);
                token = input.l(desc, 1);
                preservedLoginPlatform = input.l(desc, 2);
                // Integer.MAX_VALUE has bits 1, 2 and 4 set, so the constructor's presence checks
                // pass.
                seen = Integer.MAX_VALUE;
            }

            input.c(desc);
            return new RefreshTokenCredentials(seen, reCaptchaToken, token, preservedLoginPlatform, null);
        }

        public RefreshTokenCredentials patch(c_2 decoder, RefreshTokenCredentials old) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            Intrinsics.checkNotNullParameter(old, "old");
            w.a.a(this, decoder, old);
            throw null;
        }

        public void serialize(g_2 encoder, RefreshTokenCredentials value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            n_2 desc = descriptor;
            b_2 output = encoder.a(desc);
            // writeSelf runs between encoder.a and output.c, so all three elements go into one
            // structure.
            RefreshTokenCredentials.writeSelf(value, output, desc);
            output.c(desc);
        }
    }
}
