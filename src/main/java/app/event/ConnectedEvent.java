package app.event;

import games.damo.albedor.entities.Player;

import i.c0.d.p;

/**
 * Analytics event named connected, built for a player.
 */
public final class ConnectedEvent extends AnalyticsEvent {
    public ConnectedEvent(Player player) {
        super("connected");
        p.f(player, "player");
    }
}
