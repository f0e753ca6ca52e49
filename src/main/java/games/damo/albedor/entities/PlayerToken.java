/*
 * Holds a player access token string and its expiry time, and reports whether that token is close
 * to expiring against DeviceUtils.currentTimeSeconds. Its nested serializer writes the token under
 * "token" and the expiry under "exp", leaving out fields that hold their defaults. It reads them
 * back in any order and fills missing fields with "" and 0. toString runs that same serializer
 * through JsonCodec's Json instance.
 */
package games.damo.albedor.entities;

import app.config.SdkSession;
import games.damo.albedor.logging.LogKt;
import app.util.DeviceUtils;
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;

/**
 * Token info of authenticated player
 */
public final class PlayerToken {
  public static final Companion Companion = new Companion(null);
  /**
   * An empty token stands for no token: isExpiringSoon then answers true without looking at
   * expiry.
   */
  private String token;
  /**
   * Absolute time in seconds on the same clock as DeviceUtils.currentTimeSeconds, since
   * isExpiringSoon subtracts that value from it.
   */
  private int expiry;

  public PlayerToken() {
    // Mask 3 sets both default bits, so the null and 0 given here are ignored and the token
    // becomes "" with expiry 0.
    this(null, 0, 3, null);
  }

  // seen is the bit mask of the fields present in the decoded input
  public PlayerToken(int seen, String token, int expiry, SerializationConstructorMarker marker) {
    // Example: input that carried only "exp" gives seen 2, so token falls back to "" while expiry
    // is kept; the sequential path passes Integer.MAX_VALUE, which keeps both.
    this.token = (seen & 1) == 0 ? "" : token;
    if ((seen & 2) != 0) {
      this.expiry = expiry;
    } else {
      this.expiry = 0;
    }
  }

  public PlayerToken(String token, int expiry) {
    Intrinsics.checkNotNullParameter(token, "token");
    this.token = token;
    this.expiry = expiry;
  }

  // mask marks the arguments that take their default value
  public PlayerToken(String token, int expiry, int mask, DefaultConstructorMarker marker) {
    // Example: mask 1 with expiry 500 yields token "" and expiry 500; mask 2 keeps the given token
    // and sets expiry to 0.
    this((mask & 1) != 0 ? "" : token, (mask & 2) != 0 ? 0 : expiry);
  }

  public static final void writeSelf(PlayerToken self, CompositeEncoder output, SerialDescriptor serialDesc) {
    Intrinsics.checkNotNullParameter(self, "self");
    Intrinsics.checkNotNullParameter(output, "output");
    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
    // A field equal to its default ("" or 0) is skipped unless output.shouldEncodeElementDefault is true for its index;
    // decoding then restores that same default.
    if (!Intrinsics.areEqual(self.token, "") || output.shouldEncodeElementDefault(serialDesc, 0)) {
      output.encodeStringElement(serialDesc, 0, self.token);
    }
    if (self.expiry != 0 || output.shouldEncodeElementDefault(serialDesc, 1)) {
      output.encodeIntElement(serialDesc, 1, self.expiry);
    }
  }

  public final String getToken() {
    return token;
  }

  /**
   * True when 120 seconds or fewer remain. Example: expiry 1000 at time 900 leaves 100, so true;
   * at time 870 it leaves 130, so false. Any time past expiry gives a negative gap and is also
   * true.
   */
  public final boolean isExpiringSoon() {
    if (token.length() == 0) {
      LogKt.error("current player token is null");
      return true;
    }
    final int currentTime = DeviceUtils.currentTimeSeconds();
    SdkSession.INSTANCE.isSandboxEnabled();
    return expiry - currentTime <= 120;
  }

  @Override public String toString() {
    // Whether "" and 0 fields appear in the result depends on that Json's
    // shouldEncodeElementDefault answer, as checked in writeSelf.
    return JsonCodec.INSTANCE.getJson().encodeToString(PlayerToken.Companion.serializer(), this);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final KSerializer<PlayerToken> serializer() {
      return PlayerToken.PlayerTokenSerializer.INSTANCE;
    }
  }

  /**
   * Stateless singleton reached through Companion.serializer(). serialize goes through writeValue,
   * which opens the structure, lets writeSelf emit the fields and then closes it.
   */
  public static final class PlayerTokenSerializer implements GeneratedSerializer<PlayerToken> {

    public static final PlayerToken.PlayerTokenSerializer INSTANCE
        = new PlayerToken.PlayerTokenSerializer();

    private static final SerialDescriptor descriptor;

    static {
      PluginGeneratedSerialDescriptor var0 = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.PlayerToken", INSTANCE, 2);
      // Indices must match writeSelf and deserialize: 0 is token, 1 is expiry under the serial name "exp".
      var0.addElement("token", true);
      var0.addElement("exp", true);
      descriptor = var0;
    }

    private PlayerTokenSerializer() {
    }

    @Override public SerialDescriptor getDescriptor() {
      return descriptor;
    }

    @Override public void serialize(Encoder encoder, PlayerToken value) {
      writeValue(encoder, (PlayerToken) value);
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // Order must follow the descriptor indices: the string serializer for token at 0, the int
      // serializer for exp at 1.
      return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE};
    }

    @Override public PlayerToken deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor desc = descriptor;
      CompositeDecoder input = decoder.beginStructure(desc);
      String token;
      int expiry;
      int seen;
      // Fields may come in any order and any may be missing; each read sets its bit in seen, -1
      // ends the loop and any other index throws UnknownFieldException.
      if (!input.decodeSequentially()) {
        // token starts as null; if index 0 never arrives, bit 1 stays clear and the constructor
        // replaces the null with "".
        token = null;
        expiry = 0;
        seen = 0;
        while (true) {
          int index = input.decodeElementIndex(desc);
          if (index == -1) {
            break;
          }
          if (index == 0) {
            token = input.decodeStringElement(desc, 0);
            seen |= 1;
          } else if (index == 1) {
            expiry = input.decodeIntElement(desc, 1);
            seen |= 2;
          } else {
            throw new UnknownFieldException(index);
          }
        }
      } else {
        // fields come in order, all of them present
        token = input.decodeStringElement(desc, 0);
        expiry = input.decodeIntElement(desc, 1);
        seen = Integer.MAX_VALUE;
      }
      input.endStructure(desc);
      return new PlayerToken(seen, token, expiry, null);
    }

    public void writeValue(Encoder encoder, PlayerToken value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      SerialDescriptor var10 = descriptor;
      CompositeEncoder var3 = encoder.beginStructure(var10);
      PlayerToken.writeSelf(value, var3, var10);
      var3.endStructure(var10);
    }
  }
}
