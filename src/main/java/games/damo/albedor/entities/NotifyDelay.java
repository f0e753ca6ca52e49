/*
 * Delay choices for a notification, each with the label "immediately" or "5-min-later".
 */
package games.damo.albedor.entities;

public enum NotifyDelay {
    IMMEDIATELY("immediately"),
    X_MIN_LATER("5-min-later");
    
    private final String label;

    private NotifyDelay(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
