/*
 * Exposes AlbeDorSdk.instance through static methods, turning each Task2 result into a
 * ResultCallback call and Boolean flags into primitives. Most methods forward their arguments
 * unchanged, so null checks, sandbox logging and dialogs happen in AlbeDorSdk. getSdk is the only
 * method that keeps state: it wraps the SDK's registry in a BackgroundEventSource once and keeps
 * that wrapper in sdkDelegate.
 */
package albedor.facade;

import android.app.Activity;
import android.app.Application;

import app.config.Language;
import games.damo.albedor.entities.AnalyticsChannels;
import games.damo.albedor.entities.GameRole;
import games.damo.albedor.entities.Player;
import games.damo.albedor.entities.StoreProductInfo;
import app.events.BackgroundEventSource;
import app.events.PromiseBinder;
import app.events.ResultCallback;
import games.damo.albedor.payment.entities.PurchaseResult;
import app.tracking.EventTracker;

import java.util.List;

/**
 * Static wrappers over AlbeDorSdk.instance. Task results are handed to a ResultCallback through
 * PromiseBinder, and Boolean arguments are unboxed.
 */
public class AlbeDorCompat {
    /**
     * Null until the first getSdk call, then the one wrapper that every later call returns.
     */
    private static BackgroundEventSource sdkDelegate;

    /**
     * AlbeDorSdk.queryProducts logs a fetch_product_catalog sandbox event before it returns the
     * task, so each call here is logged before any result reaches the callback.
     */
    public static void queryProducts(List<String> list, ResultCallback<List<StoreProductInfo>> resultCallback) {
        PromiseBinder.INSTANCE.bind(AlbeDorSdk.instance.queryProducts(list), resultCallback);
    }

    public static BackgroundEventSource getSdk() {
        if (sdkDelegate == null) {
            sdkDelegate = new BackgroundEventSource(AlbeDorSdk.instance.getSdk());
        }
        return sdkDelegate;
    }

    public static AnalyticsChannels getChannelInfo() {
        return AlbeDorSdk.instance.getChannelInfo();
    }

    public static EventTracker getSdkService() {
        return AlbeDorSdk.instance.getSdkService();
    }

    public static void init(Application application, Boolean sandbox, Language language) {
        // Unboxing a null Boolean throws NullPointerException, so the flag must be non-null here, in
        // initWithLanguage and in setDebugMode.
        AlbeDorSdk.instance.init(application, sandbox.booleanValue(), language);
    }

    /**
     * AlbeDorSdk.showLogin shows a progress dialog before starting the login and cancels it when
     * the task finishes, whether it succeeds or fails.
     */
    public static void showLogin(Activity activity, ResultCallback<Player> resultCallback) {
        PromiseBinder.INSTANCE.bind(AlbeDorSdk.instance.showLogin(activity), resultCallback);
    }

    public static void initWithLanguage(Application application, Boolean sandbox, Language language) {
        // Goes to AlbeDorSdk.initWithLanguage, which uses the bridge's preInit path instead of
        // initialize.
        AlbeDorSdk.instance.initWithLanguage(application, sandbox.booleanValue(), language);
    }

    /**
     * Only productId is null-checked downstream; scene is passed through and may be null.
     */
    public static void purchase(String productId, String scene, ResultCallback<PurchaseResult> resultCallback) {
        PromiseBinder.INSTANCE.bind(AlbeDorSdk.instance.purchase(productId, scene), resultCallback);
    }

    public static void setLanguage(Language language) {
        AlbeDorSdk.instance.setLanguage(language);
    }

    public static void setDebugMode(Boolean debugMode) {
        AlbeDorSdk.instance.setDebugMode(debugMode.booleanValue());
    }

    /**
     * AlbeDorSdk.setRoleInfo throws on a null roleId, roleName, serverId, serverName or
     * serverType; the three ints go through untouched.
     */
    public static void setRoleInfo(String roleId, String roleName, String serverId, String serverName, GameRole.ServerType serverType, int level, int vipLevel, int createTime) {
        AlbeDorSdk.instance.setRoleInfo(roleId, roleName, serverId, serverName, serverType, level, vipLevel, createTime);
    }

    public static void openCustomerService(Activity activity) {
        AlbeDorSdk.instance.openCustomerService(activity);
    }

    public static void showFloatingEntry(Activity activity) {
        AlbeDorSdk.instance.showFloatingEntry(activity);
    }

    public static void openPlayerCenter(Activity activity) {
        AlbeDorSdk.instance.openPlayerCenter(activity);
    }
}
