package app.observables;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.util.ConnectConsumer;

/**
 * Base observable whose connection is established through {@link #subscribeActual(Consumer)}.
 */
public abstract class AbstractObservable<T> extends Observable<T> {

    /**
     * Passes a consumer that captures the connection's Disposable to {@link #subscribeActual(Consumer)}.
     * @return the captured Disposable
     */

    public final Disposable subscribeDisposable() {
        // The disposable is read right after subscribeActual returns, so only a consumer call made
        // before it returns is captured.
        ConnectConsumer ls = new ConnectConsumer();
        subscribeActual(ls);
        return ls.disposable;
    }

    public abstract void subscribeActual(Consumer<? super Disposable> d);
}
