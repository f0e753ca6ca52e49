/*
 * Holds seventeen strings that describe a device and game client, and serializes them with
 * snake_case element names through a kotlinx.serialization GeneratedSerializer. toJson and
 * toString both return JSON made by running Companion.serializer() through the Json from
 * JsonCodec.INSTANCE. Decoding collects the strings plus a 17-bit presence mask and hands both to
 * the constructor that checks the mask; it rejects any element that is absent. Encoding through
 * write$Self writes every element in descriptor order. adid, gameLanguage and idfa can be replaced
 * through setters; the other fields are final.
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

public final class ClientInfo {
    /**
     * The single Companion instance. Its serializer() returns Serializer.INSTANCE.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * adid, gameLanguage and idfa are not final so that their setters can replace them. A change
     * alters equals, hashCode and the JSON text, so don't mutate an instance while it is used as a
     * hash key.
     */
    private String adid;
    /**
     * Fields are declared alphabetically, but the serial order comes from the descriptor, not from
     * declaration order.
     */
    private final String androidId;
    private final String clientBuildVersion;
    private final String clientVersion;
    private final String deviceBrand;
    private final String deviceId;
    private final String deviceModel;
    private final String gameCode;
    private String gameLanguage;
    private String idfa;
    private final String idfv;
    private final String jailBreak;
    private final String os;
    private final String osVersion;
    private final String packageName;
    private final String sdkVersion;
    private final String storeCode;

    public static final class Companion {
        /**
         * Ignores the marker and delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<ClientInfo> serializer() {
            return Serializer.INSTANCE;
        }

        private Companion() {
        }
    }

    public final String getClientVersion() {
        return this.clientVersion;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getDeviceModel() {
        return this.deviceModel;
    }

    public final String getGameCode() {
        return this.gameCode;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getStoreCode() {
        return this.storeCode;
    }

    /**
     * A null argument is rejected. "<set-?>" is only the parameter name put in the exception
     * message.
     */
    public final void setAdid(String adid) {
        Intrinsics.checkNotNullParameter(adid, "<set-?>");
        this.adid = adid;
    }

    public final void setGameLanguage(String gameLanguage) {
        Intrinsics.checkNotNullParameter(gameLanguage, "<set-?>");
        this.gameLanguage = gameLanguage;
    }

    public final void setIdfa(String idfa) {
        Intrinsics.checkNotNullParameter(idfa, "<set-?>");
        this.idfa = idfa;
    }

    /**
     * Returns the same JSON text as toString, which is overridden below.
     */
    public final String toJson() {
        return toString();
    }

    public static final class Serializer implements GeneratedSerializer<ClientInfo> {
        /**
         * INSTANCE is set in its declaration, which runs before the static block below because
         * static initializers run in textual order. The descriptor there receives INSTANCE, so
         * moving this line below that block would pass null.
         */
        public static final Serializer INSTANCE = new Serializer();
        private static final SerialDescriptor descriptor;

        private Serializer() {
        }

        static {
            // Element order fixes the index used in the decoder switch, the presence bit (1 <<
            // index) and the write order in write$Self. For example, android_id is index 16 with
            // bit 65536. The count 17 must equal the number of addElement(...) calls.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.ClientInfo", INSTANCE, 17);
            pluginGeneratedSerialDescriptor.addElement("game_code", false);
            pluginGeneratedSerialDescriptor.addElement("store_code", false);
            pluginGeneratedSerialDescriptor.addElement("device_id", false);
            pluginGeneratedSerialDescriptor.addElement("package_name", false);
            pluginGeneratedSerialDescriptor.addElement("sdk_version", false);
            pluginGeneratedSerialDescriptor.addElement("os", false);
            pluginGeneratedSerialDescriptor.addElement("os_version", false);
            pluginGeneratedSerialDescriptor.addElement("idfa", false);
            pluginGeneratedSerialDescriptor.addElement("idfv", false);
            pluginGeneratedSerialDescriptor.addElement("device_model", false);
            pluginGeneratedSerialDescriptor.addElement("device_brand", false);
            pluginGeneratedSerialDescriptor.addElement("client_version", false);
            pluginGeneratedSerialDescriptor.addElement("client_build_version", false);
            pluginGeneratedSerialDescriptor.addElement("game_lang", false);
            // jailBreak is the one camelCase name. It is the exact JSON key, and the constructor's
            // MissingFieldException uses the same text.
            pluginGeneratedSerialDescriptor.addElement("jailBreak", false);
            pluginGeneratedSerialDescriptor.addElement("adid", false);
            pluginGeneratedSerialDescriptor.addElement("android_id", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Seventeen StringSerializer entries, one per index 0..16. The count must match the
            // descriptor.
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public ClientInfo deserialize(Decoder decoder) {
            String gameCode;
            String storeCode;
            String deviceId;
            String packageName;
            String sdkVersion;
            String os;
            String osVersion;
            String idfa;
            String idfv;
            String deviceModel;
            String deviceBrand;
            String clientVersion;
            String clientBuildVersion;
            String gameLanguage;
            String jailBreak;
            String adid;
            String androidId;
            int seenFields;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            // When input.decodeSequentially() is true, each element is read once in index order. seenFields becomes
            // Integer.MAX_VALUE, whose low 17 bits are all set, so every presence check passes.
            if (input.decodeSequentially()) {
                gameCode = input.decodeStringElement(desc, 0);
                storeCode = input.decodeStringElement(desc, 1);
                deviceId = input.decodeStringElement(desc, 2);
                packageName = input.decodeStringElement(desc, 3);
                sdkVersion = input.decodeStringElement(desc, 4);
                os = input.decodeStringElement(desc, 5);
                osVersion = input.decodeStringElement(desc, 6);
                idfa = input.decodeStringElement(desc, 7);
                idfv = input.decodeStringElement(desc, 8);
                deviceModel = input.decodeStringElement(desc, 9);
                deviceBrand = input.decodeStringElement(desc, 10);
                clientVersion = input.decodeStringElement(desc, 11);
                clientBuildVersion = input.decodeStringElement(desc, 12);
                gameLanguage = input.decodeStringElement(desc, 13);
                jailBreak = input.decodeStringElement(desc, 14);
                adid = input.decodeStringElement(desc, 15);
                androidId = input.decodeStringElement(desc, 16);
                seenFields = Integer.MAX_VALUE;
            } else {
                // Every local starts null and the mask starts at 0, so any element absent from the
                // input keeps its bit clear and fails the constructor check.
                seenFields = 0;
                gameCode = null;
                storeCode = null;
                deviceId = null;
                packageName = null;
                sdkVersion = null;
                os = null;
                osVersion = null;
                idfa = null;
                idfv = null;
                deviceModel = null;
                deviceBrand = null;
                clientVersion = null;
                clientBuildVersion = null;
                gameLanguage = null;
                jailBreak = null;
                adid = null;
                androidId = null;
                boolean reading = true;
                while (reading) {
                    // -1 ends the loop. If an index repeats, the later value overwrites the
                    // earlier one and the bit is simply set again.
                    int index = input.decodeElementIndex(desc);
                    // Each case sets bit 1 << index. Example: input with only game_code and os
                    // gives 1 | 32 = 33; the constructor passes bit 1 but throws for store_code,
                    // since 33 & 2 = 0.
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            gameCode = input.decodeStringElement(desc, 0);
                            seenFields |= 1;
                            break;
                        case 1:
                            storeCode = input.decodeStringElement(desc, 1);
                            seenFields |= 2;
                            break;
                        case 2:
                            deviceId = input.decodeStringElement(desc, 2);
                            seenFields |= 4;
                            break;
                        case 3:
                            packageName = input.decodeStringElement(desc, 3);
                            seenFields |= 8;
                            break;
                        case 4:
                            sdkVersion = input.decodeStringElement(desc, 4);
                            seenFields |= 16;
                            break;
                        case 5:
                            os = input.decodeStringElement(desc, 5);
                            seenFields |= 32;
                            break;
                        case 6:
                            osVersion = input.decodeStringElement(desc, 6);
                            seenFields |= 64;
                            break;
                        case 7:
                            idfa = input.decodeStringElement(desc, 7);
                            seenFields |= 128;
                            break;
                        case 8:
                            idfv = input.decodeStringElement(desc, 8);
                            seenFields |= 256;
                            break;
                        case 9:
                            deviceModel = input.decodeStringElement(desc, 9);
                            seenFields |= 512;
                            break;
                        case 10:
                            deviceBrand = input.decodeStringElement(desc, 10);
                            seenFields |= 1024;
                            break;
                        case 11:
                            clientVersion = input.decodeStringElement(desc, 11);
                            seenFields |= 2048;
                            break;
                        case 12:
                            clientBuildVersion = input.decodeStringElement(desc, 12);
                            seenFields |= 4096;
                            break;
                        case 13:
                            gameLanguage = input.decodeStringElement(desc, 13);
                            seenFields |= 8192;
                            break;
                        case 14:
                            jailBreak = input.decodeStringElement(desc, 14);
                            seenFields |= 16384;
                            break;
                        case 15:
                            adid = input.decodeStringElement(desc, 15);
                            seenFields |= 32768;
                            break;
                        case 16:
                            androidId = input.decodeStringElement(desc, 16);
                            seenFields |= 65536;
                            break;
                        default:
                            // Any index above 16 means the descriptor and this switch disagree.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed before construction, so a missing-field error comes after
            // endStructure has run.
            input.endStructure(desc);
            // The mask and all seventeen values go positionally in index order; a swapped argument
            // would silently mislabel a field.
            return new ClientInfo(seenFields, gameCode, storeCode, deviceId, packageName, sdkVersion, os, osVersion, idfa, idfv, deviceModel, deviceBrand, clientVersion, clientBuildVersion, gameLanguage, jailBreak, adid, androidId, null);
        }

        @Override
        public void serialize(Encoder encoder, ClientInfo value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            ClientInfo.write$Self(value, output, desc);
            output.endStructure(desc);
        }
    }

    @Override
    public String toString() {
        // Encodes the whole object again on every call, with nothing cached. Keys are the serial
        // names, such as game_code, and the exact text depends on how the shared Json instance is
        // configured.
        return JsonCodec.INSTANCE.getJson().encodeToString(Companion.serializer(), this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClientInfo)) {
            return false;
        }
        ClientInfo that = (ClientInfo) other;
        // Compares all seventeen fields in descriptor order with null-tolerant areEqual. The
        // instanceof test is enough because the class is final.
        return Intrinsics.areEqual(this.gameCode, that.gameCode) && Intrinsics.areEqual(this.storeCode, that.storeCode) && Intrinsics.areEqual(this.deviceId, that.deviceId) && Intrinsics.areEqual(this.packageName, that.packageName) && Intrinsics.areEqual(this.sdkVersion, that.sdkVersion) && Intrinsics.areEqual(this.os, that.os) && Intrinsics.areEqual(this.osVersion, that.osVersion) && Intrinsics.areEqual(this.idfa, that.idfa) && Intrinsics.areEqual(this.idfv, that.idfv) && Intrinsics.areEqual(this.deviceModel, that.deviceModel) && Intrinsics.areEqual(this.deviceBrand, that.deviceBrand) && Intrinsics.areEqual(this.clientVersion, that.clientVersion) && Intrinsics.areEqual(this.clientBuildVersion, that.clientBuildVersion) && Intrinsics.areEqual(this.gameLanguage, that.gameLanguage) && Intrinsics.areEqual(this.jailBreak, that.jailBreak) && Intrinsics.areEqual(this.adid, that.adid) && Intrinsics.areEqual(this.androidId, that.androidId);
    }

    @Override
    public int hashCode() {
        // Folds the same seventeen fields in the same order as equals, with result * 31 + hash, a
        // null field counting as 0, and int overflow wrapping. An instance whose fields are all
        // null hashes to 0.
        int result = this.gameCode != null ? this.gameCode.hashCode() : 0;
        result = result * 31 + (this.storeCode != null ? this.storeCode.hashCode() : 0);
        result = result * 31 + (this.deviceId != null ? this.deviceId.hashCode() : 0);
        result = result * 31 + (this.packageName != null ? this.packageName.hashCode() : 0);
        result = result * 31 + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0);
        result = result * 31 + (this.os != null ? this.os.hashCode() : 0);
        result = result * 31 + (this.osVersion != null ? this.osVersion.hashCode() : 0);
        result = result * 31 + (this.idfa != null ? this.idfa.hashCode() : 0);
        result = result * 31 + (this.idfv != null ? this.idfv.hashCode() : 0);
        result = result * 31 + (this.deviceModel != null ? this.deviceModel.hashCode() : 0);
        result = result * 31 + (this.deviceBrand != null ? this.deviceBrand.hashCode() : 0);
        result = result * 31 + (this.clientVersion != null ? this.clientVersion.hashCode() : 0);
        result = result * 31 + (this.clientBuildVersion != null ? this.clientBuildVersion.hashCode() : 0);
        result = result * 31 + (this.gameLanguage != null ? this.gameLanguage.hashCode() : 0);
        result = result * 31 + (this.jailBreak != null ? this.jailBreak.hashCode() : 0);
        result = result * 31 + (this.adid != null ? this.adid.hashCode() : 0);
        return result * 31 + (this.androidId != null ? this.androidId.hashCode() : 0);
    }

    // Deserialization constructor; each bit of seenFields marks an element that was read.
    public ClientInfo(int seenFields, String gameCode, String storeCode, String deviceId, String packageName, String sdkVersion, String os, String osVersion, String idfa, String idfv, String deviceModel, String deviceBrand, String clientVersion, String clientBuildVersion, String gameLanguage, String jailBreak, String adid, String androidId, SerializationConstructorMarker marker) {
        // Checks run in index order and each assignment follows its own check, so the lowest
        // missing bit is the one reported. Integer.MAX_VALUE from the sequential path passes all
        // seventeen checks.
        if ((seenFields & 1) == 0) {
            throw new MissingFieldException("game_code");
        }
        this.gameCode = gameCode;
        if ((seenFields & 2) == 0) {
            throw new MissingFieldException("store_code");
        }
        this.storeCode = storeCode;
        if ((seenFields & 4) == 0) {
            throw new MissingFieldException("device_id");
        }
        this.deviceId = deviceId;
        if ((seenFields & 8) == 0) {
            throw new MissingFieldException("package_name");
        }
        this.packageName = packageName;
        if ((seenFields & 16) == 0) {
            throw new MissingFieldException("sdk_version");
        }
        this.sdkVersion = sdkVersion;
        if ((seenFields & 32) == 0) {
            throw new MissingFieldException("os");
        }
        this.os = os;
        if ((seenFields & 64) == 0) {
            throw new MissingFieldException("os_version");
        }
        this.osVersion = osVersion;
        if ((seenFields & 128) == 0) {
            throw new MissingFieldException("idfa");
        }
        this.idfa = idfa;
        if ((seenFields & 256) == 0) {
            throw new MissingFieldException("idfv");
        }
        this.idfv = idfv;
        if ((seenFields & 512) == 0) {
            throw new MissingFieldException("device_model");
        }
        this.deviceModel = deviceModel;
        if ((seenFields & 1024) == 0) {
            throw new MissingFieldException("device_brand");
        }
        this.deviceBrand = deviceBrand;
        if ((seenFields & 2048) == 0) {
            throw new MissingFieldException("client_version");
        }
        this.clientVersion = clientVersion;
        if ((seenFields & 4096) == 0) {
            throw new MissingFieldException("client_build_version");
        }
        this.clientBuildVersion = clientBuildVersion;
        if ((seenFields & 8192) == 0) {
            throw new MissingFieldException("game_lang");
        }
        this.gameLanguage = gameLanguage;
        if ((seenFields & 16384) == 0) {
            throw new MissingFieldException("jailBreak");
        }
        this.jailBreak = jailBreak;
        // The operands are swapped but this is the same test, for bit 15 (adid).
        if ((32768 & seenFields) == 0) {
            throw new MissingFieldException("adid");
        }
        this.adid = adid;
        if ((seenFields & 65536) == 0) {
            throw new MissingFieldException("android_id");
        }
        this.androidId = androidId;
    }

    /**
     * All seventeen arguments are required; a null in any one throws before any field is assigned.
     * Empty strings are accepted.
     */
    public ClientInfo(String gameCode, String storeCode, String deviceId, String packageName, String sdkVersion, String os, String osVersion, String idfa, String idfv, String deviceModel, String deviceBrand, String clientVersion, String clientBuildVersion, String gameLanguage, String jailBreak, String adid, String androidId) {
        Intrinsics.checkNotNullParameter(gameCode, "gameCode");
        Intrinsics.checkNotNullParameter(storeCode, "storeCode");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(sdkVersion, "sdkVersion");
        Intrinsics.checkNotNullParameter(os, "os");
        Intrinsics.checkNotNullParameter(osVersion, "osVersion");
        Intrinsics.checkNotNullParameter(idfa, "idfa");
        Intrinsics.checkNotNullParameter(idfv, "idfv");
        Intrinsics.checkNotNullParameter(deviceModel, "deviceModel");
        Intrinsics.checkNotNullParameter(deviceBrand, "deviceBrand");
        Intrinsics.checkNotNullParameter(clientVersion, "clientVersion");
        Intrinsics.checkNotNullParameter(clientBuildVersion, "clientBuildVersion");
        Intrinsics.checkNotNullParameter(gameLanguage, "gameLanguage");
        Intrinsics.checkNotNullParameter(jailBreak, "jailBreak");
        Intrinsics.checkNotNullParameter(adid, "adid");
        Intrinsics.checkNotNullParameter(androidId, "androidId");
        this.gameCode = gameCode;
        this.storeCode = storeCode;
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.sdkVersion = sdkVersion;
        this.os = os;
        this.osVersion = osVersion;
        this.idfa = idfa;
        this.idfv = idfv;
        this.deviceModel = deviceModel;
        this.deviceBrand = deviceBrand;
        this.clientVersion = clientVersion;
        this.clientBuildVersion = clientBuildVersion;
        this.gameLanguage = gameLanguage;
        this.jailBreak = jailBreak;
        this.adid = adid;
        this.androidId = androidId;
    }

    /**
     * Writes every field at indices 0..16 with no condition, since none is optional in the
     * descriptor. It reads the fields directly, and its indices must match the addElement order.
     */
    public static final void write$Self(ClientInfo self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.gameCode);
        output.encodeStringElement(serialDesc, 1, self.storeCode);
        output.encodeStringElement(serialDesc, 2, self.deviceId);
        output.encodeStringElement(serialDesc, 3, self.packageName);
        output.encodeStringElement(serialDesc, 4, self.sdkVersion);
        output.encodeStringElement(serialDesc, 5, self.os);
        output.encodeStringElement(serialDesc, 6, self.osVersion);
        output.encodeStringElement(serialDesc, 7, self.idfa);
        output.encodeStringElement(serialDesc, 8, self.idfv);
        output.encodeStringElement(serialDesc, 9, self.deviceModel);
        output.encodeStringElement(serialDesc, 10, self.deviceBrand);
        output.encodeStringElement(serialDesc, 11, self.clientVersion);
        output.encodeStringElement(serialDesc, 12, self.clientBuildVersion);
        output.encodeStringElement(serialDesc, 13, self.gameLanguage);
        output.encodeStringElement(serialDesc, 14, self.jailBreak);
        output.encodeStringElement(serialDesc, 15, self.adid);
        output.encodeStringElement(serialDesc, 16, self.androidId);
    }
}
