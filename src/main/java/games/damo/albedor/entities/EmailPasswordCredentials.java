/*
 * Credentials subtype carrying an email and a password, with a kotlinx serializer for them. The
 * descriptor lists reCaptchaToken (optional), email and password as elements 0, 1 and 2.
 * deserialize reads these into locals while recording one bit per element seen, then passes the
 * mask to the serialization constructor, which restores the token default and throws for a missing
 * email or password. serialize opens a structure and delegates to writeSelf, which writes the base
 * element first and then email and password; Companion.serializer() hands out the single
 * Serializer instance that SubclassRegistrar registers.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class EmailPasswordCredentials extends Credentials {
    private String email;
    private String password;

    /**
     * Constructor for direct use: reCaptchaToken stays "" from the base class, and a null email or
     * password throws.
     */
    public EmailPasswordCredentials(String email, String password) {
        super();
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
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

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<EmailPasswordCredentials> serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE = new Serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Element indices set here must match those used by deserialize, writeSelf and the
            // mask bits; the true flag marks reCaptchaToken as optional, so it may be omitted from
            // the input.
            PluginGeneratedSerialDescriptor pluginInitDescriptor = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.EmailPasswordCredentials", INSTANCE, 3);
            pluginInitDescriptor.addElement("reCaptchaToken", true);
            pluginInitDescriptor.addElement("email", false);
            pluginInitDescriptor.addElement("password", false);
            descriptor = pluginInitDescriptor;
        }

        private Serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Bridge from the untyped interface method; a value of any other type fails the cast.
            serialize(encoder, (EmailPasswordCredentials) value);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One string serializer per element, in descriptor order.
            KSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public EmailPasswordCredentials deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder beginStructure = decoder.beginStructure(desc);
            String str3;
            String str4;
            String str2;
            int i;
            // In sequential mode every element arrives in index order, so all three are decoded
            // and the mask is set to Integer.MAX_VALUE, which passes every presence check.
            if (beginStructure.decodeSequentially()) {
                String decodeStringElement = beginStructure.decodeStringElement(desc, 0);
                String decodeStringElement2 = beginStructure.decodeStringElement(desc, 1);
                str2 = beginStructure.decodeStringElement(desc, 2);
                str3 = decodeStringElement;
                str4 = decodeStringElement2;
                i = Integer.MAX_VALUE;
            } else {
                String str5 = null;
                String str6 = null;
                String str7 = null;
                int i2 = 0;
                while (true) {
                    // Indices come in any order until the decoder returns -1, and each read sets
                    // its bit: {"password":"p","email":"e"} yields mask 6 with the token bit
                    // clear. A repeated key overwrites the earlier string without changing the
                    // mask.
                    int decodeElementIndex = beginStructure.decodeElementIndex(desc);
                    if (decodeElementIndex != -1) {
                        if (decodeElementIndex == 0) {
                            str5 = beginStructure.decodeStringElement(desc, 0);
                            i2 |= 1;
                        } else if (decodeElementIndex == 1) {
                            str6 = beginStructure.decodeStringElement(desc, 1);
                            i2 |= 2;
                        } else if (decodeElementIndex == 2) {
                            str7 = beginStructure.decodeStringElement(desc, 2);
                            i2 |= 4;
                        } else {
                            // Any index beyond the three descriptor elements is rejected here.
                            throw new UnknownFieldException(decodeElementIndex);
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
            beginStructure.endStructure(desc);
            // Presence checks run in the constructor after endStructure, so a missing field is
            // reported only once the whole object has been read.
            return new EmailPasswordCredentials(i, str3, str4, str2, null);
        }

        
        
        public void serialize(Encoder encoder, EmailPasswordCredentials obj) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(obj, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder beginStructure = encoder.beginStructure(desc);
            EmailPasswordCredentials.writeSelf(obj, beginStructure, desc);
            beginStructure.endStructure(desc);
        }
    }
    public static final Companion Companion = new Companion(null);
    
    // Bit n of seen is set when serialized element n was present.
    public EmailPasswordCredentials(int seen, String reCaptchaToken, String email, String password, SerializationConstructorMarker serializationConstructorMarker) {
        super(seen, reCaptchaToken, (SerializationConstructorMarker) null);
        // Checks run in element order, so with mask 1 (token only) the email error is thrown first
        // and password is never examined.
        if ((seen & 2) == 0) {
            throw new MissingFieldException("email");
        } else {
            this.email = email;
            if ((seen & 4) == 0) {
                throw new MissingFieldException("password");
            } else {
                this.password = password;
            }
        }
    }
    /**
     * Elements are written in index order; email and password are written every time, since the
     * descriptor marks them as required.
     */
    public static final void writeSelf(EmailPasswordCredentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        Credentials.writeSelf(self, output, serialDesc);
        output.encodeStringElement(serialDesc, 1, self.getEmail());
        output.encodeStringElement(serialDesc, 2, self.getPassword());
    }
}
