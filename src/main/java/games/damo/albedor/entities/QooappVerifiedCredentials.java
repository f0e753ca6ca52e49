package games.damo.albedor.entities;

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
import j.a.d0.d1;
import j.a.d0.i1;
import j.a.d0.w;
import j.a.d0.x0;

/**
 * Credentials with QooApp token
 */
public final class QooappVerifiedCredentials extends Credentials {
  public static final QooappVerifiedCredentials.Companion Companion =
      new QooappVerifiedCredentials.Companion(null);

  /**
   * Index 0 (reCaptchaToken) is handled by Credentials; this class holds indices 1 to 3, which
   * have no defaults.
   */
  private String token;
  private String platformNickname5;
  private String signature;

  // seen is the bit mask of the fields present in the decoded input
  public QooappVerifiedCredentials(int seen, String reCaptchaToken, String token,
      String platformNickname, String signature, t marker) {
    // Bit 1 is reCaptchaToken and goes to Credentials; bits 2, 4 and 8 are required and checked in
    // that order, each missing one throwing with its field name. Example: seen 7 passes token and
    // platformNickname, then throws for "signature".
    super(seen, reCaptchaToken, null);
    if ((seen & 2) == 0) {
      throw new j.a.j_2("token");
    }
    this.token = token;
    if ((seen & 4) == 0) {
      throw new j.a.j_2("platformNickname");
    }
    this.platformNickname5 = platformNickname;
    if ((seen & 8) == 0) {
      throw new j.a.j_2("signature");
    }
    this.signature = signature;
  }

  public QooappVerifiedCredentials(String token, String platformNickname, String signature) {
    // reCaptchaToken is left to the Credentials no-arg constructor.
    super();
    Intrinsics.checkNotNullParameter(token, "token");
    Intrinsics.checkNotNullParameter(platformNickname, "platformNickname");
    Intrinsics.checkNotNullParameter(signature, "signature");
    this.token = token;
    this.platformNickname5 = platformNickname;
    this.signature = signature;
  }

  public static final void writeSelf(QooappVerifiedCredentials self, b_2 output, n_2 serialDesc) {
    Intrinsics.checkNotNullParameter(self, "self");
    Intrinsics.checkNotNullParameter(output, "output");
    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
    // The base field is written first so index 0 precedes 1 to 3, in descriptor order.
    Credentials.writeSelf(self, output, serialDesc);
    // These three are always written, since the decoding constructor rejects input that lacks any
    // of them.
    output.p(serialDesc, 1, self.getToken());
    output.p(serialDesc, 2, self.getPlatformNickname());
    output.p(serialDesc, 3, self.getSignature());
  }

  @Override public String getPlatformNickname() {
    return platformNickname5;
  }

  public String getSignature() {
    return signature;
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

    public final i_2<QooappVerifiedCredentials> serializer() {
      return QooappVerifiedCredentials.QooappVerifiedCredentialsSerializer.INSTANCE;
    }
  }

  public static final class QooappVerifiedCredentialsSerializer implements w {

    public static final QooappVerifiedCredentials.QooappVerifiedCredentialsSerializer INSTANCE
        = new QooappVerifiedCredentials.QooappVerifiedCredentialsSerializer();
    private static final n_2 descriptor;

    static {
      x0 var0 = new d1("games.damo.albedor.entities.QooappVerifiedCredentials", INSTANCE, 4);
      // Only index 0 passes true; indices 1 to 3 pass false and are the fields the decoding
      // constructor requires.
      var0.i("reCaptchaToken", true);
      var0.i("token", false);
      var0.i("platformNickname", false);
      var0.i("signature", false);
      descriptor = var0;
    }

    private QooappVerifiedCredentialsSerializer() {
    }

    @Override public n_2 a() {
      return descriptor;
    }

    @Override public void b(g_2 encoder, Object value) {
      writeValue(encoder, (QooappVerifiedCredentials) value);
    }

    @Override
    public i_2<?>[] c() {
      return new i_2[]{i1.b, i1.b, i1.b, i1.b};
    }

    @Override public Object d(c_2 decoder, Object old) {
      patch(decoder, (QooappVerifiedCredentials) old);
      throw null;
    }

    @Override public QooappVerifiedCredentials e(c_2 decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      n_2 desc = descriptor;
      a input = decoder.a(desc);
      String reCaptchaToken;
      String token;
      String signature;
      String platformNickname;
      int seen;
      // The locals are declared in a different order from the indices; what must match the
      // descriptor is the index in each read and the argument order in the constructor call.
      if (!input.v()) {
        reCaptchaToken = null;
        token = null;
        signature = null;
        platformNickname = null;
        seen = 0;
        while (true) {
          int index = input.e(desc);
          if (index == -1) {
            break;
          }
          if (index == 0) {
            reCaptchaToken = input.l(desc, 0);
            seen |= 1;
          } else if (index == 1) {
            token = input.l(desc, 1);
            seen |= 2;
          } else if (index == 2) {
            platformNickname = input.l(desc, 2);
            seen |= 4;
          } else if (index == 3) {
            signature = input.l(desc, 3);
            seen |= 8;
          } else {
            throw new z(index);
          }
        }
      } else {
        // fields come in order, all of them present
        reCaptchaToken = input.l(desc, 0);
        token = input.l(desc, 1);
        platformNickname = input.l(desc, 2);
        signature = input.l(desc, 3);
        // All bits are set, so every required-field check passes.
        seen = Integer.MAX_VALUE;
      }
      input.c(desc);
      return new QooappVerifiedCredentials(seen, reCaptchaToken, token, platformNickname, signature, null);
    }

    public QooappVerifiedCredentials patch(c_2 decoder,
        QooappVerifiedCredentials old) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      Intrinsics.checkNotNullParameter(old, "old");
      w.a.a(this, decoder, old);
      throw null;
    }

    public void writeValue(g_2 encoder, QooappVerifiedCredentials value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      n_2 var10 = descriptor;
      b_2 var3 = encoder.a(var10);
      QooappVerifiedCredentials.writeSelf(value, var3, var10);
      var3.c(var10);
    }
  }
}
