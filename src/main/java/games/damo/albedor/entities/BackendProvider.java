/*
 * Lists backend providers; FIREBASE passes a string that the constructor does not store.
 */
package games.damo.albedor.entities;

public enum BackendProvider {
    FIREBASE("firebase");

    private BackendProvider(String value) {
    }
}
