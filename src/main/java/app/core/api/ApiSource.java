package app.core.api;

/**
 * Declares no methods; ApiRegistry hands out one implementation of it.
 */
public interface ApiSource {
}
