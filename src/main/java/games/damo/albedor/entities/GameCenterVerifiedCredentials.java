package games.damo.albedor.entities;

/**
 * Serialized as seven string elements. reCaptchaToken comes from the base class, and the six own
 * fields are all required when decoding.
 */
public final class GameCenterVerifiedCredentials extends Credentials {
    private String token;
    private String publicKeyUrl;
    private String signature;
    private String salt;
    private String timestamp;
    /**
     * Declares its own platformNickname apart from the base field, and the override below returns
     * this one, so the base default "" is not what callers see.
     */
    private String platformNickname;

    public String getToken() {
        return this.token;
    }

    public String getPublicKeyUrl() {
        return this.publicKeyUrl;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getSalt() {
        return this.salt;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String getPlatformNickname() {
        return this.platformNickname;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(i.c0.d.j_2 defaultConstructorMarker) {
            this();
        }

        public final j.a.i_2<GameCenterVerifiedCredentials> serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements j.a.d0.w {
        public static final Serializer INSTANCE = new Serializer();
        private static final j.a.n_2 descriptor;

        static {
            // Element order 0..6 must match the presence bits in the decoding constructor and the
            // indexes in writeSelf. Only reCaptchaToken, flagged true, may be absent.
            j.a.d0.x0 pluginInitDescriptor = new j.a.d0.d1("games.damo.albedor.entities.GameCenterVerifiedCredentials", INSTANCE, 7);
            pluginInitDescriptor.i("reCaptchaToken", true);
            pluginInitDescriptor.i("token", false);
            pluginInitDescriptor.i("publicKeyUrl", false);
            pluginInitDescriptor.i("signature", false);
            pluginInitDescriptor.i("salt", false);
            pluginInitDescriptor.i("timestamp", false);
            pluginInitDescriptor.i("platformNickname", false);
            descriptor = pluginInitDescriptor;
        }

        private Serializer() {
        }

        @Override
        public j.a.n_2 a() {
            return descriptor;
        }

        @Override
        public void b(j.a.g_2 encoder, Object value) {
            b(encoder, (GameCenterVerifiedCredentials) value);
        }

        @Override
        public j.a.i_2<?>[] c() {
            j.a.i_2 stringSerializer = j.a.d0.i1.b;
            // One string serializer per element, seven in descriptor order.
            return new j.a.i_2[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public Object d(j.a.c_2 decoder, Object old) {
            patch(decoder, (GameCenterVerifiedCredentials) old);
            throw null;
        }

        @Override
        public GameCenterVerifiedCredentials e(j.a.c_2 decoder) {
            i.c0.d.p.f(decoder, "decoder");
            j.a.n_2 desc = descriptor;
            j.a.a beginStructure = decoder.a(desc);
            String str;
            String str2;
            String str3;
            String str4;
            String str5;
            String str6;
            String str7;
            int i;
            // In this branch all elements are read in index order, and Integer.MAX_VALUE marks
            // every element present.
            if (beginStructure.v()) {
                String decodeStringElement = beginStructure.l(desc, 0);
                String decodeStringElement2 = beginStructure.l(desc, 1);
                String decodeStringElement3 = beginStructure.l(desc, 2);
                String decodeStringElement4 = beginStructure.l(desc, 3);
                String decodeStringElement5 = beginStructure.l(desc, 4);
                String decodeStringElement6 = beginStructure.l(desc, 5);
                str7 = beginStructure.l(desc, 6);
                i = Integer.MAX_VALUE;
                str6 = decodeStringElement6;
                str5 = decodeStringElement5;
                str4 = decodeStringElement4;
                str3 = decodeStringElement3;
                str2 = decodeStringElement2;
                str = decodeStringElement;
            } else {
                String str8 = null;
                String str9 = null;
                String str10 = null;
                String str11 = null;
                String str12 = null;
                String str13 = null;
                String str14 = null;
                int i2 = 0;
                while (true) {
                    int decodeElementIndex = beginStructure.e(desc);
                    switch (decodeElementIndex){
                        // The break here leaves only the switch; the break after the switch ends
                        // the loop, while the other cases continue to the next index.
                        case -1: str = str8;
                        str2 = str9;
                        str3 = str10;
                        str4 = str11;
                        str5 = str12;
                        str6 = str13;
                        str7 = str14;
                        i = i2;
                        break;
                        // Each element sets bit 1 << index. All seven give 127; without
                        // reCaptchaToken it is 126, which still passes.
                        case 0: str8 = beginStructure.l(desc, 0);
                        i2 |= 1;
                        continue;
                        case 1: str9 = beginStructure.l(desc, 1);
                        i2 |= 2;
                        continue;
                        case 2: str10 = beginStructure.l(desc, 2);
                        i2 |= 4;
                        continue;
                        case 3: str11 = beginStructure.l(desc, 3);
                        i2 |= 8;
                        continue;
                        case 4: str12 = beginStructure.l(desc, 4);
                        i2 |= 16;
                        continue;
                        case 5: str13 = beginStructure.l(desc, 5);
                        i2 |= 32;
                        continue;
                        case 6: str14 = beginStructure.l(desc, 6);
                        i2 |= 64;
                        continue;
                        // An index outside 0..6 aborts decoding.
                        default: throw new j.a.z(decodeElementIndex);
                    }
                    break;
                }
            }
            beginStructure.c(desc);
            // Argument order must match the constructor: seen, reCaptchaToken, then token through
            // platformNickname.
            return new GameCenterVerifiedCredentials(i, str, str2, str3, str4, str5, str6, str7, null);
        }

        
        public GameCenterVerifiedCredentials patch(j.a.c_2 decoder, GameCenterVerifiedCredentials old) {
            i.c0.d.p.f(decoder, "decoder");
            i.c0.d.p.f(old, "old");
            j.a.d0.w.a.a(this, decoder, old);
            throw null;
        }

        
        public void b(j.a.g_2 encoder, GameCenterVerifiedCredentials obj) {
            i.c0.d.p.f(encoder, "encoder");
            i.c0.d.p.f(obj, "value");
            j.a.n_2 desc = descriptor;
            j.a.b_2 beginStructure = encoder.a(desc);
            GameCenterVerifiedCredentials.writeSelf(obj, beginStructure, desc);
            beginStructure.c(desc);
        }
    }
    
    public static final Companion Companion = new Companion(null);
    
    // Bit n of seen is set when serialized element n was present.
    public GameCenterVerifiedCredentials(int seen, String reCaptchaToken, String token, String publicKeyUrl, String signature, String salt, String timestamp, String platformNickname, j.a.t serializationConstructorMarker) {
        super(seen, reCaptchaToken, (j.a.t) null);
        // Required fields are checked in element order and the first missing one is thrown. For
        // example, seen = 62 lacks bit 64, so "platformNickname" is reported.
        if ((seen & 2) == 0) {
            throw new j.a.j_2("token");
        } else {
            this.token = token;
            if ((seen & 4) == 0) {
                throw new j.a.j_2("publicKeyUrl");
            } else {
                this.publicKeyUrl = publicKeyUrl;
                if ((seen & 8) == 0) {
                    throw new j.a.j_2("signature");
                } else {
                    this.signature = signature;
                    if ((seen & 16) == 0) {
                        throw new j.a.j_2("salt");
                    } else {
                        this.salt = salt;
                        if ((seen & 32) == 0) {
                            throw new j.a.j_2("timestamp");
                        } else {
                            this.timestamp = timestamp;
                            if ((seen & 64) == 0) {
                                throw new j.a.j_2("platformNickname");
                            } else {
                                this.platformNickname = platformNickname;
                            }
                        }
                    }
                }
            }
        }
    }
    public static final void writeSelf(GameCenterVerifiedCredentials self, j.a.b_2 output, j.a.n_2 serialDesc) {
        i.c0.d.p.f(self, "self");
        i.c0.d.p.f(output, "output");
        i.c0.d.p.f(serialDesc, "serialDesc");
        // The base may omit element 0 when the token is empty; elements 1..6 are always written.
        Credentials.writeSelf(self, output, serialDesc);
        output.p(serialDesc, 1, self.getToken());
        output.p(serialDesc, 2, self.getPublicKeyUrl());
        output.p(serialDesc, 3, self.getSignature());
        output.p(serialDesc, 4, self.getSalt());
        output.p(serialDesc, 5, self.getTimestamp());
        output.p(serialDesc, 6, self.getPlatformNickname());
    }
}
