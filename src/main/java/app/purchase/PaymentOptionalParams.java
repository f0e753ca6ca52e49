/*
 * Builds the optional parameters sent with a payment as JSON: an "ext" map of string maps, the
 * package name under "bundle_id" and a device id under "imei". Both string fields default to
 * values read from the SDK session's client, and these defaults are read again each time they are
 * needed. toJsonString encodes through the nested Serializer, whose writeSelf leaves out any field
 * that still equals its default unless the encoder asks for defaults. Decoding records the fields
 * it saw in a bit mask, and the mask constructor refills the missing fields with the same
 * defaults.
 */
package app.purchase;

import app.config.SdkSession;
import games.damo.albedor.entities.JsonCodec;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import java.util.Map;

public final class PaymentOptionalParams {
    /**
     * Exists only to hand out the singleton Serializer.
     */
    public static final Companion Companion = new Companion();

    //扩展信息(sdk_ext和game_ext)
    private Map<String, ? extends Map<String, String>> extras;

    //包名
    private final String bundleId;

    //设备硬件id
    private final String imei;

    public PaymentOptionalParams() {
        extras = MapsKt.emptyMap();
        // prepareClient() is called separately for each field, so both values reflect the session
        // at construction time.
        bundleId = SdkSession.INSTANCE.prepareClient().getPackageName();
        imei = SdkSession.INSTANCE.prepareClient().getDeviceId();
    }

    // Used by the serializer; each bit of seenMask marks a field that was read
    public PaymentOptionalParams(int seenMask, Map<String, ? extends Map<String, String>> extras, String bundleId, String imei, SerializationConstructorMarker marker) {
        // Bit 1 << index stands for descriptor index 0, 1 or 2. For example, a mask of 5 keeps the
        // given extras and imei but reads bundleId from the session.
        this.extras = (seenMask & 1) == 0 ? MapsKt.emptyMap() : extras;
        if ((seenMask & 2) != 0) {
            this.bundleId = bundleId;
        } else {
            this.bundleId = SdkSession.INSTANCE.prepareClient().getPackageName();
        }
        if ((seenMask & 4) != 0) {
            this.imei = imei;
        } else {
            this.imei = SdkSession.INSTANCE.prepareClient().getDeviceId();
        }
    }

    /**
     * A value of "x" gives extras {"game_ext": {"ext": "x"}, "sdk_ext": {}}, while bundleId and
     * imei come from this().
     */
    public PaymentOptionalParams(String gameExtent) {
        this();
        extras = MapsKt.mapOf(TuplesKt.to("game_ext", MapsKt.mapOf(TuplesKt.to("ext", gameExtent))), TuplesKt.to("sdk_ext", MapsKt.emptyMap()));
    }

    // Writes only the fields that differ from their defaults, unless defaults are to be encoded
    public static final void writeSelf(PaymentOptionalParams self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // areEqual compares by equals, so any empty map counts as the default and is skipped.
        if (!Intrinsics.areEqual(self.extras, MapsKt.emptyMap()) || output.shouldEncodeElementDefault(serialDesc, 0)) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            output.encodeSerializableElement(serialDesc, 0, new LinkedHashMapSerializer<>(stringSerializer, new LinkedHashMapSerializer<>(stringSerializer, stringSerializer)), self.extras);
        }
        SdkSession session = SdkSession.INSTANCE;
        // The default is read from the session again at write time, so a bundleId captured earlier
        // is written whenever the session now reports a different package name.
        if (!Intrinsics.areEqual(self.bundleId, session.prepareClient().getPackageName()) || output.shouldEncodeElementDefault(serialDesc, 1)) {
            output.encodeStringElement(serialDesc, 1, self.bundleId);
        }
        if (!Intrinsics.areEqual(self.imei, session.prepareClient().getDeviceId()) || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeStringElement(serialDesc, 2, self.imei);
        }
    }

    public final String toJsonString() {
        // Whether default values appear in the output depends on the configuration of the shared
        // Json instance from JsonCodec, through shouldEncodeElementDefault.
        return JsonCodec.INSTANCE.getJson().encodeToString(Companion.serializer(), this);
    }

    public static final class Companion {
        private Companion() {}

        public final KSerializer<PaymentOptionalParams> serializer() {
            return Serializer.INSTANCE;
        }
    }

    /**
     * Stateless singleton; its descriptor is built once in the static block below.
     */
    public static final class Serializer implements GeneratedSerializer<PaymentOptionalParams> {
        public static final Serializer INSTANCE = new Serializer();
        private static final SerialDescriptor descriptor;

        static {
            // Declaration order fixes the indices used by writeSelf and deserialize(): 0 is ext, 1 is
            // bundle_id and 2 is imei. Each field is marked optional (true).
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("games.damo.albedor.payment.PaymentOptionalParams", INSTANCE, 3);
            generatedDescriptor.addElement("ext", true);
            generatedDescriptor.addElement("bundle_id", true);
            generatedDescriptor.addElement("imei", true);
            descriptor = generatedDescriptor;
        }

        private Serializer() {}

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, PaymentOptionalParams value) {
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            PaymentOptionalParams.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Order must match the descriptor indices: the nested map serializer for index 0, then
            // the string serializer for indices 1 and 2.
            return new KSerializer[]{new LinkedHashMapSerializer<>(stringSerializer, new LinkedHashMapSerializer<>(stringSerializer, stringSerializer)), stringSerializer, stringSerializer};
        }

        @Override
        public PaymentOptionalParams deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            Map extras;
            String bundleId;
            String imei;
            int seenMask;
            // When input.decodeSequentially() is true, all three fields are read in order and seenMask gets every
            // bit, so the constructor takes them all as given. Otherwise fields arrive by index
            // until -1.
            if (!input.decodeSequentially()) {
                extras = null;
                bundleId = null;
                imei = null;
                seenMask = 0;
                while (true) {
                    // -1 marks the end of the object; any other index outside 0 to 2 raises
                    // UnknownFieldException.
                    int index = input.decodeElementIndex(desc);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                throw new UnknownFieldException(index);
                            }
                            imei = input.decodeStringElement(desc, 2);
                            seenMask |= 4;
                            continue;
                        }
                        bundleId = input.decodeStringElement(desc, 1);
                        seenMask |= 2;
                        continue;
                    }
                    StringSerializer stringSerializer = StringSerializer.INSTANCE;
                    LinkedHashMapSerializer mapSerializer = new LinkedHashMapSerializer<>(stringSerializer, new LinkedHashMapSerializer<>(stringSerializer, stringSerializer));
                    // When "ext" appears a second time, the map already decoded is passed in as
                    // the previous value; on the first read null is passed.
                    extras = (Map) ((seenMask & 1) != 0 ? input.decodeSerializableElement(desc, 0, mapSerializer, extras) : input.decodeSerializableElement(desc, 0, mapSerializer, null));
                    seenMask |= 1;
                }
            } else {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                extras = (Map) input.decodeSerializableElement(desc, 0, new LinkedHashMapSerializer<>(stringSerializer, new LinkedHashMapSerializer<>(stringSerializer, stringSerializer)), null);
                bundleId = input.decodeStringElement(desc, 1);
                imei = input.decodeStringElement(desc, 2);
                // Integer.MAX_VALUE has every low bit set, including 1, 2 and 4.
                seenMask = Integer.MAX_VALUE;
            }
            input.endStructure(desc);
            // Fields that never arrived are still null here, and the constructor replaces them by
            // checking seenMask.
            return new PaymentOptionalParams(seenMask, extras, bundleId, imei, null);
        }
    }
}
