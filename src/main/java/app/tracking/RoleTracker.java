/*
 * Holds the player's current game role and reports its changes. updateUser is the entry point: it
 * compares the incoming role with the held one and logs level-up and VIP-level-up events to the
 * data service when the same role changes level. It then sends login and role-update events and
 * saves the role through the account service. setCurrentUser swaps the role with no events. The
 * private senders read currentUser and throw NullPointerException when it is null, so they rely on
 * updateUser having set a role first.
 */
package app.tracking;

import app.config.SdkSession;
import games.damo.albedor.entities.GameRole;
import games.damo.albedor.entities.JsonCodec;
import games.damo.albedor.entities.Platform;
import games.damo.albedor.entities.Player;
import app.player.PlayerApi;
import app.request.ServiceLocator;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Objects;

public final class RoleTracker {
    /**
     * Builds events here and dispatches them to the network; data-service logging goes through
     * ServiceLocator.
     */
    private final EventTracker trackingKit;

    /**
     * Role that level comparisons and every outgoing event refer to; null until set.
     */
    private GameRole currentUser;

    public RoleTracker(EventTracker trackingKit) {
        this.trackingKit = trackingKit;
    }

    /**
     * Logs "sdk_level_up" to the data service with new level, old level and VIP level, keyed by
     * the role id. The event is built before the null check, so with no role nothing is logged and
     * NullPointerException is thrown.
     */
    private final void sendLevelUp(int oldLevel, int level, int vipLevel) {
        EventTracker tracker = this.trackingKit;
        MdataEventLog dataService = ServiceLocator.INSTANCE.getMdataService();
        Event event = tracker.buildEvent("sdk_level_up",
                MapsKt.mapOf(TuplesKt.to("level", level),
                TuplesKt.to("old_level", Integer.valueOf(oldLevel)),
                TuplesKt.to("vip_level", vipLevel)));
        GameRole gameRole = this.currentUser;
        if (gameRole != null) {
            event.setUuid(gameRole.getRoleID());
            dataService.logEvent(event);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Sends up to three events. First it dispatches "sdk_login" with the platform label and player
     * uuid, using an empty string when player, platform or value is missing. Next it logs
     * "sdk_update_role" to the data service with platform and level. Last, it dispatches a fuller
     * "sdk_update_role" only for a non-empty role id. currentUser must be non-null, which
     * updateUser checks before calling.
     */
    private final void sendLoginAndRoleUpdate() {
        MdataEventLog dataService;

        EventTracker evenTracker = this.trackingKit;
        SdkSession sdkSession = SdkSession.INSTANCE;

        EventTracker eventDispatcher = sdkSession.getNetworkService();

        String TAG = "";

        String platformName = "";
        Player player = sdkSession.getCurrentPlayer();

        if (player != null) {
            Platform platform = player.getPlatform();
            if (platform != null) {
                String label = platform.getLabel();
                if (label != null) {
                    platformName = label;
                }
            }
        }

        String methodName = "";

        String uuid = "";
        Player currPlayer = sdkSession.getCurrentPlayer();

        if (currPlayer != null) {
            String playerUuid = currPlayer.getUuid();
            if (playerUuid != null) {
                uuid = playerUuid;
            }
        }

        Pair[] params = new Pair[]{
                TuplesKt.to("login_platform", platformName),
                TuplesKt.to("login_method", methodName),
                TuplesKt.to("action", TAG),
                TuplesKt.to("uuid", uuid)
        };
        eventDispatcher.dispatchEvent("sdk_login", MapsKt.mapOf(params), 1);
        dataService = ServiceLocator.INSTANCE.getMdataService();

        String methodName2 = "";

        Player currPlayer2 = sdkSession.getCurrentPlayer();

        if(currPlayer2 != null) {
            Platform platform = currPlayer2.getPlatform();
            if(platform != null) {
                String label = platform.getLabel();
                if (label != null) {
                    methodName2 = label;
                }
            }
        }

        Pair[] params2 = new Pair[]{
                TuplesKt.to("login_platform", methodName2),
                TuplesKt.to("level", (int)currentUser.getLevel())
        };
        Event roleEvent = evenTracker.buildEvent("sdk_update_role", MapsKt.mapOf(params2));
        String roleId = currentUser.getRoleID();
        roleEvent.setUuid(roleId);
        dataService.logEvent(roleEvent);

        String uuid2 = currentUser.getRoleID();

        // An empty role id skips only the network dispatch below; the data-service role event
        // above has already been logged.
        boolean isRoleUpdate = uuid2.length() > 0 ? true : false;
        if(isRoleUpdate) {
            EventTracker dispatcher = sdkSession.getNetworkService();

            String platformName2 = "";
            Player currPlayer3 = sdkSession.getCurrentPlayer();

            if(currPlayer3 != null) {
                Platform platform = currPlayer3.getPlatform();
                if(platform != null) {
                    String label = platform.getLabel();
                    if (label != null) {
                        platformName2 = label;
                    }
                }
            }

            // Carries player id, role and server ids, level and the client's device id, so the
            // network event identifies both account and device.
            Pair[] params3 = new Pair[]{
                    TuplesKt.to("player_id", sdkSession.getPlayerId()),
                    TuplesKt.to("login_platform", platformName2),
                    TuplesKt.to("role_id", currentUser.getRoleID()),
                    TuplesKt.to("server_id", currentUser.getServerID()),
                    TuplesKt.to("level", (int)currentUser.getLevel()),
                    TuplesKt.to("udid", sdkSession.prepareClient().getDeviceId())
            };
            dispatcher.dispatchEvent("sdk_update_role", MapsKt.mapOf(params3), 24);
        }
    }

    /**
     * Same pattern as sendLevelUp for "sdk_vip_level_up", with current level, old VIP level and
     * new VIP level.
     */
    private final void sendVipLevelUp(int level, int oldVipLevel, int vipLevel) {
        EventTracker tracker = this.trackingKit;
        MdataEventLog dataService = ServiceLocator.INSTANCE.getMdataService();
        Event event = tracker.buildEvent("sdk_vip_level_up",
                MapsKt.mapOf(TuplesKt.to("level", level),
                TuplesKt.to("vip_level", Integer.valueOf(vipLevel)),
                TuplesKt.to("old_vip_level", Integer.valueOf(oldVipLevel))));
        GameRole gameRole = this.currentUser;
        if (gameRole == null) {
            throw new NullPointerException();
        }
        event.setUuid(gameRole.getRoleID());
        dataService.logEvent(event);
    }

    /**
     * Stores the current role through the account service's setGameRole; throws
     * NullPointerException if no role is held.
     */
    private final void persistUser() {
        PlayerApi player = ServiceLocator.INSTANCE.getAccountService();
        if(currentUser != null) {
            player.setGameRole(currentUser);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Replaces the role without events or persistence; a later updateUser compares against
     * whatever is set here.
     */
    public final void setCurrentUser(GameRole user) {
        this.currentUser = user;
    }

    public final void updateUser(GameRole user) {
        // only a switch between two set roles with different ids skips the level comparison
        boolean isSameRole = true;
        if(currentUser != null && user != null) {
            isSameRole = Objects.equals(currentUser.getRoleID(), user.getRoleID());
        }

        GameRole old = null;
        // Different role ids: the new role is adopted and level changes are not reported, since
        // the levels belong to another role.
        if(!isSameRole) {
            currentUser = user;
        } else {
            GameRole oldRole = currentUser;
            if(oldRole != null) {
                JsonCodec json = JsonCodec.INSTANCE;
                // Snapshots the old role by parsing its toString output as JSON into a new
                // GameRole, so old keeps the earlier levels for the comparison below.
                old = new GameRole(json.getJson().parseToJsonElement(oldRole.toString()));
            }

            currentUser = user;
            // No earlier role means no snapshot, so the first role set sends no level events.
            // Example: old level 9 and VIP 2, new level 10 and VIP 2 gives only sendLevelUp(9, 10,
            // 2).
            if(user != null && old != null) {
                if(user.getLevel() != old.getLevel()) {
                    sendLevelUp(old.getLevel(), user.getLevel(), user.getVipLevel());
                }

                if(user.getVipLevel() != old.getVipLevel()) {
                    sendVipLevelUp(user.getLevel(), old.getVipLevel(), user.getVipLevel());
                }
            }
        }

        // A null user clears the role and sends and saves nothing.
        if(currentUser != null) {
            sendLoginAndRoleUpdate();
            persistUser();
        }
    }
}
