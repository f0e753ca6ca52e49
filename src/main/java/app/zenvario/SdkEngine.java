package app.zenvario;

import app.async.EventHub;
import app.async.ServerSettings;
import app.async.Task;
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
 * Engine passed to EngineHolder; its getSessionInfo value is used to build the holder's REST
 * client.
 */
public interface SdkEngine {
   EventHub getConfigStore();

   KeyValueStore getNetwork();

   HttpEngine getSessionInfo();

   KeyValueStore getCacheStore();

   ServerSettings getCrypto();

   BaseStore getTimer();

   PaymentService getRemoteConfig();

   KeyValueStore getPersistentStore();

   boolean isReady();

   void clearCache();

   Task<Player> refreshUserInfo();

   Task<Unit> requestToken(String token);

   Task<Unit> refreshSession();

   Task<Unit> signOut();

   Task<Player> syncUser();

   Task<Unit> confirmOrder(String orderId);

   Task<Unit> fetchBalance();

   Task<Player> fetchProducts(UserProfile[] profiles);

   Task<Unit> fetchPurchases();

   Task<Unit> notifyState(Deregister deregister);

   Task<Unit> sendFeedback(String feedback);

   Task<Unit> reportError(Throwable error);

   Task<Unit> reportFatal(Throwable error);

   Task<Unit> checkVersion(String version);

   /**
    * The parameter maps use a wildcard value type, so a Map<String, String> or a Map<String,
    * Integer> can be passed as is.
    */
   void logEvent(String name, Map<String, ? extends Object> params);

   void logMessage(String name, Map<String, ? extends Object> params);

   void logAnalytics(String name, Map<String, ? extends Object> params);

   void logDetails(String name, Map<String, ? extends Object> params);

   /**
    * The amount is a double, with the currency passed separately, so callers must not fold the
    * currency into the amount.
    */
   void recordPurchase(String productId, double amount, String currency, String orderId);

}
