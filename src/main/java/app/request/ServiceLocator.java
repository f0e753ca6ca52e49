/*
 * Singleton registry of the SDK's API services, kept in public static fields. initServices builds
 * one instance of each service; all but AdjustEventLog share the given engine. It must run before
 * any getter, because a getter reached first throws through
 * Intrinsics.throwUninitializedPropertyAccessException. Calling initServices again replaces every
 * instance, and references taken earlier keep pointing at the old objects. Because the fields are
 * public, code can also assign them directly, and the getters return whatever was stored last.
 */
package app.request;

import app.zenvario.SdkEngine;
import app.player.AuthManager;
import app.player.EventApi;
import app.player.GameApi;
import app.player.NoticeApi;
import app.player.PlayerApi;
import app.player.PlayerApi2;
import app.player.SocialFriendsApi;
import app.purchase.PurchaseManager;
import app.tracking.AdjustEventLog;
import app.tracking.MdataEventLog;
import app.tracking.NetworkDetectService;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceLocator {

    /**
     * The instance holds no state of its own; every field is static, so all access shares the same
     * services.
     */
    public static final ServiceLocator INSTANCE = new ServiceLocator();
    /**
     * Each field is null until initServices or a direct assignment sets it; the getters below are
     * the checked way to read them.
     */
    public static GameApi gameService;
    public static NetworkDetectService networkService;
    public static PlayerApi accountService;
    public static AuthManager loginService;
    public static PlayerApi2 udpService;
    public static NoticeApi noticeService;
    public static MdataEventLog mdataService;
    public static AdjustEventLog adjustService;
    public static PurchaseManager paymentService;
    public static SocialFriendsApi thirdPartyService;
    public static EventApi sandboxService;

    private ServiceLocator() {
    }

    /**
     * Each getter reads the field once into a local, so the value returned is the one checked. A
     * null field's name is passed to Intrinsics.throwUninitializedPropertyAccessException.
     */
    public final PlayerApi getAccountService() {
        PlayerApi playerApi = accountService;
        if (playerApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accountService");
        }
        return playerApi;
    }

    public final AdjustEventLog getAdjustService() {
        AdjustEventLog adjustEventLog = adjustService;
        if (adjustEventLog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adjustService");
        }
        return adjustEventLog;
    }

    public final GameApi getGameService() {
        GameApi gameApi = gameService;
        if (gameApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gameService");
        }
        return gameApi;
    }

    public final AuthManager getLoginService() {
        AuthManager authManager = loginService;
        if (authManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginService");
        }
        return authManager;
    }

    public final MdataEventLog getMdataService() {
        MdataEventLog mdataEventLog = mdataService;
        if (mdataEventLog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mdataService");
        }
        return mdataEventLog;
    }

    public final NetworkDetectService getNetworkService() {
        NetworkDetectService networkDetectService = networkService;
        if (networkDetectService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkService");
        }
        return networkDetectService;
    }

    public final NoticeApi getNoticeService() {
        NoticeApi noticeApi = noticeService;
        if (noticeApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noticeService");
        }
        return noticeApi;
    }

    public final PurchaseManager getPaymentService() {
        PurchaseManager purchaseManager = paymentService;
        if (purchaseManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paymentService");
        }
        return purchaseManager;
    }

    public final EventApi getSandboxService() {
        EventApi eventApi = sandboxService;
        if (eventApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sandboxService");
        }
        return eventApi;
    }

    public final SocialFriendsApi getThirdPartyService() {
        SocialFriendsApi socialFriendsApi = thirdPartyService;
        if (socialFriendsApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdPartyService");
        }
        return socialFriendsApi;
    }

    public final PlayerApi2 getUdpService() {
        PlayerApi2 playerApi2 = udpService;
        if (playerApi2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("udpService");
        }
        return playerApi2;
    }

    /**
     * Services are built in the order listed. If a constructor throws, the services listed after
     * it keep their earlier values, which are null on a first call.
     */
    public final void initServices(SdkEngine engine) {
        loginService = new AuthManager(engine);
        noticeService = new NoticeApi(engine);
        accountService = new PlayerApi(engine);
        gameService = new GameApi(engine);
        paymentService = new PurchaseManager(engine);
        thirdPartyService = new SocialFriendsApi(engine);
        udpService = new PlayerApi2(engine);
        mdataService = new MdataEventLog(engine);
        adjustService = new AdjustEventLog();
        networkService = new NetworkDetectService(engine);
        sandboxService = new EventApi(engine);
    }
}
