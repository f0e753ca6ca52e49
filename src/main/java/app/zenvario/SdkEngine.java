/*
 * Declares what an SDK host must supply to the rest of the code: a scheduler, several key-value
 * stores, the HTTP engine, settings objects and a payment service, along with player actions
 * returned as Task2 values and event-logging calls for several analytics services. Implementations
 * are handed to EngineHolder, which keeps the engine and builds its REST client from getHttpEngine
 * on first use. The interface holds no state; what each call does, and any order calls need, rests
 * with the implementation.
 */
package app.zenvario;

import app.async.Scheduler;
import app.async.ServerSettings;
import app.async.Task2;
import games.damo.albedor.entities.Deregister;
import games.damo.albedor.entities.Player;
import games.damo.albedor.entities.UserProfile;
import app.net.http.HttpEngine;
import app.purchase.PaymentService;
import app.store.BaseStore;
import app.store.KeyValueStore;

import kotlin.Unit;

import java.util.Map;

/**
 * Engine passed to EngineHolder; its getHttpEngine value is used to build the holder's REST
 * client.
 */
public interface SdkEngine {
   Scheduler getScheduler();

   KeyValueStore getPreferences();

   HttpEngine getHttpEngine();

   KeyValueStore getEventCache();

   ServerSettings getCrypto();

   BaseStore getSettings();

   PaymentService getRemoteConfig();

   KeyValueStore getPersistentStore();

   boolean isInBackground();

   void clearCache();

   Task2<Unit> refreshUserInfo();

   /**
    * The device, IP and player block screens each take the player token as their only argument.
    */
   Task2<Unit> showDeviceBlock(String playerToken);

   Task2<Unit> logout();

   Task2<Unit> signOut();

   Task2<Player> refreshCurrentPlayer();

   Task2<Unit> showIpBlock(String playerToken);

   Task2<Player> showLogin();

   Task2<Player> showLoginHistory(UserProfile[] profiles);

   Task2<Player> showQuickPlay();

   Task2<Unit> showDeletionNotice(Deregister deregister);

   Task2<Unit> showPlayerBlock(String playerToken);

   Task2<Unit> showPlayLimit(Throwable error);

   Task2<Unit> showErrorNotice(Throwable error);

   Task2<Unit> loginByToken(String playerToken);

   void logAppsFlyer(String name, Map<String, ? extends Object> params);

   void logFirebase(String name, Map<String, ? extends Object> params);

   void logFacebook(String name, Map<String, ? extends Object> params);

   void logAdjust(String eventToken, Map<String, ? extends Object> params);

   void logAdjustRevenue(String eventToken, double amount, String currency, String orderId);

}
