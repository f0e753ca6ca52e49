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
 * Credentials with X token
 */
public final class TwitterVerifiedCredentials extends Credentials {
  public static final TwitterVerifiedCredentials.Companion Companion =
      new TwitterVerifiedCredentials.Companion(null);

  /**
   * Index 0 (reCaptchaToken) is handled by Credentials; this class holds indices 1 to 3, which
   * have no defaults.
   */
  private String token;
  private String secret;
  private String platformNickname6;

  // seen is the bit mask of the fields present in the decoded input
  public TwitterVerifiedCredentials(int seen, String reCaptchaToken, String token,
      String secret, String platformNickname, t marker) {
    // Bit 1 is reCaptchaToken and goes to Credentials; bits 2, 4 and 8 are required and checked in
    // that order, each missing one throwing with its field name. Example: seen 3 passes token,
    // then throws for "secret".
    super(seen, reCaptchaToken, null);
    if ((seen & 2) == 0) {
      throw new j.a.j_2("token");
    }
    this.token = token;
    if ((seen & 4) == 0) {
      throw new j.a.j_2("secret");
    }
    this.secret = secret;
    if ((seen & 8) == 0) {
      throw new j.a.j_2("platformNickname");
    }
    this.platformNickname6 = platformNickname;
  }

  public TwitterVerifiedCredentials(String token, String secret, String platformNickname) {
    // reCaptchaToken is left to the Credentials no-arg constructor.
    super();
    Intrinsics.checkNotNullParameter(token, "token");
    Intrinsics.checkNotNullParameter(secret, "secret");
    Intrinsics.checkNotNullParameter(platformNickname, "platformNickname");
    this.token = token;
    this.secret = secret;
    this.platformNickname6 = platformNickname;
  }

  public static final void writeSelf(TwitterVerifiedCredentials self, b_2 output, n_2 serialDesc) {
    Intrinsics.checkNotNullParameter(self, "self");
    Intrinsics.checkNotNullParameter(output, "output");
    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
    // The base field is written first so index 0 precedes 1 to 3, in descriptor order.
    Credentials.writeSelf(self, output, serialDesc);
    // Here secret is index 2 and platformNickname index 3, the reverse of
    // QooappVerifiedCredentials; these must agree with the descriptor and e.
    output.p(serialDesc, 1, self.getToken());
    output.p(serialDesc, 2, self.getSecret());
    output.p(serialDesc, 3, self.getPlatformNickname());
  }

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

    public final i_2<TwitterVerifiedCredentials> serializer() {
      return TwitterVerifiedCredentials.TwitterVerifiedCredentialsSerializer.INSTANCE;
    }
  }

  public static final class TwitterVerifiedCredentialsSerializer implements w {

    public static final TwitterVerifiedCredentials.TwitterVerifiedCredentialsSerializer INSTANCE
        = new TwitterVerifiedCredentials.TwitterVerifiedCredentialsSerializer();

    private static final n_2 descriptor;

    static {
      x0 var0 = new d1("games.damo.albedor.entities.TwitterVerifiedCredentials", INSTANCE, 4);
      // Only index 0 passes true; indices 1 to 3 pass false and are the fields the decoding
      // constructor requires.
      var0.i("reCaptchaToken", true);
      var0.i("token", false);
      var0.i("secret", false);
      var0.i("platformNickname", false);
      descriptor = var0;
    }

    private TwitterVerifiedCredentialsSerializer() {
    }

    @Override public n_2 a() {
      return descriptor;
    }

    @Override public void b(g_2 encoder, Object value) {
      writeValue(encoder, (TwitterVerifiedCredentials) value);
    }

    @Override
    public i_2<?>[] c() {
      return new i_2[]{i1.b, i1.b, i1.b, i1.b};
    }

    @Override public Object d(c_2 decoder, Object old) {
      patch(decoder, (TwitterVerifiedCredentials) old);
      throw null;
    }

    @Override public TwitterVerifiedCredentials e(c_2 decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      n_2 desc = descriptor;
      a input = decoder.a(desc);
      String reCaptchaToken;
      String token;
      String platformNickname;
      String secret;
      int seen;
      // The locals are declared in a different order from the indices; what must match the
      // descriptor is the index in each read and the argument order in the constructor call.
      if (!input.v()) {
        reCaptchaToken = null;
        token = null;
        platformNickname = null;
        secret = null;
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
            secret = input.l(desc, 2);
            seen |= 4;
          } else if (index == 3) {
            platformNickname = input.l(desc, 3);
            seen |= 8;
          } else {
            throw new z(index);
          }
        }
      } else {
        // fields come in order, all of them present
        reCaptchaToken = input.l(desc, 0);
        token = input.l(desc, 1);
        secret = input.l(desc, 2);
        platformNickname = input.l(desc, 3);
        // All bits are set, so every required-field check passes.
        seen = Integer.MAX_VALUE;
      }
      input.c(desc);
      return new TwitterVerifiedCredentials(seen, reCaptchaToken, token, secret, platformNickname, null);
    }

    public TwitterVerifiedCredentials patch(c_2 decoder,
        TwitterVerifiedCredentials old) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      Intrinsics.checkNotNullParameter(old, "old");
      w.a.a(this, decoder, old);
      throw null;
    }

    public void writeValue(g_2 encoder, TwitterVerifiedCredentials value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      n_2 var10 = descriptor;
      b_2 var3 = encoder.a(var10);
      TwitterVerifiedCredentials.writeSelf(value, var3, var10);
      var3.c(var10);
    }
  }
}
