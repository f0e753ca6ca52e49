package games.damo.albedor.entities;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Credentials holding a platform token and nickname. Its descriptor uses the serial name
 * AccessTokenVerifiedCredentials, not the class name.
 */
public final class TokenCredentials extends Credentials {
    public static final TokenCredentialsCompanion Companion = new TokenCredentialsCompanion(null);
    private String token;
    private String platformNickname;

    public static final class TokenCredentialsSerializer implements j.a.d0.w {
        public static final TokenCredentialsSerializer INSTANCE;
        private static final j.a.n_2 descriptor;

        static {
            TokenCredentialsSerializer tokenCredentialsSerializer = new TokenCredentialsSerializer();
            INSTANCE = tokenCredentialsSerializer;
            // The order of the elements fixes indices 0, 1 and 2 used by write and e. Reordering
            // or renaming them changes the encoded form.
            j.a.d0.x0 pluginDescriptor = new j.a.d0.d1("games.damo.albedor.entities.AccessTokenVerifiedCredentials", tokenCredentialsSerializer, 3);
            pluginDescriptor.i("reCaptchaToken", true);
            pluginDescriptor.i("token", false);
            pluginDescriptor.i("platformNickname", false);
            descriptor = pluginDescriptor;
        }

        @Override
        public j.a.n_2 a() {
            return descriptor;
        }

        @Override
        public void b(j.a.g_2 encoder, Object value) {
            b(encoder, (TokenCredentials) value);
        }

        @Override
        public Object d(j.a.c_2 decoder, Object old) {
            updateFrom(decoder, (TokenCredentials) old);
            throw null;
        }

        public TokenCredentials updateFrom(j.a.c_2 serialDecoder, TokenCredentials tokenCredentials) {
            j.a.d0.w.a.a(this, serialDecoder, tokenCredentials);
            throw null;
        }

        private TokenCredentialsSerializer() {
        }

        public void b(j.a.g_2 encoder, TokenCredentials value) {
            j.a.n_2 serialDescriptor = descriptor;
            j.a.b_2 output = encoder.a(serialDescriptor);
            TokenCredentials.write(value, output, serialDescriptor);
            output.c(serialDescriptor);
        }

        @Override
        public TokenCredentials e(j.a.c_2 serialDecoder) {
            String platformNickname;
            String token;
            int seen;
            j.a.n_2 descriptor2 = descriptor;
            j.a.a input = serialDecoder.a(descriptor2);
            String reCaptchaToken = null;
            // In this branch all three values are read by index in order, and seen gets every bit
            // set, so the required-field checks in the constructor pass.
            if (input.v()) {
                reCaptchaToken = input.l(descriptor2, 0);
                token = input.l(descriptor2, 1);
                seen = Integer.MAX_VALUE;
                platformNickname = input.l(descriptor2, 2);
            } else {
                // All three start as null, so a field that never arrives stays null.
                platformNickname = reCaptchaToken;
                token = platformNickname;
                // Each index sets one bit: 1 for reCaptchaToken, 2 for token, 4 for
                // platformNickname. For example, reading only token and nickname gives seen = 6.
                // Index -1 ends the loop, and any other index throws.
                int seenBits = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.e(descriptor2);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        reCaptchaToken = input.l(descriptor2, 0);
                        seenBits |= 1;
                    } else if (index == 1) {
                        token = input.l(descriptor2, 1);
                        seenBits |= 2;
                    } else if (index == 2) {
                        platformNickname = input.l(descriptor2, 2);
                        seenBits |= 4;
                    } else {
                        throw new j.a.z(index);
                    }
                }
                seen = seenBits;
            }
            input.c(descriptor2);
            return new TokenCredentials(seen, reCaptchaToken, token, platformNickname, null);
        }

        @Override
        public j.a.i_2<?>[] c() {
            // One string serializer per element, in descriptor order.
            j.a.d0.i1 stringSerializer = j.a.d0.i1.b;
            return new j.a.i_2[]{stringSerializer, stringSerializer, stringSerializer};
        }
    }

    public static final class TokenCredentialsCompanion {
        private TokenCredentialsCompanion() {
        }

        public TokenCredentialsCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final j.a.i_2<TokenCredentials> serializer() {
            return TokenCredentialsSerializer.INSTANCE;
        }
    }

    /**
     * Constructor for decoded data. Bits 2 and 4 of seen must be set, or it throws naming the
     * missing field. Bit 1 and reCaptchaToken are passed to the superclass.
     */
    public TokenCredentials(int seen, String reCaptchaToken, String token, String platformNickname, j.a.t marker) {
        super(seen, reCaptchaToken, (j.a.t) null);
        if ((seen & 2) == 0) {
            throw new j.a.j_2("token");
        }
        this.token = token;
        if ((seen & 4) == 0) {
            throw new j.a.j_2("platformNickname");
        }
        this.platformNickname = platformNickname;
    }

    /**
     * Superclass fields are written first, then token at index 1 and nickname at index 2, matching
     * the descriptor.
     */
    public static final void write(TokenCredentials self, j.a.b_2 output, j.a.n_2 serialDesc) {
        Credentials.writeSelf(self, output, serialDesc);
        output.p(serialDesc, 1, self.getToken());
        output.p(serialDesc, 2, self.getPlatformNickname());
    }

    /**
     * Direct constructor; it makes no presence checks.
     */
    public TokenCredentials(String token, String platformNickname) {
        super();
        this.token = token;
        this.platformNickname = platformNickname;
    }

    @Override
    public String getPlatformNickname() {
        return platformNickname;
    }

    public String getToken() {
        return this.token;
    }
}
