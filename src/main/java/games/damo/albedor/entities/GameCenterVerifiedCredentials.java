/*
 * Credentials subtype carrying six string fields (token, public key URL, signature, salt,
 * timestamp and nickname), with a kotlinx serializer for them. The descriptor puts the optional
 * reCaptchaToken at element 0 and the six required fields at elements 1 to 6. deserialize collects
 * the strings and a bitmask of the elements seen, and the serialization constructor checks that
 * mask before assigning each field. serialize delegates to writeSelf, which lets the base class
 * write element 0 and then writes the six fields in index order.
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

public final class GameCenterVerifiedCredentials extends Credentials {
    private String token;
    private String publicKeyUrl;
    private String signature;
    private String salt;
    private String timestamp;
    /**
     * Kept apart from the base class's private field of the same name; the getPlatformNickname
     * override makes callers holding a Credentials reference see this value instead of the base's
     * empty string.
     */
    private String platformNickname;

    /**
     * These getters return the values set by the serialization constructor; none of these fields
     * has a setter in this class.
     */
    public String getToken() {
        return this.token;
    }

    public String getPublicKeyUrl() {
        return this.publicKeyUrl;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getSalt() {
        return this.salt;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String getPlatformNickname() {
        return this.platformNickname;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<GameCenterVerifiedCredentials> serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE = new Serializer();
        private static final SerialDescriptor descriptor;

        static {
            // The count 7 must match the number of addElement calls, and the position of each name
            // must match the bit checked in the constructor and the index used in writeSelf.
            PluginGeneratedSerialDescriptor pluginInitDescriptor = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.GameCenterVerifiedCredentials", INSTANCE, 7);
            pluginInitDescriptor.addElement("reCaptchaToken", true);
            pluginInitDescriptor.addElement("token", false);
            pluginInitDescriptor.addElement("publicKeyUrl", false);
            pluginInitDescriptor.addElement("signature", false);
            pluginInitDescriptor.addElement("salt", false);
            pluginInitDescriptor.addElement("timestamp", false);
            pluginInitDescriptor.addElement("platformNickname", false);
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
            serialize(encoder, (GameCenterVerifiedCredentials) value);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer stringSerializer = StringSerializer.INSTANCE;
            // Seven string serializers, one per descriptor element in order.
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public GameCenterVerifiedCredentials deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder beginStructure = decoder.beginStructure(desc);
            String str;
            String str2;
            String str3;
            String str4;
            String str5;
            String str6;
            String str7;
            int i;
            // Sequential mode delivers all seven elements in index order, so each is decoded
            // directly and the mask Integer.MAX_VALUE passes every presence check.
            if (beginStructure.decodeSequentially()) {
                String decodeStringElement = beginStructure.decodeStringElement(desc, 0);
                String decodeStringElement2 = beginStructure.decodeStringElement(desc, 1);
                String decodeStringElement3 = beginStructure.decodeStringElement(desc, 2);
                String decodeStringElement4 = beginStructure.decodeStringElement(desc, 3);
                String decodeStringElement5 = beginStructure.decodeStringElement(desc, 4);
                String decodeStringElement6 = beginStructure.decodeStringElement(desc, 5);
                str7 = beginStructure.decodeStringElement(desc, 6);
                i = Integer.MAX_VALUE;
                str6 = decodeStringElement6;
                str5 = decodeStringElement5;
                str4 = decodeStringElement4;
                str3 = decodeStringElement3;
                str2 = decodeStringElement2;
                str = decodeStringElement;
            } else {
                String str8 = null;
                String str9 = null;
                String str10 = null;
                String str11 = null;
                String str12 = null;
                String str13 = null;
                String str14 = null;
                int i2 = 0;
                while (true) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(desc);
                    // Case -1 copies the locals out and breaks out of the switch, and the break
                    // after the switch then leaves the loop. Every other case ends in continue,
                    // which skips that break and reads the next index.
                    switch (decodeElementIndex){
                        case -1: str = str8;
                        str2 = str9;
                        str3 = str10;
                        str4 = str11;
                        str5 = str12;
                        str6 = str13;
                        str7 = str14;
                        i = i2;
                        break;
                        // Each element sets bit 1 << index: token sets 2, publicKeyUrl 4, and so
                        // on up to platformNickname at 64. A full object gives 127, or 126 when
                        // the token is absent.
                        case 0: str8 = beginStructure.decodeStringElement(desc, 0);
                        i2 |= 1;
                        continue;
                        case 1: str9 = beginStructure.decodeStringElement(desc, 1);
                        i2 |= 2;
                        continue;
                        case 2: str10 = beginStructure.decodeStringElement(desc, 2);
                        i2 |= 4;
                        continue;
                        case 3: str11 = beginStructure.decodeStringElement(desc, 3);
                        i2 |= 8;
                        continue;
                        case 4: str12 = beginStructure.decodeStringElement(desc, 4);
                        i2 |= 16;
                        continue;
                        case 5: str13 = beginStructure.decodeStringElement(desc, 5);
                        i2 |= 32;
                        continue;
                        case 6: str14 = beginStructure.decodeStringElement(desc, 6);
                        i2 |= 64;
                        continue;
                        // An index outside 0 to 6 is rejected here.
                        default: throw new UnknownFieldException(decodeElementIndex);
                    }
                    break;
                }
            }
            beginStructure.endStructure(desc);
            // Any element never read is still null here; the constructor rejects that for required
            // fields, while a missing reCaptchaToken becomes "".
            return new GameCenterVerifiedCredentials(i, str, str2, str3, str4, str5, str6, str7, null);
        }

        
        
        /**
         * Opens a structure for the descriptor, writes through writeSelf and closes it, passing
         * the same descriptor to begin and end.
         */
        public void serialize(Encoder encoder, GameCenterVerifiedCredentials obj) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(obj, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder beginStructure = encoder.beginStructure(desc);
            GameCenterVerifiedCredentials.writeSelf(obj, beginStructure, desc);
            beginStructure.endStructure(desc);
        }
    }
    
    public static final Companion Companion = new Companion(null);
    
    // Bit n of seen is set when serialized element n was present.
    public GameCenterVerifiedCredentials(int seen, String reCaptchaToken, String token, String publicKeyUrl, String signature, String salt, String timestamp, String platformNickname, SerializationConstructorMarker serializationConstructorMarker) {
        super(seen, reCaptchaToken, (SerializationConstructorMarker) null);
        // Fields are checked in element order and assigned as each check passes. With mask 111
        // (everything but salt, 16), token, publicKeyUrl and signature are assigned before
        // MissingFieldException("salt") is thrown, so only the first missing field is named.
        if ((seen & 2) == 0) {
            throw new MissingFieldException("token");
        } else {
            this.token = token;
            if ((seen & 4) == 0) {
                throw new MissingFieldException("publicKeyUrl");
            } else {
                this.publicKeyUrl = publicKeyUrl;
                if ((seen & 8) == 0) {
                    throw new MissingFieldException("signature");
                } else {
                    this.signature = signature;
                    if ((seen & 16) == 0) {
                        throw new MissingFieldException("salt");
                    } else {
                        this.salt = salt;
                        if ((seen & 32) == 0) {
                            throw new MissingFieldException("timestamp");
                        } else {
                            this.timestamp = timestamp;
                            if ((seen & 64) == 0) {
                                throw new MissingFieldException("platformNickname");
                            } else {
                                this.platformNickname = platformNickname;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * The base writer may skip element 0 when the token is empty, but elements 1 to 6 are written
     * every time, so the output carries every field the decoder requires.
     */
    public static final void writeSelf(GameCenterVerifiedCredentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        Credentials.writeSelf(self, output, serialDesc);
        output.encodeStringElement(serialDesc, 1, self.getToken());
        output.encodeStringElement(serialDesc, 2, self.getPublicKeyUrl());
        output.encodeStringElement(serialDesc, 3, self.getSignature());
        output.encodeStringElement(serialDesc, 4, self.getSalt());
        output.encodeStringElement(serialDesc, 5, self.getTimestamp());
        output.encodeStringElement(serialDesc, 6, self.getPlatformNickname());
    }
}
