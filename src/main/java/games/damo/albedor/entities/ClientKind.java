/*
 * Kind of client, each with the label "sdk" or "game".
 */
package games.damo.albedor.entities;

public enum ClientKind {
    SDK("sdk"),
    GAME("game");
    
    private final String label;

    private ClientKind(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
