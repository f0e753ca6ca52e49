package app.core.api;

/**
 * Inherits the no-op close, so closing it releases nothing.
 */
public final class ResourceBase extends AbstractCloseable {

}
