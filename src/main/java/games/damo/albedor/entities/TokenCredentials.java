/*
 * Credentials made of a platform token and a nickname, with kotlinx serialization support written
 * out in full. The descriptor lists an optional reCaptchaToken and a required token and
 * platformNickname. deserialize records which of them were read in a bit mask, and the mask
 * constructor throws MissingFieldException when a required one is absent. write lets
 * Credentials.writeSelf handle the superclass's part before writing indices 1 and 2.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.DefaultConstructorMarker;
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

public final class TokenCredentials extends Credentials {
    public static final TokenCredentialsCompanion Companion = new TokenCredentialsCompanion(null);
    private String token;
    private String platformNickname;

    public static final class TokenCredentialsSerializer implements GeneratedSerializer {
        public static final TokenCredentialsSerializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            // The single instance is created before the descriptor, because the descriptor takes
            // it as its serializer.
            TokenCredentialsSerializer tokenCredentialsSerializer = new TokenCredentialsSerializer();
            INSTANCE = tokenCredentialsSerializer;
            // The order of the elements fixes indices 0, 1 and 2 used by write and deserialize. Reordering
            // or renaming them changes the encoded form.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.AccessTokenVerifiedCredentials", tokenCredentialsSerializer, 3);
            pluginDescriptor.addElement("reCaptchaToken", true);
            pluginDescriptor.addElement("token", false);
            pluginDescriptor.addElement("platformNickname", false);
            descriptor = pluginDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (TokenCredentials) value);
        }

        private TokenCredentialsSerializer() {
        }

        public void serialize(Encoder encoder, TokenCredentials value) {
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            TokenCredentials.write(value, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }

        @Override
        public TokenCredentials deserialize(Decoder serialDecoder) {
            String platformNickname;
            String token;
            int seen;
            SerialDescriptor descriptor2 = descriptor;
            CompositeDecoder input = serialDecoder.beginStructure(descriptor2);
            String reCaptchaToken = null;
            // In sequential mode all three elements are read in order, and every bit is treated as
            // present.
            if (input.decodeSequentially()) {
                reCaptchaToken = input.decodeStringElement(descriptor2, 0);
                token = input.decodeStringElement(descriptor2, 1);
                seen = Integer.MAX_VALUE;
                platformNickname = input.decodeStringElement(descriptor2, 2);
            } else {
                // All three values start as null here and stay null unless their element appears.
                platformNickname = reCaptchaToken;
                token = platformNickname;
                // Bits 1, 2 and 4 mark reCaptchaToken, token and platformNickname; e.g.
                // {"token":"t","platformNickname":"n"} gives 6, which passes the constructor's
                // checks.
                int seenBits = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(descriptor2);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        reCaptchaToken = input.decodeStringElement(descriptor2, 0);
                        seenBits |= 1;
                    } else if (index == 1) {
                        token = input.decodeStringElement(descriptor2, 1);
                        seenBits |= 2;
                    } else if (index == 2) {
                        platformNickname = input.decodeStringElement(descriptor2, 2);
                        seenBits |= 4;
                    } else {
                        // An index outside 0 to 2 stops decoding with an exception.
                        throw new UnknownFieldException(index);
                    }
                }
                seen = seenBits;
            }
            input.endStructure(descriptor2);
            return new TokenCredentials(seen, reCaptchaToken, token, platformNickname, null);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // These three match the descriptor elements in order, and each one decodes a non-null
            // string.
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer};
        }
    }

    public static final class TokenCredentialsCompanion {
        private TokenCredentialsCompanion() {
        }

        public TokenCredentialsCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<TokenCredentials> serializer() {
            return TokenCredentialsSerializer.INSTANCE;
        }
    }

    /**
     * The mask and reCaptchaToken go to Credentials first. Then a clear bit 2 or 4 fails with the
     * missing field's name; e.g. mask 3 lacks bit 4 and throws
     * MissingFieldException("platformNickname").
     */
    public TokenCredentials(int seen, String reCaptchaToken, String token, String platformNickname, SerializationConstructorMarker marker) {
        super(seen, reCaptchaToken, (SerializationConstructorMarker) null);
        if ((seen & 2) == 0) {
            throw new MissingFieldException("token");
        }
        this.token = token;
        if ((seen & 4) == 0) {
            throw new MissingFieldException("platformNickname");
        }
        this.platformNickname = platformNickname;
    }

    public static final void write(TokenCredentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // writeSelf runs first, so the superclass's part comes before the token and the nickname
        // in the output.
        Credentials.writeSelf(self, output, serialDesc);
        output.encodeStringElement(serialDesc, 1, self.getToken());
        output.encodeStringElement(serialDesc, 2, self.getPlatformNickname());
    }

    /**
     * Direct constructor; unlike the mask constructor, it performs no presence checks.
     */
    public TokenCredentials(String token, String platformNickname) {
        super();
        this.token = token;
        this.platformNickname = platformNickname;
    }

    @Override
    public String getPlatformNickname() {
        return platformNickname;
    }

    public String getToken() {
        return this.token;
    }
}
