package app.functions;

/**
 * Callback called when consuming items.
 */
public interface Consumer<T> {

    /**
     * May throw checked exceptions, so callers must handle Exception.
     */
    void accept(T t) throws Exception;
}
