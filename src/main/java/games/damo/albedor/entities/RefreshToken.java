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
 * Token information of authenticated player
 */
public final class RefreshToken {
  public static final Companion Companion = new Companion(null);
  private String token;
  private int expiry;

  /**
   * Mask 3 marks both arguments as defaulted, giving an empty token and expiry 0.
   */
  public RefreshToken() {
    this(null, 0, 3, null);
  }

  // seen is the bit mask of the fields present in the decoded input
  public RefreshToken(int seen, String token, int expiry, t marker) {
    // Bit 1 is the token and bit 2 the expiry; an absent field gets the same default as the no-arg
    // constructor.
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
    // For example, mask 1 sets the token to "" but keeps the given expiry.
    this((mask & 1) != 0 ? "" : token, (mask & 2) != 0 ? 0 : expiry);
  }

  public static final void writeSelf(RefreshToken self, b_2 output, n_2 serialDesc) {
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

  public final int getExpiry() {
    return this.expiry;
  }

  public final String getToken() {
    return token;
  }

  /**
   * True when the token is empty or expiry is not after the current second; unlike
   * PlayerToken.isExpiringSoon there is no 120-second margin.
   */
  public final boolean isExpired() {
    if (token.length() == 0) {
      LogKt.error("current refresh token is null");
      return true;
    }
    // get current time in seconds
    final int currentTime = DeviceUtils.currentTimeSeconds();
    SdkSession.instance.isSandboxEnabled();
    // Example: expiry 1000 at time 1000 gives 0 and counts as expired; at 999 it gives 1 and
    // returns false.
    return expiry - currentTime <= 0;
  }

  @Override public String toString() {
    return Json.Companion.getJson().d(RefreshToken.Companion.serializer(), this);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final i_2<RefreshToken> serializer() {
      return RefreshToken.RefreshTokenSerializer.INSTANCE;
    }
  }

  public static final class RefreshTokenSerializer implements w {

    public static final RefreshToken.RefreshTokenSerializer INSTANCE
        = new RefreshToken.RefreshTokenSerializer();

    private static final n_2 descriptor;

    static {
      x0 var0 = new d1("games.damo.albedor.entities.RefreshToken", INSTANCE, 2);
      // Indices must match writeSelf and e: 0 is token, 1 is expiry under the serial name "exp".
      var0.i("token", true);
      var0.i("exp", true);
      descriptor = var0;
    }

    private RefreshTokenSerializer() {
    }

    @Override public n_2 a() {
      return descriptor;
    }

    @Override public void b(g_2 encoder, Object value) {
      writeValue(encoder, (RefreshToken) value);
    }

    @Override
    public i_2<?>[] c() {
      return new i_2[]{i1.b, d0.b};
    }

    @Override public Object d(c_2 decoder, Object old) {
      patch(decoder, (RefreshToken) old);
      throw null;
    }

    @Override public RefreshToken e(c_2 decoder) {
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
      return new RefreshToken(seen, token, expiry, null);
    }

    public RefreshToken patch(c_2 decoder, RefreshToken old) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      Intrinsics.checkNotNullParameter(old, "old");
      w.a.a(this, decoder, old);
      throw null;
    }

    public void writeValue(g_2 encoder, RefreshToken value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      n_2 var10 = descriptor;
      b_2 var3 = encoder.a(var10);
      RefreshToken.writeSelf(value, var3, var10);
      var3.c(var10);
    }
  }
}
