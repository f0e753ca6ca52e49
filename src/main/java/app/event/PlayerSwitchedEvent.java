package app.event;

import games.damo.albedor.entities.Player;

import i.c0.d.p;

/**
 * Analytics event named player-switched, built from two players.
 */
public final class PlayerSwitchedEvent extends AnalyticsEvent {
    public PlayerSwitchedEvent(Player oldPlayer, Player newPlayer) {
        super("player-switched");
        p.f(oldPlayer, "oldPlayer");
        p.f(newPlayer, "newPlayer");
    }
}
