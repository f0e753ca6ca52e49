/*
 * Abstract Throwable base for several exceptions here; it keeps only a message.
 */
package app.error;

public abstract class GameException extends Throwable {
    public GameException(final String message) {
        super(message);
    }
}
