/*
 * Event named "playback-finished", carrying no data beyond its name.
 */
package app.event;

public final class PlaybackFinishedEvent extends AnalyticsEvent {
    public PlaybackFinishedEvent() {
        super("playback-finished");
    }
}
