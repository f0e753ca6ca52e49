package games.damo.albedor.entities;

public abstract class Credentials {

    public Credentials() {
    }
    
    // Bit 0 of seen is set when reCaptchaToken was present in the serialized form.
    public Credentials(int seen, String reCaptchaToken, j.a.t serializationConstructorMarker) {
        
        if ((seen & 1) != 0) {
            this.reCaptchaToken = reCaptchaToken;
        } else {
            // An absent token becomes "", the same as the field default.
            this.reCaptchaToken = "";
        }
    }

    public static final i.h_2 getSerializersModuleLazy() {
        return serializersModuleLazy;
    }

    public static final void writeSelf(Credentials self, j.a.b_2 output, j.a.n_2 serialDesc) {
        
        i.c0.d.p.f(self, "self");
        i.c0.d.p.f(output, "output");
        i.c0.d.p.f(serialDesc, "serialDesc");
        // An empty token is written only when output.C(serialDesc, 0) is true; otherwise it is
        // left out, and bit 0 restores "" on read.
        if ((!i.c0.d.p.a(self.getReCaptchaToken(), "")) || output.C(serialDesc, 0)) {
            output.p(serialDesc, 0, self.getReCaptchaToken());
        }
    }

    public String getIdToken() {
        return this.idToken;
    }

    public String getPlatformNickname() {
        return this.platformNickname;
    }

    public String getReCaptchaToken() {
        return this.reCaptchaToken;
    }

    public String getExtraValue() {
        return this.extraValue;
    }

    public void setReCaptchaToken(String str) {
        i.c0.d.p.f(str, "<set-?>");
        this.reCaptchaToken = str;
    }
    /**
     * All fields start as "", so the no-argument path never leaves them null.
     */
    private String idToken = "";
    private String extraValue = "";
    private String platformNickname = "";
    private String reCaptchaToken = "";

    public static final class Companion {

        private Companion() {
        }

        public Companion(i.c0.d.j_2 defaultConstructorMarker) {
            this();
        }

        public final j.a.f0.c_2 getSerializersModule() {
            i.h_2 lazy = Credentials.getSerializersModuleLazy();
            return (j.a.f0.c_2) lazy.getValue();
        }

        public final j.a.i_2<Credentials> serializer() {
            // Built from the Credentials class alone; concrete subclasses resolve only if
            // registered in SubclassRegistrar.
            return new j.a.l_2<>(i.c0.d.c0.b(Credentials.class));
        }

        // Rewrites camelCase credential keys to their snake_case form.
        public final String toSnakeCaseKeys(String originString) {
            i.c0.d.p.f(originString, "originString");
            // Replacements run in sequence over the whole string, so matches inside values are
            // rewritten too. For example, "reCaptchaToken" becomes "recaptcha_token", not
            // "re_captcha_token".
            return i.i0.k_2.u(i.i0.k_2.u(i.i0.k_2.u(i.i0.k_2.u(i.i0.k_2.u(i.i0.k_2.u(originString, "verificationCode", "verification_code", false, 4, null), "publicKeyUrl", "public_key_url", false, 4, null), "idToken", "id_token", false, 4, null), "platformNickname", "platform_nickname", false, 4, null), "preservedLoginPlatform", "preserved_login_platform", false, 4, null), "reCaptchaToken", "recaptcha_token", false, 4, null);
        }
    }
    public static final Companion Companion = new Companion(null);
    private static final i.h_2 serializersModuleLazy = kotlin.LazyKt.lazy(SerializersModuleInitializer.INSTANCE);
}
