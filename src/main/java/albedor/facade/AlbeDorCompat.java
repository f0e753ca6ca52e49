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
     * Created on the first getSdk call and reused afterwards. The check has no synchronisation.
     */
    private static BackgroundEventSource sdkDelegate;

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

    public static void init(Application application, Boolean bool, Language language) {
        // Unboxing a null Boolean throws NullPointerException, so bool must be non-null here, in
        // initWithLanguage and in setDebugMode.
        AlbeDorSdk.instance.init(application, bool.booleanValue(), language);
    }

    public static void showLogin(Activity activity, ResultCallback<Player> resultCallback) {
        PromiseBinder.INSTANCE.bind(AlbeDorSdk.instance.showLogin(activity), resultCallback);
    }

    public static void initWithLanguage(Application application, Boolean bool, Language language) {
        // Goes to AlbeDorSdk.initWithLanguage, which uses the bridge's preInit path instead of
        // initialize.
        AlbeDorSdk.instance.initWithLanguage(application, bool.booleanValue(), language);
    }

    public static void purchase(String str, String str2, ResultCallback<PurchaseResult> resultCallback) {
        PromiseBinder.INSTANCE.bind(AlbeDorSdk.instance.purchase(str, str2), resultCallback);
    }

    public static void setLanguage(Language language) {
        AlbeDorSdk.instance.setLanguage(language);
    }

    public static void setDebugMode(Boolean bool) {
        AlbeDorSdk.instance.setDebugMode(bool.booleanValue());
    }

    public static void setRoleInfo(String str, String str2, String str3, String str4, GameRole.ServerType serverType, int i, int i2, int i3) {
        AlbeDorSdk.instance.setRoleInfo(str, str2, str3, str4, serverType, i, i2, i3);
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
