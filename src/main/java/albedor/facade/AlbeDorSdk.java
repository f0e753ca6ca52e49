/*
 * Offers the SDK's public calls as methods on one eagerly built instance, each forwarding to
 * AlbeDorBridge.instance or to a helper such as PermissionActivity, ShareHelper or the web
 * activities. Required arguments are checked with checkNotNullParameter before forwarding. Sandbox
 * events go through the tracking kit that getSdkService builds on first use, so the bridge must be
 * able to supply it by the first logged call. Asynchronous results come back as Task2 values.
 */
package albedor.facade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import app.zenvario.CacheRegistry;
import app.zenvario.SdkUrls;
import app.async.Promise;
import app.async.ResultListener;
import app.async.Task;
import app.async.Task2;
import app.config.Language;
import games.damo.albedor.entities.AnalyticsChannels;
import games.damo.albedor.entities.GameRole;
import games.damo.albedor.entities.Player;
import games.damo.albedor.entities.ShareContent;
import games.damo.albedor.entities.SharePlatform;
import games.damo.albedor.entities.UserName;
import games.damo.albedor.entities.StoreProductInfo;
import app.dialog.ActivityHelper;
import app.dialog.AlbeDorBridge;
import app.dialog.KtPlayLoginAction;
import app.dialog.PlugHomeAction;
import app.dialog.ShareHelper;
import games.damo.albedor.payment.entities.PurchaseResult;
import app.tracking.EventTracker;

import games.damo.albedor.android.activity.AlbeDorGetFriendsActivity;
import games.damo.albedor.android.activity.AlbeDorWebActivity;
import games.damo.gamekit.android.activity.PermissionActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Public entry point. Every call delegates to AlbeDorBridge.instance, and most UI calls first log
 * a sandbox event through getSdkService.
 */
public final class AlbeDorSdk {
    /**
     * Built when the class loads; the private constructor keeps it the only instance.
     */
    public static final AlbeDorSdk instance = new AlbeDorSdk();

    /**
     * These values come from SdkLazyInitializer and ServiceLazyInitializer, which read
     * AlbeDorBridge.instance.
     */
    private static final Lazy sdkLazy = LazyKt.lazy(SdkLazyInitializer.INSTANCE);
    /**
     * Created with the class, unlike the two lazy values, and handed out as the same object by
     * getChannelProvider every time.
     */
    private static final Task channelProvider = new KtPlayLoginAction();
    private static final ResultListener gameService = new PlugHomeAction();

    /**
     * LazyKt.lazy without a mode is synchronized, so ServiceLazyInitializer runs once, on the
     * first getSdkService call, and its EventTracker is reused afterwards.
     */
    private static final Lazy serviceLazy = LazyKt.lazy(ServiceLazyInitializer.INSTANCE);

    private AlbeDorSdk() {
    }

    /**
     * Called when the game's first activity is created: from LaunchActivity right after init, and
     * again from Lua. Only the first call counts; it marks the SDK start-up as done.
     */
    public static final class ActivityHooks {
        private static boolean created;

        /**
         * The static flag is never cleared, so repeat calls return at once; because it is set
         * before flushEvents, a call made during the flush also returns early.
         */
        public static void onFirstActivityCreated() {
            if (created) {
                return;
            }
            created = true;
            AlbeDorBridge.instance.flushEvents();
        }
    }

    // Applies the default arguments selected by the bit mask
    public static Task2 requestPermissions$default(AlbeDorSdk albeDorSdk, Activity activity, String[] permissions, boolean guide, String[] contents, int mask, Object marker) {
        // Bit 4 means the caller left guide out, so it becomes true; with mask 12 both defaults
        // apply, with mask 0 the passed values are kept.
        if ((mask & 4) != 0) {
            guide = true;
        }
        // Bit 8 means contents was left out, and an empty array replaces whatever was passed.
        if ((mask & 8) != 0) {
            contents = new String[0];
        }
        return albeDorSdk.requestPermissions(activity, permissions, guide, contents);
    }

    public final CacheRegistry getSdk() {
        return (CacheRegistry) sdkLazy.getValue();
    }

    public final Task getChannelProvider() {
        return channelProvider;
    }

    public final ResultListener getGameService() {
        return gameService;
    }

    public final AnalyticsChannels getChannelInfo() {
        // Each call logs get_sdk_channel_info with no parameters, then returns the shared
        // AnalyticsChannels object.
        getSdkService().logSandboxEvent("get_sdk_channel_info", null);
        return AnalyticsChannels.INSTANCE;
    }

    public final EventTracker getSdkService() {
        return (EventTracker) serviceLazy.getValue();
    }

