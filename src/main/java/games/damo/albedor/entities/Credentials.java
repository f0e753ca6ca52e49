/*
 * Abstract base for login credential payloads: it holds string fields that default to empty, of
 * which only reCaptchaToken can be set, and subclasses override the getters they fill.
 * Serialization is polymorphic: serializer() returns a PolymorphicSerializer for this type, which
 * resolves concrete classes through the module in serializersModuleLazy, built on first use by
 * SerializersModuleInitializer and the registrar classes. Subclass serializers call writeSelf here
 * before writing their own elements, which keeps reCaptchaToken at element 0 in their descriptors,
 * and their serialization constructors pass their seen mask up to the constructor here.
 */
package games.damo.albedor.entities;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.modules.SerializersModule;
import kotlin.text.StringsKt;

public abstract class Credentials {

    public Credentials() {
    }
    
    // Bit 0 of seen is set when reCaptchaToken was present in the serialized form.
    public Credentials(int seen, String reCaptchaToken, SerializationConstructorMarker serializationConstructorMarker) {
        
        if ((seen & 1) != 0) {
            this.reCaptchaToken = reCaptchaToken;
        } else {
            // An absent token becomes "" rather than null, the same value as the field initializer
            // and the default that writeSelf may leave out.
            this.reCaptchaToken = "";
        }
    }

    public static final Lazy getSerializersModuleLazy() {
        return serializersModuleLazy;
    }

    /**
     * Writes only element 0, so the descriptor passed in must list reCaptchaToken at index 0;
     * subclass writeSelf methods call this before encoding their own elements at index 1 and up.
     */
    public static final void writeSelf(Credentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
        
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // An empty token is written only when output.shouldEncodeElementDefault(serialDesc, 0) is true; otherwise it is
        // left out, and bit 0 restores "" on read.
        if ((!Intrinsics.areEqual(self.getReCaptchaToken(), "")) || output.shouldEncodeElementDefault(serialDesc, 0)) {
            output.encodeStringElement(serialDesc, 0, self.getReCaptchaToken());
        }
    }

    /**
     * The base getters return "" unless a subclass overrides them, because this class has no
     * setter for idToken, platformNickname or extraValue.
     */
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
        // A null argument throws before the field is touched, so the token never becomes null
        // through this setter.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.reCaptchaToken = str;
    }
    private String idToken = "";
    private String extraValue = "";
    private String platformNickname = "";
    private String reCaptchaToken = "";

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SerializersModule getSerializersModule() {
            // The first call builds the module; later calls get the same instance held by the
            // lazy.
            Lazy lazy = Credentials.getSerializersModuleLazy();
            return (SerializersModule) lazy.getValue();
        }

        public final KSerializer<Credentials> serializer() {
            // Concrete subclasses are looked up in the serializers module of the format in use, so
            // a Json instance needs getSerializersModule() in its configuration for this
            // serializer to find them.
            return new PolymorphicSerializer<>(Reflection.getOrCreateKotlinClass(Credentials.class));
        }

        // Rewrites camelCase credential keys to their snake_case form.
        public final String toSnakeCaseKeys(String originString) {
            // Matching is case-sensitive and needs the colon directly after the closing quote, so
            // a key written as "idToken" : with a space is left unchanged.
            Intrinsics.checkNotNullParameter(originString, "originString");
            // Only quoted keys followed by a colon are replaced, so values stay as they are.
            // For example, "reCaptchaToken" becomes "recaptcha_token", not
            // "re_captcha_token".
            return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(originString, "\"verificationCode\":", "\"verification_code\":", false), "\"publicKeyUrl\":", "\"public_key_url\":", false), "\"idToken\":", "\"id_token\":", false), "\"platformNickname\":", "\"platform_nickname\":", false), "\"preservedLoginPlatform\":", "\"preserved_login_platform\":", false), "\"reCaptchaToken\":", "\"recaptcha_token\":", false);
        }
    }
    public static final Companion Companion = new Companion(null);
    /**
     * kotlin.LazyKt.lazy with only an initializer uses synchronized initialization, so concurrent
     * first callers share one module.
     */
    private static final Lazy serializersModuleLazy = kotlin.LazyKt.lazy(SerializersModuleInitializer.INSTANCE);
}
