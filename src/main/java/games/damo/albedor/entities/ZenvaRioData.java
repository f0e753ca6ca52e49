/*
 * Holds the optional ZenvaRio record, reduces its remaining active time and stores the whole
 * object as JSON. toString encodes with JsonCodec's Json, whose encodeDefaults setting makes write
 * emit anti_addiction even when it is null. deductTime saves that text whenever it changes the
 * time, and deserialize accepts the field missing or null.
 */
package games.damo.albedor.entities;

import app.config.SdkSession;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

/**
 * Wraps an optional ZenvaRio. Its JSON form is what saveState stores under the
 * anti_addiction_online preference.
 */
public final class ZenvaRioData {
    public static final ZenvaRioCompanion Companion = new ZenvaRioCompanion(null);
    /**
     * Null means there is no record, and deductTime then does nothing. setZenvaRio does not store
     * anything; only a later change made by deductTime is saved.
     */
    private ZenvaRio zenvaRio;

    public static final class ZenvaRioSerializer implements GeneratedSerializer {
        public static final ZenvaRioSerializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            ZenvaRioSerializer zenvaRioSerializer = new ZenvaRioSerializer();
            INSTANCE = zenvaRioSerializer;
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.ZenvaRioOnline", zenvaRioSerializer, 1);
            // The true flag marks the single element as optional, so input without it still
            // decodes.
            pluginDescriptor.addElement("anti_addiction", true);
            descriptor = pluginDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (ZenvaRioData) value);
        }

        private ZenvaRioSerializer() {
        }

        public void serialize(Encoder encoder, ZenvaRioData value) {
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            ZenvaRioData.write(value, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }

        @Override
        public ZenvaRioData deserialize(Decoder serialDecoder) {
            SerialDescriptor descriptor2 = descriptor;
            CompositeDecoder input = serialDecoder.beginStructure(descriptor2);
            ZenvaRio zenvaRio = null;
            boolean reading = true;
            int seen = 0;
            if (input.decodeSequentially()) {
                // Sequential mode reads the element once, with no earlier value to merge.
                zenvaRio = (ZenvaRio)input.decodeNullableSerializableElement(descriptor2, 0, ZenvaRio.Companion.serializer(), null);
                seen = Integer.MAX_VALUE;
            }
            else {
                while (reading) {
                    int index = input.decodeElementIndex(descriptor2);
                    if (index == -1) {
                        reading = false;
                    }
                    else if (index == 0) {
                        // When bit 1 is already set, the earlier value is passed to input.decodeNullableSerializableElement.
                        // Otherwise the field is read fresh.
                        zenvaRio = (ZenvaRio)((seen & 1) != 0 ? input.decodeNullableSerializableElement(descriptor2, 0, ZenvaRio.Companion.serializer(), zenvaRio) : input.decodeNullableSerializableElement(descriptor2, 0, ZenvaRio.Companion.serializer(), null));
                        seen |= 1;
                    }
                    else {
                        throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(descriptor2);
            // seen is Integer.MAX_VALUE in sequential mode, so bit 1 is set and the decoded value
            // is kept.
            return new ZenvaRioData(seen, zenvaRio, null);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The serializer is wrapped as nullable, so an explicit null in the input decodes
            // instead of failing.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(ZenvaRio.Companion.serializer())};
        }
    }

    public static final class ZenvaRioCompanion {
        private ZenvaRioCompanion() {
        }

        public final KSerializer<ZenvaRioData> serializer() {
            return ZenvaRioSerializer.INSTANCE;
        }

        public ZenvaRioCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ZenvaRioData() {
    }

    /**
     * When bit 1 of seen is clear, zenvaRio stays null, so a missing field decodes as absent
     * instead of failing.
     */
    public ZenvaRioData(int seen, ZenvaRio zenvaRio, SerializationConstructorMarker marker) {
        if ((seen & 1) != 0) {
            this.zenvaRio = zenvaRio;
        }
        else {
            this.zenvaRio = null;
        }
    }

    private final void saveState() {
        // Stores toString(), so the saved text is the same JSON the serializer produces, e.g.
        // {"anti_addiction":null} when there is no record.
        SdkSession.INSTANCE.getPreferences().putStoredValue("anti_addiction_online", toString());
    }

    public static final void write(ZenvaRioData self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // A non-null zenvaRio is always written. A null one is written only when
        // output.shouldEncodeElementDefault(serialDesc, 0) is true.
        if (!Intrinsics.areEqual(self.zenvaRio, null) || output.shouldEncodeElementDefault(serialDesc, 0)) {
            output.encodeNullableSerializableElement(serialDesc, 0, ZenvaRio.Companion.serializer(), self.zenvaRio);
        }
    }

    public final ZenvaRio getZenvaRio() {
        return this.zenvaRio;
    }

    /**
     * Requires SdkSession app settings; when they are null, this throws NullPointerException
     * before anything else happens.
     */
    public final void deductTime(int time) {
        ZenvaRio zenvaRio;
        AppConfig gkAppSettings = SdkSession.INSTANCE.getAppSettings();
        if (gkAppSettings == null) {
            throw new NullPointerException();
        }
        // Nothing changes when the ZenvaRio config is unavailable or there is no record.
        if (!gkAppSettings.getZenvaRioConfig().isAvailable() || (zenvaRio = this.zenvaRio) == null) {
            return;
        }
        // Only a positive remaining time is reduced, and the result is not clamped. Left 30 with
        // time 10 gives 20 and adds 10 to spent time; left 5 with time 10 gives -5, after which
        // later calls change nothing.
        if (zenvaRio.getLeftActiveTimeDuration() > 0) {
            zenvaRio.setLeftActiveTimeDuration(zenvaRio.getLeftActiveTimeDuration() - time);
            zenvaRio.setClientActiveSpentTime(zenvaRio.getClientActiveSpentTime() + time);
            // The record is saved only when the time actually changed.
            saveState();
        }
    }

    public final void setZenvaRio(ZenvaRio zenvaRio) {
        this.zenvaRio = zenvaRio;
    }

    @Override
    public String toString() {
        return JsonCodec.INSTANCE.getJson().encodeToString(Companion.serializer(), this);
    }
}
