/*
 * Holds an email address and a verification code as a Credentials subtype. They are mapped to
 * serialization elements 1 and 2, after the inherited optional reCaptchaToken at index 0.
 * Serializer.serialize opens a structure and calls writeSelf, which delegates to
 * Credentials.writeSelf before writing the email and then the code. Serializer.deserialize
 * collects up to three strings with a presence bitmask and passes them to the marker constructor.
 * That constructor throws MissingFieldException when email or verificationCode was absent.
 */
package games.damo.albedor.entities;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class EmailCodeCredentials extends Credentials {
    public static final Companion Companion = new Companion(null);
    private String email;
    private String verificationCode;

    /**
     * Both values are required. A null argument fails at checkNotNullParameter before any field is
     * assigned.
     */
    public EmailCodeCredentials(String email, String verificationCode) {
        super();
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(verificationCode, "verificationCode");
        this.email = email;
        this.verificationCode = verificationCode;
    }

    /**
     * Returns the stored verification code, which writeSelf encodes as element 2.
     */
    public String getPublicKeyUrl() {
        return this.verificationCode;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * The indices 1 and 2 must stay aligned with the addElement order in the descriptor, or
     * decoding puts values into the wrong fields. The code is read through getPublicKeyUrl.
     */
    public static final void writeSelf(EmailCodeCredentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        Credentials.writeSelf(self, output, serialDesc);
        output.encodeStringElement(serialDesc, 1, self.getEmail());
        output.encodeStringElement(serialDesc, 2, self.getPublicKeyUrl());
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final KSerializer<EmailCodeCredentials> serializer() {
            return EmailCodeCredentials.Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements GeneratedSerializer<EmailCodeCredentials> {
        public static final Serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        private Serializer() {
        }

        static {
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            // The count 3 must equal the number of addElement calls. The false flags make email
            // and verificationCode required, which matches the bit checks in the marker
            // constructor.
            PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.EmailCodeCredentials", serializer, 3);
            desc.addElement("reCaptchaToken", true);
            desc.addElement("email", false);
            desc.addElement("verificationCode", false);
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

        public EmailCodeCredentials deserialize(Decoder decoder) {
            String str;
            String str2;
            String str3;
            int i2;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            // i2 collects one bit per element that was read
            if (!input.decodeSequentially()) {
                str = null;
                str2 = null;
                str3 = null;
                i2 = 0;
                while (true) {
                    // Indices arrive in whatever order the input holds them, and -1 ends the loop.
                    // Each branch sets its own bit: 1, 2 or 4. An index above 2 throws
                    // UnknownFieldException.
                    int e = input.decodeElementIndex(desc);
                    if (e == -1) {
                        break;
                    } else if (e == 0) {
                        str = input.decodeStringElement(desc, 0);
                        i2 |= 1;
                    } else if (e == 1) {
                        str2 = input.decodeStringElement(desc, 1);
                        i2 |= 2;
                    } else if (e != 2) {
                        throw new UnknownFieldException(e);
                    } else {
                        str3 = input.decodeStringElement(desc, 2);
                        i2 |= 4;
                    }
                }
            } else {
                str = input.decodeStringElement(desc, 0);
                str2 = input.decodeStringElement(desc, 1);
                str3 = input.decodeStringElement(desc, 2);
                // Integer.MAX_VALUE has every low bit set, so the constructor's tests of bits 2
                // and 4 both pass.
                i2 = Integer.MAX_VALUE;
            }
            input.endStructure(desc);
            return new EmailCodeCredentials(i2, str, str2, str3, (SerializationConstructorMarker) null);
        }

        public void serialize(Encoder encoder, EmailCodeCredentials value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            EmailCodeCredentials.writeSelf(value, output, desc);
            output.endStructure(desc);
        }
    }

    /**
     * Email is checked before verificationCode, so input missing both reports email. For example,
     * email and code without a token give seen = 6: both 6 & 2 and 6 & 4 are nonzero, so the
     * fields are set and the superclass receives a null token. Email alone gives seen = 2 and
     * throws for verificationCode.
     */
    public EmailCodeCredentials(int seen, String reCaptchaToken, String email, String verificationCode, SerializationConstructorMarker serializationConstructorMarker) {
        super(seen, reCaptchaToken, (SerializationConstructorMarker) null);
        if ((seen & 2) != 0) {
            this.email = email;
            if ((seen & 4) != 0) {
                this.verificationCode = verificationCode;
            } else {
                throw new MissingFieldException("verificationCode");
            }
        } else {
            throw new MissingFieldException("email");
        }
    }
}
