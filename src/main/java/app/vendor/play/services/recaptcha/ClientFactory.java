package app.vendor.play.services.recaptcha;

import android.app.Activity;
import android.content.Context;

import app.vendor.play.services.core.client.ActivityClient;
import app.vendor.play.services.core.client.ClientExecutors;
import app.vendor.play.services.core.client.ClientProvider;

import java.util.concurrent.ExecutorService;

public final class ClientFactory {
  // Cached result of the Play services check: 1 = not checked yet, 2 and 3 = checked.
  private static int cachedState = 1;

  private static com.google.android.gms.common.GoogleApiAvailabilityLight availability = com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance();

  /**
   * Picks the services client when the cached check reports state 3, otherwise an activity-based
   * client.
   */
  public static ClientApi create(Activity activity) {
    ClientApi client;
    if (isServiceAvailable(activity)) {
      client = ClientProvider.get(activity);
    } else {
      client = new ActivityClient(activity);
    }
    return client;
  }

  /**
   * The availability check runs once; later calls reuse the cached state without calling into
   * services again.
   */
  private static boolean isServiceAvailable(Context context) {
    ExecutorService executor = ClientExecutors.executor;
    int state = cachedState;
    if (state == 0) {
      throw null;
    }
    if (state == 1) {
      int status = availability.isGooglePlayServicesAvailable(context, 18223000);
      // State 3 is stored when the check reports status 1, 9 or 3.
      if (status != 1 && status != 9 && status != 3) {
        cachedState = 2;
      } else {
        cachedState = 3;
      }
    }
    int result = cachedState;
    if (result == 0) {
      throw null;
    }
    // State 2 means unavailable; only state 3 yields true.
    return result == 3;
  }
}
