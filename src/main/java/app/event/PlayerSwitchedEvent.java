/*
 * Event named "player-switched". The constructor throws if either the old or the new player is
 * null.
 */
package app.event;

import games.damo.albedor.entities.Player;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerSwitchedEvent extends AnalyticsEvent {
    public PlayerSwitchedEvent(Player oldPlayer, Player newPlayer) {
        super("player-switched");
        Intrinsics.checkNotNullParameter(oldPlayer, "oldPlayer");
        Intrinsics.checkNotNullParameter(newPlayer, "newPlayer");
    }
}
