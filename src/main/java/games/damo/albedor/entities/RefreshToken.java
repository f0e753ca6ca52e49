/*
 * Holds a refresh token string and its expiry time, and reports whether it has expired against
 * DeviceUtils.currentTimeSeconds. Its serializer names the fields "token" and "exp" and skips
 * those equal to "" or 0 when encoding. Decoding accepts the fields in any order and fills missing
 * ones with those same defaults. toString returns the JSON from JsonCodec's Json instance.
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
 * Token information of authenticated player
 */
public final class RefreshToken {
  public static final Companion Companion = new Companion(null);
  /**
   * Empty means there is no refresh token; isExpired reports true for it and logs an error.
   */
  private String token;
  /**
   * Seconds on the DeviceUtils.currentTimeSeconds clock; it is 0 both when absent from the input
   * and when defaulted.
   */
  private int expiry;

  public RefreshToken() {
    // Passing mask 3 defaults both arguments, so this yields token "" and expiry 0, an object that
    // isExpired reports as expired.
    this(null, 0, 3, null);
  }

  // seen is the bit mask of the fields present in the decoded input
  public RefreshToken(int seen, String token, int expiry, SerializationConstructorMarker marker) {
    // Example: seen 1 means only "token" was read, so expiry becomes 0; seen 3 or the sequential
    // Integer.MAX_VALUE keeps both decoded values.
    this.token = (seen & 1) == 0 ? "" : token;
    if ((seen & 2) != 0) {
      this.expiry = expiry;
    } else {
      this.expiry = 0;
    }
  }

  public RefreshToken(String token, int expiry) {
    Intrinsics.checkNotNullParameter(token, "token");
    this.token = token;
    this.expiry = expiry;
  }

  // mask marks the arguments that take their default value
  public RefreshToken(String token, int expiry, int mask, DefaultConstructorMarker marker) {
    // Each set bit swaps its argument for the default: mask 2 keeps the token and forces expiry to
    // 0, and mask 3 forces both.
    this((mask & 1) != 0 ? "" : token, (mask & 2) != 0 ? 0 : expiry);
  }

  public static final void writeSelf(RefreshToken self, CompositeEncoder output, SerialDescriptor serialDesc) {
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

  /**
   * Returns the raw stored value, which is 0 when none was given.
   */
  public final int getExpiry() {
    return this.expiry;
  }

  public final String getToken() {
    return token;
  }

  /**
   * Unlike PlayerToken's 120-second margin, the cutoff here is the expiry second itself. Example:
   * expiry 1000 at time 999 leaves 1, so false; at 1000 the gap is 0, so true.
   */
  public final boolean isExpired() {
    if (token.length() == 0) {
      LogKt.error("current refresh token is null");
      return true;
    }
    // get current time in seconds
    final int currentTime = DeviceUtils.currentTimeSeconds();
    SdkSession.INSTANCE.isSandboxEnabled();
    return expiry - currentTime <= 0;
  }

  @Override public String toString() {
    // Fields at their default may be missing from this string, depending on whether the Json
    // instance asks writeSelf to encode defaults.
    return JsonCodec.INSTANCE.getJson().encodeToString(RefreshToken.Companion.serializer(), this);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final KSerializer<RefreshToken> serializer() {
      return RefreshToken.RefreshTokenSerializer.INSTANCE;
    }
  }

  /**
   * Single shared instance returned by Companion.serializer(). It keeps no per-call state, so one
   * instance serves every encode and decode.
   */
  public static final class RefreshTokenSerializer implements GeneratedSerializer<RefreshToken> {

    public static final RefreshToken.RefreshTokenSerializer INSTANCE
        = new RefreshToken.RefreshTokenSerializer();

    private static final SerialDescriptor descriptor;

    static {
      PluginGeneratedSerialDescriptor var0 = new PluginGeneratedSerialDescriptor("games.damo.albedor.entities.RefreshToken", INSTANCE, 2);
      // Indices must match writeSelf and deserialize: 0 is token, 1 is expiry under the serial name "exp".
      var0.addElement("token", true);
      var0.addElement("exp", true);
      descriptor = var0;
    }

    private RefreshTokenSerializer() {
    }

    @Override public SerialDescriptor getDescriptor() {
      return descriptor;
    }

    @Override public void serialize(Encoder encoder, RefreshToken value) {
      writeValue(encoder, (RefreshToken) value);
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // Index-ordered: StringSerializer for token, then IntSerializer for exp.
      return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE};
    }

    @Override public RefreshToken deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor desc = descriptor;
      CompositeDecoder input = decoder.beginStructure(desc);
      String token;
      int expiry;
      int seen;
      // Fields may come in any order and any may be missing; each read sets its bit in seen, -1
      // ends the loop and any other index throws UnknownFieldException.
      if (!input.decodeSequentially()) {
        // These starting values matter only when their index never arrives, and in that case the
        // constructor ignores them and uses "" and 0.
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
      // endStructure closes the structure opened by beginStructure before the object is built from
      // the collected values.
      input.endStructure(desc);
      return new RefreshToken(seen, token, expiry, null);
    }

    public void writeValue(Encoder encoder, RefreshToken value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      SerialDescriptor var10 = descriptor;
      CompositeEncoder var3 = encoder.beginStructure(var10);
      RefreshToken.writeSelf(value, var3, var10);
      var3.endStructure(var10);
    }
  }
}
