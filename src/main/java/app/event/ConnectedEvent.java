/*
 * Event named "connected". Its constructor throws if the player is null.
 */
package app.event;

import games.damo.albedor.entities.Player;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectedEvent extends AnalyticsEvent {
    public ConnectedEvent(Player player) {
        super("connected");
        Intrinsics.checkNotNullParameter(player, "player");
    }
}
