/*
 * Holds one event bus for each kind of app event: playback started, playback finished, connection,
 * attribution, share finished, token refresh and player switch. Each bus is created once and
 * exposed through a getter, so every caller holding the same registry instance subscribes and
 * publishes on the same bus object. The registry has no logic of its own beyond owning these
 * buses.
 */
package app.zenvario;

import app.event.AppsFlyerAttributionEvent;
import app.event.ConnectedEvent;
import app.event.EventBus;
import app.event.PlaybackFinishedEvent;
import app.event.PlaybackStartedEvent;
import app.event.PlayerSwitchedEvent;
import app.event.ShareFinishedEvent;
import app.event.TokenRefreshEvent;

public final class CacheRegistry {
   private final EventBus<PlaybackStartedEvent> playbackStartedEvents;
   private final EventBus<ConnectedEvent> connectedEvents;
   private final EventBus<AppsFlyerAttributionEvent> appsFlyerAttributionEvents;
   private final EventBus<ShareFinishedEvent> shareFinishedEvents;
   private final EventBus<PlaybackFinishedEvent> playbackFinishedEvents;
   private final EventBus<TokenRefreshEvent> tokenRefreshEvents;
   private final EventBus<PlayerSwitchedEvent> playerSwitchedEvents;

   public final EventBus<ConnectedEvent> getConnectedEvents() {
      return this.connectedEvents;
   }

   public final EventBus<PlaybackStartedEvent> getPlaybackStartedEvents() {
      return this.playbackStartedEvents;
   }

   public final EventBus<PlayerSwitchedEvent> getPlayerSwitchedEvents() {
      return this.playerSwitchedEvents;
   }

   public final EventBus<AppsFlyerAttributionEvent> getAppsFlyerAttributionEvents() {
      return this.appsFlyerAttributionEvents;
   }

   public final EventBus<ShareFinishedEvent> getShareFinishedEvents() {
      return this.shareFinishedEvents;
   }

   public final EventBus<PlaybackFinishedEvent> getPlaybackFinishedEvents() {
      return this.playbackFinishedEvents;
   }

   public final EventBus<TokenRefreshEvent> getTokenRefreshEvents() {
      return this.tokenRefreshEvents;
   }

   /**
    * All seven buses are built eagerly here and the fields are final, so a getter never returns
    * null and returns the same bus on every call.
    */
   public CacheRegistry() {
      this.playerSwitchedEvents = new EventBus<>();
      this.playbackStartedEvents = new EventBus<>();
      this.shareFinishedEvents = new EventBus<>();
      this.tokenRefreshEvents = new EventBus<>();
      this.appsFlyerAttributionEvents = new EventBus<>();
      this.playbackFinishedEvents = new EventBus<>();
      this.connectedEvents = new EventBus<>();
   }
}
