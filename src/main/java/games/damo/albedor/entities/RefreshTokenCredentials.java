/*
 * Credentials that hold a refresh token and the login platform to keep, with their own
 * kotlinx.serialization serializer. Serializer.deserialize gathers elements into local variables
 * plus a bitmask of the fields it has seen. It then calls the marker constructor, which checks
 * that mask; serialize delegates to writeSelf. The descriptor, childSerializers, writeSelf and
 * deserialize must all agree on three elements at indices 0, 1 and 2, where reCaptchaToken is
 * passed on to the parent Credentials.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;

public final class RefreshTokenCredentials extends Credentials {
    public static final Companion Companion = new Companion(null);
    /**
     * Set by either constructor and read through getToken; it is serialized as element 1.
     */
    private String token;
    private String preservedLoginPlatform;

    /**
     * Used by the deserializer. Bit 1 of seen marks reCaptchaToken, bit 2 marks token and bit 4
     * marks preservedLoginPlatform. A missing token or platform throws MissingFieldException naming the field.
     */
    public RefreshTokenCredentials(int seen, String reCaptchaToken, String token, String preservedLoginPlatform, SerializationConstructorMarker serializationConstructorMarker) {
        // The parent receives the same seen mask, together with reCaptchaToken.
        super(seen, reCaptchaToken, null);
        // Example: a payload with only token and platform gives seen = 2 | 4 = 6, so both checks
        // pass. A payload lacking token gives seen = 5 and throws here.
        if ((seen & 2) == 0) {
            throw new MissingFieldException("token");
        }
        this.token = token;
        if ((seen & 4) == 0) {
            throw new MissingFieldException("preservedLoginPlatform");
        }
        this.preservedLoginPlatform = preservedLoginPlatform;
    }

    /**
     * Constructor for use from code. Both values must be non-null, and reCaptchaToken is left to
     * the parent's no-argument constructor.
     */
    public RefreshTokenCredentials(String token, String preservedLoginPlatform) {
        super();
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(preservedLoginPlatform, "preservedLoginPlatform");
        this.token = token;
        this.preservedLoginPlatform = preservedLoginPlatform;
    }

    /**
     * Parent fields are written first, then token at index 1 and platform at index 2. These
     * indices must match the descriptor and the reads in deserialize().
     */
    public static final void writeSelf(RefreshTokenCredentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        Credentials.writeSelf(self, output, serialDesc);
        output.encodeStringElement(serialDesc, 1, self.getToken());
        output.encodeStringElement(serialDesc, 2, self.getPreservedLoginPlatform());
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

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the single Serializer instance, so every encode and decode shares one
         * descriptor.
         */
        public final KSerializer<RefreshTokenCredentials> serializer() {
            return RefreshTokenCredentials.Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements GeneratedSerializer {
        /**
         * Created in the static block before the descriptor, because the descriptor's constructor
         * takes the serializer itself.
         */
        public static final Serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        private Serializer() {
            super();
        }

        static {
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            // The order of the addElement() calls sets element indices 0, 1 and 2. The second argument is
            // true only for reCaptchaToken, the one element the constructor lets be absent.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.RefreshTokenVerifiedCredentials", serializer, 3);
            pluginDescriptor.addElement("reCaptchaToken", true);
            pluginDescriptor.addElement("token", false);
            pluginDescriptor.addElement("preservedLoginPlatform", false);
            descriptor = pluginDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Untyped entry point that the interface requires. A value that is not a
            // RefreshTokenCredentials fails the cast with a ClassCastException.
            serialize(encoder, (RefreshTokenCredentials) value);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer<?>[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public RefreshTokenCredentials deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            String reCaptchaToken;
            String token;
            String preservedLoginPlatform;
            int seen;
            // When input.decodeSequentially() is true, all three elements are read in index order. Otherwise
            // elements come by the index input.decodeElementIndex returns until -1, and each one sets its bit in
            // seen.
            if (!input.decodeSequentially()) {
                // Starting from null values and seen = 0 means that any element the input never
                // sends leaves its bit clear, for the constructor to catch.
                reCaptchaToken = null;
                token = null;
                preservedLoginPlatform = null;
                seen = 0;

                while (true) {
                    int index = input.decodeElementIndex(desc);
                    if (index == -1) {
                        break;
                    }

                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                // Any index outside 0 to 2 fails decoding instead of being
                                // ignored.
                                throw new UnknownFieldException(index);
                            }

                            preservedLoginPlatform = input.decodeStringElement(desc, 2);
                            seen |= 4;
                            continue;
                        }

                        token = input.decodeStringElement(desc, 1);
                        seen |= 2;
                        continue;
                    }

                    reCaptchaToken = input.decodeStringElement(desc, 0);
                    seen |= 1;
                }
            } else {
                reCaptchaToken = input.decodeStringElement(desc, 0);
                token = input.decodeStringElement(desc, 1);
                preservedLoginPlatform = input.decodeStringElement(desc, 2);
                // Integer.MAX_VALUE has bits 1, 2 and 4 set, so a sequential read always passes
                // the constructor's presence checks.
                seen = Integer.MAX_VALUE;
            }

            // Closes the structure opened by beginStructure before the object is built.
            input.endStructure(desc);
            return new RefreshTokenCredentials(seen, reCaptchaToken, token, preservedLoginPlatform, null);
        }

        public void serialize(Encoder encoder, RefreshTokenCredentials value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            // writeSelf runs between encoder.beginStructure and output.endStructure, so all three elements go into one
            // structure.
            RefreshTokenCredentials.writeSelf(value, output, desc);
            output.endStructure(desc);
        }
    }
}
