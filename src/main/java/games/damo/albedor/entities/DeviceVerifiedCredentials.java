/*
 * Defines a credentials variant with no fields of its own, moved through kotlinx.serialization as
 * one optional string element named reCaptchaToken. Encoding runs Serializer.serialize, then
 * writeSelf, then Credentials.writeSelf, all between beginStructure and endStructure. Decoding
 * reads element 0 into a local, records it in a presence bitmask, and passes both to the
 * superclass through the marker constructor. Companion.serializer returns the one Serializer
 * instance built in its static block.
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
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class DeviceVerifiedCredentials extends Credentials {
    public static final Companion Companion = new Companion(null);

    /**
     * Writes nothing beyond what Credentials.writeSelf writes, because this type adds no elements.
     * The caller must already have opened the structure for serialDesc.
     */
    public static final void writeSelf(DeviceVerifiedCredentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        Credentials.writeSelf(self, output, serialDesc);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final KSerializer<DeviceVerifiedCredentials> serializer() {
            return DeviceVerifiedCredentials.Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements GeneratedSerializer<DeviceVerifiedCredentials> {
        public static final Serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        private Serializer() {
        }

        static {
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            // The descriptor declares exactly one element. Its index 0 must match the only index
            // deserialize accepts. The true flag marks reCaptchaToken as optional, so input
            // without it still decodes.
            PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.DeviceVerifiedCredentials", serializer, 1);
            desc.addElement("reCaptchaToken", true);
            descriptor = desc;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE};
        }

        public DeviceVerifiedCredentials deserialize(Decoder decoder) {
            String str;
            int i2;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            // i2 collects one bit per element that was read
            if (!input.decodeSequentially()) {
                str = null;
                i2 = 0;
                while (true) {
                    int e = input.decodeElementIndex(desc);
                    if (e == -1) {
                        break;
                    } else if (e != 0) {
                        throw new UnknownFieldException(e);
                    } else {
                        str = input.decodeStringElement(desc, 0);
                        i2 |= 1;
                    }
                }
            } else {
                str = input.decodeStringElement(desc, 0);
                // Sequential decoding reads elements in descriptor order without reporting
                // indices. Every bit is therefore set to mark all elements as present.
                i2 = Integer.MAX_VALUE;
            }
            input.endStructure(desc);
            // When no token was present, str stays null. The bitmask tells the superclass whether
            // index 0 was seen: 0 for empty input, 1 after one token.
            return new DeviceVerifiedCredentials(i2, str, (SerializationConstructorMarker) null);
        }

        public void serialize(Encoder encoder, DeviceVerifiedCredentials value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            DeviceVerifiedCredentials.writeSelf(value, output, desc);
            output.endStructure(desc);
        }
    }

    /**
     * Leaves all state to the superclass no-argument constructor.
     */
    public DeviceVerifiedCredentials() {
    }

    /**
     * Reached from deserialize. The incoming marker is ignored and null is forwarded along with
     * seen and the token.
     */
    public DeviceVerifiedCredentials(int seen, String reCaptchaToken, SerializationConstructorMarker serializationConstructorMarker) {
        super(seen, reCaptchaToken, (SerializationConstructorMarker) null);
    }
}
