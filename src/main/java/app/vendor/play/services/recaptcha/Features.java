package app.vendor.play.services.recaptcha;

import com.google.android.gms.common.Feature;

public final class Features {
  public static final Feature VERIFY_WITH_RECAPTCHA =
      new Feature("verify_with_recaptcha_v2_internal", 1L);
  public static final Feature INIT = new Feature("init", 3L);
  public static final Feature EXECUTE = new Feature("execute", 5L);
  public static final Feature CLOSE = new Feature("close", 2L);
  /**
   * The second argument is each feature's version; this array must list every feature above.
   */
  public static final Feature[] ALL_FEATURES = {VERIFY_WITH_RECAPTCHA, INIT, EXECUTE, CLOSE};
}
