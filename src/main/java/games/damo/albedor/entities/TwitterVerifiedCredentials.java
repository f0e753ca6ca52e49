/*
 * Extends Credentials with three required strings, a token, a secret and a platform nickname, plus
 * the serializer that reads and writes them. Index 0 is reCaptchaToken, which this class hands to
 * Credentials for both writing and construction. Indices 1 to 3 are token, secret and
 * platformNickname. After decoding, the bit-mask constructor throws MissingFieldException for the
 * first absent required field, checking token, then secret, then platformNickname.
 */
package games.damo.albedor.entities;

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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.MissingFieldException;

/**
 * Credentials with X token
 */
public final class TwitterVerifiedCredentials extends Credentials {
  public static final TwitterVerifiedCredentials.Companion Companion =
      new TwitterVerifiedCredentials.Companion(null);

  /**
   * These three have no defaults and are never null once built through the public constructor,
   * which checks each argument.
   */
  private String token;
  private String secret;
  private String platformNickname6;

  // seen is the bit mask of the fields present in the decoded input
  public TwitterVerifiedCredentials(int seen, String reCaptchaToken, String token,
      String secret, String platformNickname, SerializationConstructorMarker marker) {
    // Bit 1, for reCaptchaToken, is not checked here; it travels with seen into the Credentials
    // constructor.
    super(seen, reCaptchaToken, null);
    // Example: seen 11 (bits 1, 2 and 8) passes the token check and throws
    // MissingFieldException("secret") before platformNickname is looked at, even though that field
    // was present.
    if ((seen & 2) == 0) {
      throw new MissingFieldException("token");
    }
    this.token = token;
    if ((seen & 4) == 0) {
      throw new MissingFieldException("secret");
    }
    this.secret = secret;
    if ((seen & 8) == 0) {
      throw new MissingFieldException("platformNickname");
    }
    this.platformNickname6 = platformNickname;
  }

  public TwitterVerifiedCredentials(String token, String secret, String platformNickname) {
    // reCaptchaToken is not a parameter; the no-argument Credentials constructor handles it.
    super();
    Intrinsics.checkNotNullParameter(token, "token");
    Intrinsics.checkNotNullParameter(secret, "secret");
    Intrinsics.checkNotNullParameter(platformNickname, "platformNickname");
    this.token = token;
    this.secret = secret;
    this.platformNickname6 = platformNickname;
  }

  public static final void writeSelf(TwitterVerifiedCredentials self, CompositeEncoder output, SerialDescriptor serialDesc) {
    Intrinsics.checkNotNullParameter(self, "self");
    Intrinsics.checkNotNullParameter(output, "output");
    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
    // Credentials writes its part first, so index 0 precedes the three own elements. Those three
    // are always encoded, since none is optional.
    Credentials.writeSelf(self, output, serialDesc);
    // Here secret is index 2 and platformNickname index 3, the reverse of
    // QooappVerifiedCredentials; these must agree with the descriptor and deserialize.
    output.encodeStringElement(serialDesc, 1, self.getToken());
    output.encodeStringElement(serialDesc, 2, self.getSecret());
    output.encodeStringElement(serialDesc, 3, self.getPlatformNickname());
  }

  /**
   * Overrides the Credentials getter with this class's own nickname field.
   */
  @Override public String getPlatformNickname() {
    return platformNickname6;
  }

  public String getSecret() {
    return secret;
  }

  public String getToken() {
    return token;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final KSerializer<TwitterVerifiedCredentials> serializer() {
      return TwitterVerifiedCredentials.TwitterVerifiedCredentialsSerializer.INSTANCE;
    }
  }

  /**
   * Implements GeneratedSerializer without a type argument, so serialize receives Object and casts
   * it; any other type throws ClassCastException.
   */
  public static final class TwitterVerifiedCredentialsSerializer implements GeneratedSerializer {

    public static final TwitterVerifiedCredentials.TwitterVerifiedCredentialsSerializer INSTANCE
        = new TwitterVerifiedCredentials.TwitterVerifiedCredentialsSerializer();

    private static final SerialDescriptor descriptor;

    static {
      PluginGeneratedSerialDescriptor var0 = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.TwitterVerifiedCredentials", INSTANCE, 4);
      // The boolean marks optional elements: it is true only for reCaptchaToken and false for the
      // three that the decoding constructor insists on.
      var0.addElement("reCaptchaToken", true);
      var0.addElement("token", false);
      var0.addElement("secret", false);
      var0.addElement("platformNickname", false);
      descriptor = var0;
    }

    private TwitterVerifiedCredentialsSerializer() {
    }

    @Override public SerialDescriptor getDescriptor() {
      return descriptor;
    }

    @Override public void serialize(Encoder encoder, Object value) {
      writeValue(encoder, (TwitterVerifiedCredentials) value);
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // One StringSerializer per index, 0 to 3, since all four elements are strings.
      return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    @Override public TwitterVerifiedCredentials deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor desc = descriptor;
      CompositeDecoder input = decoder.beginStructure(desc);
      String reCaptchaToken;
      String token;
      String platformNickname;
      String secret;
      int seen;
      // On this out-of-order path, each arriving index fills its local and sets its bit, -1 stops
      // the loop, and an index above 3 throws UnknownFieldException. Example: reCaptchaToken,
      // token and secret only gives seen 1 | 2 | 4 = 7, which fails for platformNickname.
      if (!input.decodeSequentially()) {
        reCaptchaToken = null;
        token = null;
        platformNickname = null;
        secret = null;
        seen = 0;
        while (true) {
          int index = input.decodeElementIndex(desc);
          if (index == -1) {
            break;
          }
          if (index == 0) {
            reCaptchaToken = input.decodeStringElement(desc, 0);
            seen |= 1;
          } else if (index == 1) {
            token = input.decodeStringElement(desc, 1);
            seen |= 2;
          } else if (index == 2) {
            secret = input.decodeStringElement(desc, 2);
            seen |= 4;
          } else if (index == 3) {
            platformNickname = input.decodeStringElement(desc, 3);
            seen |= 8;
          } else {
            throw new UnknownFieldException(index);
          }
        }
      } else {
        // fields come in order, all of them present
        reCaptchaToken = input.decodeStringElement(desc, 0);
        token = input.decodeStringElement(desc, 1);
        secret = input.decodeStringElement(desc, 2);
        platformNickname = input.decodeStringElement(desc, 3);
        seen = Integer.MAX_VALUE;
      }
      input.endStructure(desc);
      // Arguments follow the decoding constructor's order, secret before platformNickname; the
      // required-field checks run inside that constructor.
      return new TwitterVerifiedCredentials(seen, reCaptchaToken, token, secret, platformNickname, null);
    }

    public void writeValue(Encoder encoder, TwitterVerifiedCredentials value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      SerialDescriptor var10 = descriptor;
      CompositeEncoder var3 = encoder.beginStructure(var10);
      TwitterVerifiedCredentials.writeSelf(value, var3, var10);
      var3.endStructure(var10);
    }
  }
}
