package games.damo.albedor.logging;

/**
 * Declared from the lowest to the highest level: a logger drops the levels below its own.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
