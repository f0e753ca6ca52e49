/*
 * Takes each new Firebase push token, logs it to standard output and passes it to the bridge's
 * device registration, AppsFlyer's uninstall tracking and Adjust, in that order.
 */
package games.damo.albedor.android.service;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

import com.adjust.sdk.Adjust;

import app.dialog.AlbeDorBridge;

import kotlin.jvm.internal.Intrinsics;

public final class AlbeDorFirebaseMessagingService extends FirebaseMessagingService {

  @Override
  public void onNewToken(String token) {
    // A null token stops here before anything is registered.
    Intrinsics.checkNotNullParameter(token, "token");
    super.onNewToken(token);
    System.out.println("AlbeDorFirebaseMessagingService -> onNewToken" +" -> "+ token);
    AlbeDorBridge.instance.registerDeviceToken(token);
    AppsFlyerLib.getInstance().updateServerUninstallToken(this, token);
    Adjust.setPushToken(token, this);
  }
}
