package games.damo.albedor.entities;

import app.config.SdkSession;
import games.damo.albedor.logging.LogKt;
import app.util.DeviceUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import j.a.a;
import j.a.b_2;
import j.a.c_2;
import j.a.g_2;
import j.a.i_2;
import j.a.n_2;
import j.a.t;
import j.a.z;
import j.a.d0.d0;
import j.a.d0.d1;
import j.a.d0.i1;
import j.a.d0.w;
import j.a.d0.x0;

/**
 * Token info of authenticated player
 */
public final class PlayerToken {
  public static final Companion Companion = new Companion(null);
  private String token;
  private int expiry;

  /**
   * Mask 3 marks both arguments as defaulted, giving an empty token and expiry 0.
   */
  public PlayerToken() {
    this(null, 0, 3, null);
  }

  // seen is the bit mask of the fields present in the decoded input
  public PlayerToken(int seen, String token, int expiry, t marker) {
    // Bit 1 is the token and bit 2 the expiry; an absent field gets the same default as the no-arg
    // constructor, so input with neither field decodes like new PlayerToken().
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
    // For example, mask 2 keeps the given token but sets expiry to 0.
    this((mask & 1) != 0 ? "" : token, (mask & 2) != 0 ? 0 : expiry);
  }

  public static final void writeSelf(PlayerToken self, b_2 output, n_2 serialDesc) {
    Intrinsics.checkNotNullParameter(self, "self");
    Intrinsics.checkNotNullParameter(output, "output");
    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
    // A field equal to its default ("" or 0) is skipped unless output.C is true for its index;
    // decoding then restores that same default.
    if (!Intrinsics.areEqual(self.token, "") || output.C(serialDesc, 0)) {
      output.p(serialDesc, 0, self.token);
    }
    if (self.expiry != 0 || output.C(serialDesc, 1)) {
      output.f(serialDesc, 1, self.expiry);
    }
  }

  public final String getToken() {
    return token;
  }

  /**
   * True when the token is empty or expires within 120 seconds; expiry is compared in seconds with
   * DeviceUtils.currentTimeSeconds().
   */
  public final boolean isExpiringSoon() {
    if (token.length() == 0) {
      LogKt.error("current player token is null");
      return true;
    }
    final int currentTime = DeviceUtils.currentTimeSeconds();
    SdkSession.instance.isSandboxEnabled();
    // Example: expiry 1000 at time 880 gives 120, so it is already expiring soon; at 879 it gives
    // 121 and returns false.
    return expiry - currentTime <= 120;
  }

  @Override public String toString() {
    return Json.Companion.getJson().d(PlayerToken.Companion.serializer(), this);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final i_2<PlayerToken> serializer() {
      return PlayerToken.PlayerTokenSerializer.INSTANCE;
    }
  }

  public static final class PlayerTokenSerializer implements w {

    public static final PlayerToken.PlayerTokenSerializer INSTANCE
        = new PlayerToken.PlayerTokenSerializer();

    private static final n_2 descriptor;

    static {
      x0 var0 = new d1("games.damo.albedor.entities.PlayerToken", INSTANCE, 2);
      // Indices must match writeSelf and e: 0 is token, 1 is expiry under the serial name "exp".
      var0.i("token", true);
      var0.i("exp", true);
      descriptor = var0;
    }

    private PlayerTokenSerializer() {
    }

    @Override public n_2 a() {
      return descriptor;
    }

    @Override public void b(g_2 encoder, Object value) {
      writeValue(encoder, (PlayerToken) value);
    }

    @Override
    public i_2<?>[] c() {
      return new i_2[]{i1.b, d0.b};
    }

    @Override public Object d(c_2 decoder, Object old) {
      patch(decoder, (PlayerToken) old);
      throw null;
    }

    @Override public PlayerToken e(c_2 decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      n_2 desc = descriptor;
      a input = decoder.a(desc);
      String token;
      int expiry;
      int seen;
      // Fields may come in any order and any may be missing; each read sets its bit in seen, -1
      // ends the loop and any other index throws z.
      if (!input.v()) {
        token = null;
        expiry = 0;
        seen = 0;
        while (true) {
          int index = input.e(desc);
          if (index == -1) {
            break;
          }
          if (index == 0) {
            token = input.l(desc, 0);
            seen |= 1;
          } else if (index == 1) {
            expiry = input.m(desc, 1);
            seen |= 2;
          } else {
            throw new z(index);
          }
        }
      } else {
        // fields come in order, all of them present
        token = input.l(desc, 0);
        expiry = input.m(desc, 1);
        // All bits are set, so the constructor keeps every decoded value.
        seen = Integer.MAX_VALUE;
      }
      input.c(desc);
      return new PlayerToken(seen, token, expiry, null);
    }

    public PlayerToken patch(c_2 decoder, PlayerToken old) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      Intrinsics.checkNotNullParameter(old, "old");
      w.a.a(this, decoder, old);
      throw null;
    }

    public void writeValue(g_2 encoder, PlayerToken value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      n_2 var10 = descriptor;
      b_2 var3 = encoder.a(var10);
      PlayerToken.writeSelf(value, var3, var10);
      var3.c(var10);
    }
  }
}
