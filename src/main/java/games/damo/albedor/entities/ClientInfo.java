package games.damo.albedor.entities;

/**
 * Device and client description, written out as JSON. Serial names are snake_case except
 * "jailBreak". All 17 elements are required when decoding. adid, gameLanguage and idfa are the
 * only fields that can change after construction.
 */
public final class ClientInfo {
    public static final Companion Companion = new Companion(null);
    private String adid;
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
        public Companion(i.c0.d.j_2 marker) {
            this();
        }

        public final j.a.i_2<ClientInfo> serializer() {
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
     * Rejects null. adid takes part in equals and hashCode, so changing it on an instance held in
     * a hash-based collection leaves that instance under a stale hash.
     */
    public final void setAdid(String adid) {
        i.c0.d.p.f(adid, "<set-?>");
        this.adid = adid;
    }

    /**
     * Rejects null. The value is serialized under "game_lang", not under the field name, and it
     * changes equals and hashCode.
     */
    public final void setGameLanguage(String gameLanguage) {
        i.c0.d.p.f(gameLanguage, "<set-?>");
        this.gameLanguage = gameLanguage;
    }

    /**
     * Rejects null. Like setAdid, this changes equals, hashCode and the JSON output.
     */
    public final void setIdfa(String idfa) {
        i.c0.d.p.f(idfa, "<set-?>");
        this.idfa = idfa;
    }

    /**
     * Returns the same text as toString: the full serializer output with all 17 elements.
     */
    public final String toJson() {
        return toString();
    }

    public static final class Serializer implements j.a.d0.w<ClientInfo> {
        public static final Serializer INSTANCE = new Serializer();
        private static final j.a.n_2 descriptor;

        private Serializer() {
        }

        static {
            // Element order fixes the index used in the decoder switch, the presence bit (1 <<
            // index) and the write order in write$Self. For example, android_id is index 16 with
            // bit 65536. The count 17 must equal the number of i(...) calls.
            j.a.d0.x0 pluginGeneratedSerialDescriptor = new j.a.d0.d1("games.damo.albedor.entities.ClientInfo", INSTANCE, 17);
            // false on every element makes each one required, so a payload missing any key fails
            // in the decoding constructor.
            pluginGeneratedSerialDescriptor.i("game_code", false);
            pluginGeneratedSerialDescriptor.i("store_code", false);
            pluginGeneratedSerialDescriptor.i("device_id", false);
            pluginGeneratedSerialDescriptor.i("package_name", false);
            pluginGeneratedSerialDescriptor.i("sdk_version", false);
            pluginGeneratedSerialDescriptor.i("os", false);
            pluginGeneratedSerialDescriptor.i("os_version", false);
            pluginGeneratedSerialDescriptor.i("idfa", false);
            pluginGeneratedSerialDescriptor.i("idfv", false);
            pluginGeneratedSerialDescriptor.i("device_model", false);
            pluginGeneratedSerialDescriptor.i("device_brand", false);
            pluginGeneratedSerialDescriptor.i("client_version", false);
            pluginGeneratedSerialDescriptor.i("client_build_version", false);
            pluginGeneratedSerialDescriptor.i("game_lang", false);
            // The only serial name in camelCase. Renaming it changes the JSON key.
            pluginGeneratedSerialDescriptor.i("jailBreak", false);
            pluginGeneratedSerialDescriptor.i("adid", false);
            pluginGeneratedSerialDescriptor.i("android_id", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public j.a.n_2 a() {
            return descriptor;
        }

        @Override
        public j.a.i_2<?>[] c() {
            // Seventeen string serializers, one per element, in descriptor order.
            j.a.d0.i1 stringSerializer = j.a.d0.i1.b;
            return new j.a.i_2[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public ClientInfo e(j.a.c_2 decoder) {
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
            i.c0.d.p.f(decoder, "decoder");
            j.a.n_2 desc = descriptor;
            j.a.a input = decoder.a(desc);
            // When input.v() is true, each element is read once in index order. seenFields becomes
            // Integer.MAX_VALUE, whose low 17 bits are all set, so every presence check passes.
            if (input.v()) {
                gameCode = input.l(desc, 0);
                storeCode = input.l(desc, 1);
                deviceId = input.l(desc, 2);
                packageName = input.l(desc, 3);
                sdkVersion = input.l(desc, 4);
                os = input.l(desc, 5);
                osVersion = input.l(desc, 6);
                idfa = input.l(desc, 7);
                idfv = input.l(desc, 8);
                deviceModel = input.l(desc, 9);
                deviceBrand = input.l(desc, 10);
                clientVersion = input.l(desc, 11);
                clientBuildVersion = input.l(desc, 12);
                gameLanguage = input.l(desc, 13);
                jailBreak = input.l(desc, 14);
                adid = input.l(desc, 15);
                androidId = input.l(desc, 16);
                seenFields = Integer.MAX_VALUE;
            } else {
                // Every local starts null and the mask starts at 0. An element absent from the
                // input therefore leaves its bit clear, and the constructor fails on it.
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
                    // -1 ends the object. A repeated index overwrites the earlier value and sets
                    // the same bit again.
                    int index = input.e(desc);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            gameCode = input.l(desc, 0);
                            seenFields |= 1;
                            break;
                        case 1:
                            storeCode = input.l(desc, 1);
                            seenFields |= 2;
                            break;
                        case 2:
                            deviceId = input.l(desc, 2);
                            seenFields |= 4;
                            break;
                        case 3:
                            packageName = input.l(desc, 3);
                            seenFields |= 8;
                            break;
                        case 4:
                            sdkVersion = input.l(desc, 4);
                            seenFields |= 16;
                            break;
                        case 5:
                            os = input.l(desc, 5);
                            seenFields |= 32;
                            break;
                        case 6:
                            osVersion = input.l(desc, 6);
                            seenFields |= 64;
                            break;
                        case 7:
                            idfa = input.l(desc, 7);
                            seenFields |= 128;
                            break;
                        case 8:
                            idfv = input.l(desc, 8);
                            seenFields |= 256;
                            break;
                        case 9:
                            deviceModel = input.l(desc, 9);
                            seenFields |= 512;
                            break;
                        case 10:
                            deviceBrand = input.l(desc, 10);
                            seenFields |= 1024;
                            break;
                        case 11:
                            clientVersion = input.l(desc, 11);
                            seenFields |= 2048;
                            break;
                        case 12:
                            clientBuildVersion = input.l(desc, 12);
                            seenFields |= 4096;
                            break;
                        case 13:
                            gameLanguage = input.l(desc, 13);
                            seenFields |= 8192;
                            break;
                        case 14:
                            jailBreak = input.l(desc, 14);
                            seenFields |= 16384;
                            break;
                        case 15:
                            adid = input.l(desc, 15);
                            seenFields |= 32768;
                            break;
                        case 16:
                            androidId = input.l(desc, 16);
                            seenFields |= 65536;
                            break;
                        default:
                            // Any index above 16 is rejected, carrying that index.
                            throw new j.a.z(index);
                    }
                }
            }
            // The structure is closed before construction, so a missing-element failure comes only
            // after all input has been consumed.
            input.c(desc);
            return new ClientInfo(seenFields, gameCode, storeCode, deviceId, packageName, sdkVersion, os, osVersion, idfa, idfv, deviceModel, deviceBrand, clientVersion, clientBuildVersion, gameLanguage, jailBreak, adid, androidId, null);
        }

        @Override
        public void b(j.a.g_2 encoder, ClientInfo value) {
            i.c0.d.p.f(encoder, "encoder");
            i.c0.d.p.f(value, "value");
            j.a.n_2 desc = descriptor;
            j.a.b_2 output = encoder.a(desc);
            ClientInfo.write$Self(value, output, desc);
            output.c(desc);
        }

        @Override
        public ClientInfo d(j.a.c_2 decoder, ClientInfo old) {
            i.c0.d.p.f(decoder, "decoder");
            i.c0.d.p.f(old, "old");
            j.a.d0.w.a.a(this, decoder, old);
            throw null;
        }
    }

    @Override
    public String toString() {
        // Encodes with the shared Json.Default instance, so keys are serial names such as
        // "game_code", not field names. Every call serializes all 17 fields.
        return Json.Default.getJson().d(Companion.serializer(), this);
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
        // Compares all 17 fields, including the mutable adid, gameLanguage and idfa, in the same
        // order that hashCode uses.
        return i.c0.d.p.a(this.gameCode, that.gameCode) && i.c0.d.p.a(this.storeCode, that.storeCode) && i.c0.d.p.a(this.deviceId, that.deviceId) && i.c0.d.p.a(this.packageName, that.packageName) && i.c0.d.p.a(this.sdkVersion, that.sdkVersion) && i.c0.d.p.a(this.os, that.os) && i.c0.d.p.a(this.osVersion, that.osVersion) && i.c0.d.p.a(this.idfa, that.idfa) && i.c0.d.p.a(this.idfv, that.idfv) && i.c0.d.p.a(this.deviceModel, that.deviceModel) && i.c0.d.p.a(this.deviceBrand, that.deviceBrand) && i.c0.d.p.a(this.clientVersion, that.clientVersion) && i.c0.d.p.a(this.clientBuildVersion, that.clientBuildVersion) && i.c0.d.p.a(this.gameLanguage, that.gameLanguage) && i.c0.d.p.a(this.jailBreak, that.jailBreak) && i.c0.d.p.a(this.adid, that.adid) && i.c0.d.p.a(this.androidId, that.androidId);
    }

    @Override
    public int hashCode() {
        // A 31-based polynomial over the fields in equals order, where null contributes 0. For two
        // fields a and b it would be a.hashCode() * 31 + b.hashCode(). int overflow wraps
        // silently.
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
    public ClientInfo(int seenFields, String gameCode, String storeCode, String deviceId, String packageName, String sdkVersion, String os, String osVersion, String idfa, String idfv, String deviceModel, String deviceBrand, String clientVersion, String clientBuildVersion, String gameLanguage, String jailBreak, String adid, String androidId, j.a.t marker) {
        // Checks run in index order, so the lowest missing index is the one reported. For example,
        // a mask of 0 fails on "game_code". Fields before the missing one are already assigned,
        // but the object is never returned.
        if ((seenFields & 1) == 0) {
            throw new j.a.j_2("game_code");
        }
        this.gameCode = gameCode;
        if ((seenFields & 2) == 0) {
            throw new j.a.j_2("store_code");
        }
        this.storeCode = storeCode;
        if ((seenFields & 4) == 0) {
            throw new j.a.j_2("device_id");
        }
        this.deviceId = deviceId;
        if ((seenFields & 8) == 0) {
            throw new j.a.j_2("package_name");
        }
        this.packageName = packageName;
        if ((seenFields & 16) == 0) {
            throw new j.a.j_2("sdk_version");
        }
        this.sdkVersion = sdkVersion;
        if ((seenFields & 32) == 0) {
            throw new j.a.j_2("os");
        }
        this.os = os;
        if ((seenFields & 64) == 0) {
            throw new j.a.j_2("os_version");
        }
        this.osVersion = osVersion;
        if ((seenFields & 128) == 0) {
            throw new j.a.j_2("idfa");
        }
        this.idfa = idfa;
        if ((seenFields & 256) == 0) {
            throw new j.a.j_2("idfv");
        }
        this.idfv = idfv;
        if ((seenFields & 512) == 0) {
            throw new j.a.j_2("device_model");
        }
        this.deviceModel = deviceModel;
        if ((seenFields & 1024) == 0) {
            throw new j.a.j_2("device_brand");
        }
        this.deviceBrand = deviceBrand;
        if ((seenFields & 2048) == 0) {
            throw new j.a.j_2("client_version");
        }
        this.clientVersion = clientVersion;
        if ((seenFields & 4096) == 0) {
            throw new j.a.j_2("client_build_version");
        }
        this.clientBuildVersion = clientBuildVersion;
        if ((seenFields & 8192) == 0) {
            throw new j.a.j_2("game_lang");
        }
        this.gameLanguage = gameLanguage;
        if ((seenFields & 16384) == 0) {
            throw new j.a.j_2("jailBreak");
        }
        this.jailBreak = jailBreak;
        // Bit 15 (32768) is adid. The operands are in the other order here, but the test is the
        // same as in the other checks.
        if ((32768 & seenFields) == 0) {
            throw new j.a.j_2("adid");
        }
        this.adid = adid;
        if ((seenFields & 65536) == 0) {
            throw new j.a.j_2("android_id");
        }
        this.androidId = androidId;
    }

    /**
     * Every argument must be non-null, and all are checked before any field is assigned. Argument
     * order follows the descriptor element order.
     */
    public ClientInfo(String gameCode, String storeCode, String deviceId, String packageName, String sdkVersion, String os, String osVersion, String idfa, String idfv, String deviceModel, String deviceBrand, String clientVersion, String clientBuildVersion, String gameLanguage, String jailBreak, String adid, String androidId) {
        i.c0.d.p.f(gameCode, "gameCode");
        i.c0.d.p.f(storeCode, "storeCode");
        i.c0.d.p.f(deviceId, "deviceId");
        i.c0.d.p.f(packageName, "packageName");
        i.c0.d.p.f(sdkVersion, "sdkVersion");
        i.c0.d.p.f(os, "os");
        i.c0.d.p.f(osVersion, "osVersion");
        i.c0.d.p.f(idfa, "idfa");
        i.c0.d.p.f(idfv, "idfv");
        i.c0.d.p.f(deviceModel, "deviceModel");
        i.c0.d.p.f(deviceBrand, "deviceBrand");
        i.c0.d.p.f(clientVersion, "clientVersion");
        i.c0.d.p.f(clientBuildVersion, "clientBuildVersion");
        i.c0.d.p.f(gameLanguage, "gameLanguage");
        i.c0.d.p.f(jailBreak, "jailBreak");
        i.c0.d.p.f(adid, "adid");
        i.c0.d.p.f(androidId, "androidId");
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
     * Writes all 17 elements unconditionally, in index order 0 to 16. No element has a default, so
     * none is skipped.
     */
    public static final void write$Self(ClientInfo self, j.a.b_2 output, j.a.n_2 serialDesc) {
        i.c0.d.p.f(self, "self");
        i.c0.d.p.f(output, "output");
        i.c0.d.p.f(serialDesc, "serialDesc");
        output.p(serialDesc, 0, self.gameCode);
        output.p(serialDesc, 1, self.storeCode);
        output.p(serialDesc, 2, self.deviceId);
        output.p(serialDesc, 3, self.packageName);
        output.p(serialDesc, 4, self.sdkVersion);
        output.p(serialDesc, 5, self.os);
        output.p(serialDesc, 6, self.osVersion);
        output.p(serialDesc, 7, self.idfa);
        output.p(serialDesc, 8, self.idfv);
        output.p(serialDesc, 9, self.deviceModel);
        output.p(serialDesc, 10, self.deviceBrand);
        output.p(serialDesc, 11, self.clientVersion);
        output.p(serialDesc, 12, self.clientBuildVersion);
        output.p(serialDesc, 13, self.gameLanguage);
        output.p(serialDesc, 14, self.jailBreak);
        output.p(serialDesc, 15, self.adid);
        output.p(serialDesc, 16, self.androidId);
    }
}
