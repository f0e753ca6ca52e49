package app.disposables;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses should override {@link #onRelease(Object)} to release the
 * contained reference once this container is disposed.
 * @param <T> the reference type
 */
abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    /**
     * Constructor that sets the initial reference value which will be returned by get()
     * until dispose() is called.
     * @param value the value to return first from get(), can't be null
     */

    ReferenceDisposable(T value) {
        // Null is rejected because a null reference is what marks this container as disposed.
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    /**
     * Called with the contained value once the container has been
     * disposed.
     * @param value the contained non-null value
     */
    protected abstract void onRelease(T value);

    @Override
    public final void dispose() {
        // The plain read skips the atomic write once already disposed.
        if (get() != null) {
            // getAndSet lets only one of several concurrent callers see the value, so onRelease
            // runs at most once.
            T resource = getAndSet(null);
            if (resource != null) {
                onRelease(resource);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
