/*
 * Event named "playback-started", for dispatch through EventBus.
 */
package app.event;

public final class PlaybackStartedEvent extends AnalyticsEvent {
    public PlaybackStartedEvent(boolean audio) {
        super("playback-started");
    }
}
