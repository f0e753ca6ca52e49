package games.damo.albedor.entities;

import j.a.d0.d1;
import j.a.d0.x0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Phone-and-code credentials. The overridden getters carry the fields: getIdToken returns the
 * phone and getPublicKeyUrl the verification code.
 */
public final class PhoneCodeCredentials extends Credentials {
    public static final Companion Companion = new Companion(null);
    private String phone;
    private String verificationCode;

    public PhoneCodeCredentials(String phone, String verificationCode) {
        super();
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(verificationCode, "verificationCode");
        this.phone = phone;
        this.verificationCode = verificationCode;
    }

    /**
     * Returns the verification code. writeSelf reads element 2 through this getter, so changing it
     * changes what is serialized.
     */
    @Override
    public String getPublicKeyUrl() {
        return this.verificationCode;
    }

    /**
     * Returns the phone. writeSelf reads element 1 through this getter.
     */
    @Override
    public String getIdToken() {
        return this.phone;
    }

    /**
     * Writes only indices 1 and 2, which must follow the order the descriptor declares phone and
     * verificationCode. Index 0, reCaptchaToken, is not written here.
     */
    public static final void writeSelf(PhoneCodeCredentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        Credentials.writeSelf(self, output, serialDesc);
        output.p(serialDesc, 1, self.getIdToken());
        output.p(serialDesc, 2, self.getPublicKeyUrl());
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final KSerializer<PhoneCodeCredentials> serializer() {
            return PhoneCodeCredentials.Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements GeneratedSerializer<PhoneCodeCredentials> {
        public static final Serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        private Serializer() {
        }

        static {
            // The instance is created first because it is passed into the descriptor. The 3 is the
            // element count and must match childSerializers and the three names added below.
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            x0 desc = new d1("games.damo.albedor.entities.PhoneCodeCredentials", serializer, 3);
            // Only reCaptchaToken is flagged true, and it is the one element the serialization
            // constructor does not demand.
            desc.i("reCaptchaToken", true);
            desc.i("phone", false);
            desc.i("verificationCode", false);
            descriptor = desc;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public KSerializer<?>[] childSerializers() {
            KSerializer tmp0 = StringSerializer.INSTANCE;
            return new KSerializer[]{tmp0, tmp0, tmp0};
        }

        public PhoneCodeCredentials deserialize(Decoder decoder) {
            String str;
            String str2;
            String str3;
            int i2;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.a(desc);
            // i2 collects one bit per element that was read
            if (!input.v()) {
                str = null;
                str2 = null;
                str3 = null;
                i2 = 0;
                while (true) {
                    // -1 ends the loop. Indices 0 to 2 follow the declared order, and any other
                    // index throws UnknownFieldException.
                    int e = input.e(desc);
                    if (e == -1) {
                        break;
                    } else if (e == 0) {
                        str = input.l(desc, 0);
                        i2 |= 1;
                    } else if (e == 1) {
                        str2 = input.l(desc, 1);
                        i2 |= 2;
                    } else if (e != 2) {
                        throw new UnknownFieldException(e);
                    } else {
                        str3 = input.l(desc, 2);
                        i2 |= 4;
                    }
                }
            } else {
                str = input.l(desc, 0);
                str2 = input.l(desc, 1);
                str3 = input.l(desc, 2);
                // With every bit set, each element counts as seen in the constructor checks.
                i2 = Integer.MAX_VALUE;
            }
            input.c(desc);
            return new PhoneCodeCredentials(i2, str, str2, str3, (SerializationConstructorMarker) null);
        }

        public void serialize(Encoder encoder, PhoneCodeCredentials value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.a(desc);
            PhoneCodeCredentials.writeSelf(value, output, desc);
            output.c(desc);
        }

        public PhoneCodeCredentials patch(Decoder decoder, PhoneCodeCredentials old) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            Intrinsics.checkNotNullParameter(old, "old");
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            // the default implementation is not expected to return
            throw null;
        }
    }

    /**
     * Bit 2 marks phone and bit 4 marks verificationCode; bit 1 goes to the super constructor with
     * the token. For example, if only phone and code were read, seen is 6 and both checks pass.
     * Phone is checked first, so when both are missing the exception names phone.
     */
    public PhoneCodeCredentials(int seen, String reCaptchaToken, String phone, String verificationCode, SerializationConstructorMarker serializationConstructorMarker) {
        super(seen, reCaptchaToken, (SerializationConstructorMarker) null);
        if ((seen & 2) != 0) {
            this.phone = phone;
            if ((seen & 4) != 0) {
                this.verificationCode = verificationCode;
            } else {
                throw new MissingFieldException("verificationCode");
            }
        } else {
            throw new MissingFieldException("phone");
        }
    }
}
