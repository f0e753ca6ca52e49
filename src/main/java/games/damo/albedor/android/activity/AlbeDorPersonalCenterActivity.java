/*
 * Runs the player's personal center screen. onCreate picks a plain layout or, when the game config
 * enables page settings, a banner layout whose image Glide loads from the config's page setting
 * text. It then caches the current player and sets the service badge from the stats queue size.
 * Every onResume sends an open event and calls updateViews, which fills the ID, server and role
 * texts and shows or hides each menu item from the player and game config flags. onClick sends a
 * tracking event for each tapped item, then opens another activity or web page, or runs the
 * asynchronous account switch that closes this screen on success.
 */
package games.damo.albedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.cocos2dx.lua.R;

import app.zenvario.SdkUrls;
import app.async.Task2;
import games.damo.albedor.entities.AppConfig;
import games.damo.albedor.entities.GameRole;
import games.damo.albedor.entities.Player;
import games.damo.albedor.entities.JsonCodec;
import albedor.facade.AlbeDorSdk;
import app.dialog.AlbeDorBridge;
import app.dialog.ToastUtil;
import games.damo.albedor.logging.LogKt;
import app.tracking.EventSender;

import games.damo.albedor.android.view.ResizableImageView;
import games.damo.gamekit.android.activity.AlbeDorAccountInfoActivity;
import games.damo.gamekit.android.activity.AlbeDorBaseActivity;
import games.damo.gamekit.android.activity.AlbeDorPayHistoryActivity;
import games.damo.gamekit.android.activity.AlbeDorResetPasswordActivity;

import kotlin.Unit;

import kotlinx.serialization.json.Json;

public final class AlbeDorPersonalCenterActivity extends AlbeDorBaseActivity {
    /**
     * Set once in onCreate from the bridge's base instance and never refreshed, so updateViews
     * shows the player from when the screen was created; may be null.
     */
    private Player player;

