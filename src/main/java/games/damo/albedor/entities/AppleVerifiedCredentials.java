/*
 * Converts Apple sign-in credentials to and from kotlinx.serialization formats: an identity token
 * and a nickname, added to the reCaptchaToken held by the base Credentials. Serializer.INSTANCE,
 * reached through Companion.serializer(), decodes three string elements and builds a presence bit
 * mask, then passes both to the constructor that checks the mask. Encoding goes through
 * write$Self, which has Credentials.writeSelf write the inherited part before it writes indices 1
 * and 2. The descriptor built once in Serializer's static block is shared by decoding, encoding
 * and the index numbers in write$Self.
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

public final class AppleVerifiedCredentials extends Credentials {
    /**
     * The single Companion instance. Its serializer() is the entry point for getting this type's
     * serializer.
     */
    public static final Companion Companion = new Companion(null);

    private String idToken;

    private String platformNickname;

    public static final class Companion {

        public final KSerializer<AppleVerifiedCredentials> serializer() {
            return Serializer.INSTANCE;
        }

        private Companion() {
        }

        /**
         * Takes a DefaultConstructorMarker that it ignores and delegates to the private
         * constructor; the field above passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public String getPlatformNickname() {
        return this.platformNickname;
    }

    // Deserialization constructor; each bit of seenFields marks an element that was read.
    public AppleVerifiedCredentials(int seenFields, String reCaptchaToken, String idToken, String platformNickname, SerializationConstructorMarker marker) {
        // The whole mask goes to the base constructor, which owns bit 1 (reCaptchaToken). This
        // class checks only bits 2 and 4.
        super(seenFields, reCaptchaToken, null);
        // Example: a mask of 5 (bits 1 and 4) gives 5 & 2 = 0, so this throws for idToken before
        // any field of this class is assigned.
        if ((seenFields & 2) == 0) {
            throw new MissingFieldException("idToken");
        }
        this.idToken = idToken;
        if ((seenFields & 4) == 0) {
            throw new MissingFieldException("platformNickname");
        }
        this.platformNickname = platformNickname;
    }

    public String getIdToken() {
        return this.idToken;
    }

    public static final class Serializer implements GeneratedSerializer<AppleVerifiedCredentials> {

        public static final Serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        private Serializer() {
        }

        static {
            // INSTANCE is assigned before the descriptor is built because the descriptor
            // constructor takes this serializer as an argument.
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            // The order of the addElement(...) calls fixes three things together: the indices 0, 1, 2 read
            // by the decoder, the presence bits 1, 2, 4 and the write order in write$Self.
            // Reordering one means reordering all. The 3 is the element count.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.AppleVerifiedCredentials", serializer, 3);
            // The second argument marks reCaptchaToken as optional in the descriptor. idToken and
            // platformNickname pass false, so they are required.
            pluginGeneratedSerialDescriptor.addElement("reCaptchaToken", true);
            pluginGeneratedSerialDescriptor.addElement("idToken", false);
            pluginGeneratedSerialDescriptor.addElement("platformNickname", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One StringSerializer is returned for each element, in index order; the array length
            // must stay at 3.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public AppleVerifiedCredentials deserialize(Decoder decoder) {
            String reCaptchaToken;
            String idToken;
            String platformNickname;
            int seenFields;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            // When input.decodeSequentially() is true, each element is read once by index with no loop. seenFields
            // is then Integer.MAX_VALUE, so every presence check in the constructor passes.
            if (input.decodeSequentially()) {
                String decodedReCaptchaToken = input.decodeStringElement(desc, 0);
                String decodedIdToken = input.decodeStringElement(desc, 1);
                platformNickname = input.decodeStringElement(desc, 2);
                seenFields = Integer.MAX_VALUE;
                idToken = decodedIdToken;
                reCaptchaToken = decodedReCaptchaToken;
            } else {
                // Every local starts null and the mask starts at 0, so an element absent from the
                // input keeps its bit clear and the constructor reports it.
                String readPlatformNickname = null;
                String readIdToken = null;
                String readReCaptchaToken = null;
                int readFields = 0;
                while (true) {
                    // An index of -1 means the structure has no more elements. If an index
                    // repeats, the later value overwrites the earlier one, and ORing the same bit
                    // again changes nothing.
                    int index = input.decodeElementIndex(desc);
                    if (index == -1) {
                        break;
                    } else if (index == 0) {
                        readReCaptchaToken = input.decodeStringElement(desc, 0);
                        readFields |= 1;
                    } else if (index == 1) {
                        readIdToken = input.decodeStringElement(desc, 1);
                        readFields |= 2;
                    } else if (index == 2) {
                        readPlatformNickname = input.decodeStringElement(desc, 2);
                        readFields |= 4;
                    } else {
                        // An index outside 0..2 means the descriptor and this loop disagree, so
                        // decoding stops.
                        throw new UnknownFieldException(index);
                    }
                }
                platformNickname = readPlatformNickname;
                reCaptchaToken = readReCaptchaToken;
                idToken = readIdToken;
                seenFields = readFields;
            }
            // endStructure runs after all reads and before construction, so a
            // MissingFieldException is thrown only after the input structure has been closed.
            input.endStructure(desc);
            return new AppleVerifiedCredentials(seenFields, reCaptchaToken, idToken, platformNickname, null);
        }

        @Override
        public void serialize(Encoder encoder, AppleVerifiedCredentials value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            // All element writes happen between beginStructure and endStructure.
            AppleVerifiedCredentials.write$Self(value, output, desc);
            output.endStructure(desc);
        }
    }

    /**
     * Delegates the inherited element to Credentials.writeSelf with the same encoder and
     * descriptor, then writes indices 1 and 2 through the getters. Both elements are always
     * written.
     */
    public static final void write$Self(AppleVerifiedCredentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        Credentials.writeSelf(self, output, serialDesc);
        output.encodeStringElement(serialDesc, 1, self.getIdToken());
        output.encodeStringElement(serialDesc, 2, self.getPlatformNickname());
    }
}
