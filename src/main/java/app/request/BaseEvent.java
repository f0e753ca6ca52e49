/*
 * Base class for bus events; it holds a fixed name that dispatcher warnings print to identify the
 * event.
 */
package app.request;

public abstract class BaseEvent {

    private final String name;

    public BaseEvent(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