    public final void init(Application application, boolean sandbox, Language language) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(language, "language");
        AlbeDorBridge.instance.init(application, sandbox, language);
    }

    public final Task2<Player> showLogin(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The dialog is shown before the login task starts, so it is visible for the whole
        // request.
        Dialog showProgressDialog = ActivityHelper.Companion.showProgressDialog(activity);
        Task2 task = AlbeDorBridge.instance.login(activity, false);
        // whenFinally runs DialogCancelTask whatever the outcome, so the dialog is cancelled
        // however the task ends.
        task.whenFinally(new DialogCancelTask(showProgressDialog));
        return task;
    }

    /**
     * Flushes pending bridge events like ActivityHooks does, but without its once-only guard, so
     * each call flushes again.
     */
    public final void dispose() {
        AlbeDorBridge.instance.flushEvents();
    }

    public final void initWithLanguage(Application application, boolean sandbox, Language language) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(language, "language");
        AlbeDorBridge.instance.preInit(application, sandbox, language);
    }

    public final Task2<PurchaseResult> purchase(String productId, String scene) {
        Intrinsics.checkNotNullParameter(productId, "productId");
        return AlbeDorBridge.instance.purchase(productId, scene);
    }

    public final Task2<Unit> requestPermissions(Activity activity, String[] permissions, boolean guide, String[] contents) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(permissions, "permission");
        // The launcher takes contents before guide, the reverse of this method's parameter order.
        // contents may be null when this is called directly; the $default variant supplies an
        // empty array.
        return PermissionActivity.Launcher.request(activity, permissions, contents, guide);
    }

    public final void setLanguage(Language language) {
        Intrinsics.checkNotNullParameter(language, "value");
        AlbeDorBridge.instance.setLanguage(language);
    }

    public final void setDebugMode(boolean debugMode) {
        AlbeDorBridge.instance.setSessionFlag(debugMode);
    }

    public final void setRoleInfo(String roleId, String roleName, String serverId, String serverName, GameRole.ServerType serverType, int level, int vipLevel, int createTime) {
        Intrinsics.checkNotNullParameter(roleId, "roleID");
        Intrinsics.checkNotNullParameter(roleName, "roleName");
        Intrinsics.checkNotNullParameter(serverId, "serverID");
        Intrinsics.checkNotNullParameter(serverName, "serverName");
        Intrinsics.checkNotNullParameter(serverType, "serverType");
        // Role data goes to the bridge's base object, not to the bridge itself; level, vipLevel
        // and createTime are passed as is, without range checks.
        AlbeDorBridge.instance.getBaseAlbeDor().setRoleInfo(roleId, roleName, serverId, serverName, serverType, level, vipLevel, createTime);
    }

    public final Task2<Unit> share(Activity activity, ShareContent[] shareContentArr) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(shareContentArr, "shareContents");
        // An empty array yields an already rejected promise and skips both logging and sharing.
        if (shareContentArr.length == 0) {
            return Promise.Companion.rejected(new Throwable("shareContents cannot be empty"));
        }
        // Keys are platform labels, so two contents for the same platform log as one entry holding
        // the later toString; ShareHelper still receives every item.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (ShareContent shareContent : shareContentArr) {
            linkedHashMap.put(shareContent.getPlatform().getLabel(), shareContent.toString());
        }
        getSdkService().logSandboxEvent("share", linkedHashMap);
        return ShareHelper.INSTANCE.share(activity, shareContentArr);
    }

    /** The player's Facebook or VK friends, after a platform login when there is no session. */
    public final Task2<List<UserName>> getFriends(Activity activity, SharePlatform platform) {
        // The result arrives through the friends activity's Task2; no sandbox event is logged
        // here.
        return AlbeDorGetFriendsActivity.start(activity, platform);
    }

    public final void openCustomerService(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        getSdkService().logSandboxEvent("show_customer_service", null);
        // buildRoleUrl yields the customer support address with player and role details, or an
        // empty string when no support base is configured; either value is passed to the web
        // activity.
        AlbeDorWebActivity.Companion.start(activity, SdkUrls.shared.buildRoleUrl());
    }

    public final void showFloatingEntry(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        getSdkService().logSandboxEvent("floating_entry_show", null);
        AlbeDorBridge.instance.showFloatingEntry(activity);
    }

    public final void openPlayerCenter(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        getSdkService().logSandboxEvent("show_player_center", null);
        AlbeDorBridge.instance.openPersonalCenter(activity);
    }

    public final Task2<List<StoreProductInfo>> queryProducts(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "productIds");
        // The id list is logged as a single string under productIds, e.g. [gem_10, gem_50].
        getSdkService().logSandboxEvent("fetch_product_catalog", MapsKt.mapOf(TuplesKt.to("productIds", list.toString())));
        return AlbeDorBridge.instance.queryProducts(list);
    }
}
