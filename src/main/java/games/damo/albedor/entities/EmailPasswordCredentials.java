package games.damo.albedor.entities;

public final class EmailPasswordCredentials extends Credentials {
    private String email;
    private String password;

    /**
     * This constructor leaves reCaptchaToken at "" until it is set.
     */
    public EmailPasswordCredentials(String email, String password) {
        super();
        i.c0.d.p.f(email, "email");
        i.c0.d.p.f(password, "password");
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPassword() {
        return this.password;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(i.c0.d.j_2 defaultConstructorMarker) {
            this();
        }

        public final j.a.i_2<EmailPasswordCredentials> serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements j.a.d0.w {
        public static final Serializer INSTANCE = new Serializer();
        private static final j.a.n_2 descriptor;

        static {
            // Element order is 0 reCaptchaToken, 1 email, 2 password; these indexes must match the
            // presence bits in the decoding constructor and the indexes in writeSelf. Only
            // reCaptchaToken is flagged true, and it is the only element allowed to be absent.
            j.a.d0.x0 pluginInitDescriptor = new j.a.d0.d1("games.damo.albedor.entities.EmailPasswordCredentials", INSTANCE, 3);
            pluginInitDescriptor.i("reCaptchaToken", true);
            pluginInitDescriptor.i("email", false);
            pluginInitDescriptor.i("password", false);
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
            b(encoder, (EmailPasswordCredentials) value);
        }

        @Override
        public j.a.i_2<?>[] c() {
            // One string serializer per element, in descriptor order; the count must stay 3.
            j.a.i_2 stringSerializer = j.a.d0.i1.b;
            return new j.a.i_2[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public Object d(j.a.c_2 decoder, Object old) {
            patch(decoder, (EmailPasswordCredentials) old);
            throw null;
        }

        @Override
        public EmailPasswordCredentials e(j.a.c_2 decoder) {
            i.c0.d.p.f(decoder, "decoder");
            j.a.n_2 desc = descriptor;
            j.a.a beginStructure = decoder.a(desc);
            String str3;
            String str4;
            String str2;
            int i;
            // In this branch all three elements are read in index order, and Integer.MAX_VALUE
            // sets every presence bit so no required-field check fails.
            if (beginStructure.v()) {
                String decodeStringElement = beginStructure.l(desc, 0);
                String decodeStringElement2 = beginStructure.l(desc, 1);
                str2 = beginStructure.l(desc, 2);
                str3 = decodeStringElement;
                str4 = decodeStringElement2;
                i = Integer.MAX_VALUE;
            } else {
                String str5 = null;
                String str6 = null;
                String str7 = null;
                int i2 = 0;
                while (true) {
                    // Otherwise elements arrive by index in any order until -1, each setting bit 1
                    // << index. For example, email and password alone give 6, so reCaptchaToken
                    // falls back to "".
                    int decodeElementIndex = beginStructure.e(desc);
                    if (decodeElementIndex != -1) {
                        if (decodeElementIndex == 0) {
                            str5 = beginStructure.l(desc, 0);
                            i2 |= 1;
                        } else if (decodeElementIndex == 1) {
                            str6 = beginStructure.l(desc, 1);
                            i2 |= 2;
                        } else if (decodeElementIndex == 2) {
                            str7 = beginStructure.l(desc, 2);
                            i2 |= 4;
                        } else {
                            // An index outside 0..2 aborts decoding.
                            throw new j.a.z(decodeElementIndex);
                        }
                    } else {
                        str3 = str5;
                        str4 = str6;
                        str2 = str7;
                        i = i2;
                        break;
                    }
                }
            }
            beginStructure.c(desc);
            return new EmailPasswordCredentials(i, str3, str4, str2, null);
        }

        
        public EmailPasswordCredentials patch(j.a.c_2 decoder, EmailPasswordCredentials old) {
            i.c0.d.p.f(decoder, "decoder");
            i.c0.d.p.f(old, "old");
            j.a.d0.w.a.a(this, decoder, old);
            throw null;
        }

        
        public void b(j.a.g_2 encoder, EmailPasswordCredentials obj) {
            i.c0.d.p.f(encoder, "encoder");
            i.c0.d.p.f(obj, "value");
            j.a.n_2 desc = descriptor;
            j.a.b_2 beginStructure = encoder.a(desc);
            EmailPasswordCredentials.writeSelf(obj, beginStructure, desc);
            beginStructure.c(desc);
        }
    }
    public static final Companion Companion = new Companion(null);
    
    // Bit n of seen is set when serialized element n was present.
    public EmailPasswordCredentials(int seen, String reCaptchaToken, String email, String password, j.a.t serializationConstructorMarker) {
        super(seen, reCaptchaToken, (j.a.t) null);
        // Email (bit 2) and password (bit 4) are required. Email is checked first, so it is the
        // field reported when both are missing.
        if ((seen & 2) == 0) {
            throw new j.a.j_2("email");
        } else {
            this.email = email;
            if ((seen & 4) == 0) {
                throw new j.a.j_2("password");
            } else {
                this.password = password;
            }
        }
    }
    public static final void writeSelf(EmailPasswordCredentials self, j.a.b_2 output, j.a.n_2 serialDesc) {
        i.c0.d.p.f(self, "self");
        i.c0.d.p.f(output, "output");
        i.c0.d.p.f(serialDesc, "serialDesc");
        // The base writes element 0; email and password follow at 1 and 2 to match the descriptor.
        Credentials.writeSelf(self, output, serialDesc);
        output.p(serialDesc, 1, self.getEmail());
        output.p(serialDesc, 2, self.getPassword());
    }
}