    /**
     * Called from onResume, so visibility is recomputed each time the user returns from a
     * sub-screen. A null game config hides every config-driven item.
     */
    private final void updateViews() {
        TextView textView = (TextView) findViewById(R.id.player_id_text);
        Player player = this.player;
        // A null player makes the concatenation produce the text "ID:null".
        textView.setText("ID:" + (player == null ? null : player.getPlayerId()));
        AlbeDorBridge albeDorBridge = AlbeDorBridge.INSTANCE;
        GameRole gameRole = albeDorBridge.getGameRole();
        // The server row is hidden when the role is null or its server name is null or empty;
        // otherwise its text is set.
        if (TextUtils.isEmpty(gameRole == null ? null : gameRole.getServerName())) {
            findViewById(R.id.server_name_text).setVisibility(View.GONE);
        } else {
            TextView textView2 = (TextView) findViewById(R.id.server_name_text);
            GameRole gameRole2 = albeDorBridge.getGameRole();
            String serverName = "";
            // The assignment inside the condition keeps "" when the role is null and replaces a
            // null server name with "".
            if (gameRole2 != null && (serverName = gameRole2.getServerName()) == null) {
                serverName = "";
            }
            textView2.setText(serverName);
        }
        GameRole gameRole3 = albeDorBridge.getGameRole();
        if (TextUtils.isEmpty(gameRole3 != null ? gameRole3.getName() : null)) {
            findViewById(R.id.role_name_text).setVisibility(View.GONE);
        } else {
            TextView textView3 = (TextView) findViewById(R.id.role_name_text);
            GameRole gameRole4 = albeDorBridge.getGameRole();
            String name = "";
            if (gameRole4 != null && (name = gameRole4.getName()) == null) {
                name = "";
            }
            textView3.setText(name);
        }
        // The change password item needs both a cached player and its enableChangePwd flag.
        Player player2 = this.player;
        if (player2 == null) {
            findViewById(R.id.change_password_item).setVisibility(View.GONE);
        } else {
            if (player2.getEnableChangePwd()) {
                findViewById(R.id.change_password_item).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.change_password_item).setVisibility(View.GONE);
            }
        }
        // Each item follows one config flag: isAccountSwitchingAllowed drives the switch account
        // item.
        if (albeDorBridge.getGameConfig() == null) {
            findViewById(R.id.switch_account_item).setVisibility(View.GONE);
        } else {
            AppConfig gameConfig = albeDorBridge.getGameConfig();
            if (gameConfig.isAccountSwitchingAllowed()) {
                findViewById(R.id.switch_account_item).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.switch_account_item).setVisibility(View.GONE);
            }
        }
        if (albeDorBridge.getGameConfig() == null) {
            findViewById(R.id.service_item).setVisibility(View.GONE);
        } else {
            AppConfig gameConfig2 = albeDorBridge.getGameConfig();
            // Support permission controls the service item, and further down it also controls the
            // forum badge.
            if (gameConfig2.isSupportAllowed()) {
                findViewById(R.id.service_item).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.service_item).setVisibility(View.GONE);
            }
        }
        if (albeDorBridge.getGameConfig() == null) {
            findViewById(R.id.account_info_item).setVisibility(View.GONE);
        } else {
            AppConfig gameConfig3 = albeDorBridge.getGameConfig();
            // The account info item follows isSecurityCenterLoginUsable, not a player flag.
            if (gameConfig3.isSecurityCenterLoginUsable()) {
                findViewById(R.id.account_info_item).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.account_info_item).setVisibility(View.GONE);
            }
        }
        // The forum branch ends with early returns, so it must stay last in this method.
        if (albeDorBridge.getGameConfig() == null) {
            findViewById(R.id.forum_item).setVisibility(View.GONE);
            return;
        }
        AppConfig gameConfig4 = albeDorBridge.getGameConfig();
        if (!gameConfig4.isForumOrPlugAllowed()) {
            findViewById(R.id.forum_item).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.forum_item).setVisibility(View.VISIBLE);
        AppConfig gameConfig5 = albeDorBridge.getGameConfig();
        // The badge is looked up inside the forum item. Nothing here sets it back to GONE, so it
        // keeps whatever state it had when support is not allowed.
        if (gameConfig5.isSupportAllowed()) {
            ((ConstraintLayout) findViewById(R.id.forum_item)).findViewById(R.id.forum_badge).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Items that open a native activity set the intent and fall through to startActivity at the
     * end. Every other branch returns early, and ids with no branch do nothing.
     */
    public final void onClick(View view) throws Throwable {
        Intent className;
        int id = view.getId();
        // Both the row and its text open the account info screen.
        if (id == R.id.connect_item || id == R.id.connect_text) {
            EventSender.getInstance().sendEvent("user_center_home_connect");
            className = new Intent().setClass(this, AlbeDorAccountInfoActivity.class);
        } else if (id == R.id.switch_account_item) {
            EventSender.getInstance().sendEvent("user_center_home_switch_account");
            // The progress dialog is shown before the current player is checked. If there is no
            // player, it is hidden again below without switching.
            setProgressDialogVisible(true);
            Json json = JsonCodec.INSTANCE.getJson();
            AlbeDorBridge albeDorBridge = AlbeDorBridge.INSTANCE;
            // The player serialized to JSON is only logged; being non-empty is what allows the
            // switch to start.
            String oldPlayer = albeDorBridge.getBaseAlbeDor().getPlayer() != null ? json.encodeToString(Player.Companion.serializer(), albeDorBridge.getBaseAlbeDor().getPlayer()) : null;
            if (!TextUtils.isEmpty(oldPlayer)) {
                LogKt.debug("PersonCenterActivity -> SwitchUser -> oldPlayer -> " + oldPlayer);
                Task2<Player> switchAccount = albeDorBridge.switchAccount();
                // The success callback may run off the main thread, as the thread name log shows,
                // so finish is posted to the UI thread.
                switchAccount.then((scope, newPlayer) -> {
                    LogKt.debug("PersonCenterActivity -> SwitchUser -> then -> " + Thread.currentThread().getName());
                    runOnUiThread(() -> {
                        finish();
                        LogKt.debug("PersonCenterActivity -> SwitchUser -> then -> runOnUiThread -> "
                                + Thread.currentThread().getName());
                    });
                    return Unit.INSTANCE;
                });
                // Failures are only logged by the handler. whenFinally hides the progress dialog
                // after either a success or a failure.
                switchAccount.catchError(SwitchUserErrorHandler.INSTANCE);
                switchAccount.whenFinally(() -> {
                    setProgressDialogVisible(false);
                    LogKt.debug("PersonCenterActivity -> SwitchUser -> eventually -> " + Thread.currentThread().getName());
                    return Unit.INSTANCE;
                });
                return;
            }
            setProgressDialogVisible(false);
            return;
        } else if (id == R.id.change_password_item) {
            EventSender.getInstance().sendEvent("user_center_home_change_password");
            className = new Intent(this, AlbeDorResetPasswordActivity.class);
        } else if (id == R.id.charge_history_item) {
            EventSender.getInstance().sendEvent("user_center_home_charge_history");
            className = new Intent(this, AlbeDorPayHistoryActivity.class);
        } else if (id == R.id.service_item) {
            EventSender.getInstance().sendEvent("user_center_home_server");
            // Opening the service page hides the unread badge that onCreate may have shown.
            findViewById(R.id.service_badge).setVisibility(View.GONE);
            AlbeDorWebActivity.Companion.start(this, SdkUrls.shared.buildRoleUrl(), false, false, false, null);
            return;
        } else if (id == R.id.account_info_item) {
            EventSender.getInstance().sendEvent("user_center_home_account_info");
            AlbeDorWebActivity.Companion.start(this, SdkUrls.shared.buildAccountUrl(), false, false, false, null);
            return;
        } else if (id == R.id.forum_item) {
            EventSender.getInstance().sendEvent("user_center_home_forum");
            AlbeDorBridge albeDorBridge2 = AlbeDorBridge.INSTANCE;
            // The forum needs both a created role and a loaded config; otherwise a "role not
            // created" toast is shown.
            if (albeDorBridge2.getGameRole() == null || albeDorBridge2.getGameConfig() == null) {
                ToastUtil.INSTANCE.showResource(R.string.albedor_rolenotcreate, Toast.LENGTH_LONG);
                return;
            }
            AppConfig gameConfig = albeDorBridge2.getGameConfig();
            // Forum permission is checked before plug permission. If neither is allowed, the tap
            // only sends the home forum event.
            if (gameConfig.isForumAllowed()) {
                EventSender.getInstance().sendEvent("user_center_forum_open");
                AlbeDorSdk.instance.getChannelProvider().run();
                return;
            }
            AppConfig gameConfig2 = albeDorBridge2.getGameConfig();
            if (gameConfig2.isPlugAllowed()) {
                EventSender.getInstance().sendEvent("user_center_forum_open");
                AlbeDorSdk.instance.getGameService().onResult(true);
            }
            return;
        } else if (id != R.id.deregister_item) {
            return;
        } else {
            EventSender.getInstance().sendEvent("user_center_home_deregister");
            // Deregistering opens the token URL page and also logs a delete_account event with a
            // count of 1.
            AlbeDorWebActivity.Companion.start(this, SdkUrls.shared.buildTokenUrl(), false, false, false, null);
            AlbeDorBridge.INSTANCE.logEvent("delete_account", null, 1);
            return;
        }
        // Only the connect, change password and charge history branches reach this point.
        startActivity(className);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            AlbeDorBridge albeDorBridge = AlbeDorBridge.INSTANCE;
            // With no config, the plain layout is used and no banner is loaded.
            if (albeDorBridge.getGameConfig() == null) {
                setContentView(R.layout.personal_center);
            } else {
                AppConfig gameConfig = albeDorBridge.getGameConfig();
                if (gameConfig.isPageSettingEnabled()) {
                    setContentView(R.layout.personal_center_with_banner);
                    RequestManager requestManager = Glide.with(this);
                    AppConfig gameConfig2 = albeDorBridge.getGameConfig();
                    requestManager.load(gameConfig2.getPageSettingText()).into((ResizableImageView) findViewById(R.id.banner_image));
                } else {
                    setContentView(R.layout.personal_center);
                }
            }
            String string = getString(R.string.albedor_playercenter);
            initializeToolBar(string, null, R.drawable.player_center_can_back);
            this.player = albeDorBridge.getBaseAlbeDor().getPlayer();
            // Stats are flushed before the queue size is read, and flushed again in onDestroy.
            albeDorBridge.getBaseAlbeDor().flushStats();
            // The badge shows the size as text: for example, a queue size of 3 shows "3". A size
            // of 0 or less hides it.
            if (albeDorBridge.getBaseAlbeDor().getQueueSize() > 0) {
                findViewById(R.id.service_badge).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.service_badge)).setText(String.valueOf(albeDorBridge.getBaseAlbeDor().getQueueSize()));
                return;
            }
            findViewById(R.id.service_badge).setVisibility(View.GONE);
        } catch (Throwable th) {
            // rethrow never returns; the throw keyword lets Java treat the catch block as ending
            // here.
            throw rethrow(th);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // The flush runs after super.onDestroy, so it happens when the screen is torn down.
            AlbeDorBridge.INSTANCE.getBaseAlbeDor().flushStats();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The open event is sent on every resume, not only on first creation.
        EventSender.getInstance().sendEvent("user_center_home_open");
        updateViews();
    }

    // Rethrows the given throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time and the original
        // object propagates.
        throw (T) thrown;
    }
}
