/*
 * A promise that settles once and runs its callbacks synchronously. resolve or reject moves it out
 * of PENDING, records the result or error, and drains the queued handlers. then and catchError
 * each create a child promise and queue a Handler that settles the child from this promise's
 * outcome. Both drain the queue right away, so handlers added after settlement fire immediately.
 * whenFinally chains actions that run after the handlers each time the queue is drained on a
 * settled promise.
 */
package app.async;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public class Promise<ResultType> extends Task2<ResultType> {
    public static final PromiseFactory Companion = new PromiseFactory(null);
    /**
     * Holds the chained finally actions. It is reset to ClearTask after each run, so each appended
     * action runs at most once.
     */
    private Function0<Unit> onFinally = NoOpTask.INSTANCE;
    /**
     * A FIFO queue of handlers waiting for settlement. runHandlers empties it, so each handler
     * fires exactly once.
     */
    private List<app.async.Promise.Handler<ResultType>> handlers = new ArrayList();

    /**
     * Pairs the success and failure callbacks for one then or catchError call. Equality and
     * hashing compare both functions.
     */
    public static final class Handler<ResultType> {
        private final Function1<Throwable, Unit> onFailure;
        private final Function1<ResultType, Unit> onSuccess;

        public Handler(Function1<? super ResultType, Unit> onSuccess, Function1<? super Throwable, Unit> onFailure) {
            Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
            Intrinsics.checkNotNullParameter(onFailure, "onFailure");
            this.onSuccess = (Function1<ResultType, Unit>) onSuccess;
            this.onFailure = (Function1<Throwable, Unit>) onFailure;
        }

        public final Function1<Throwable, Unit> getOnFailure() {
            return this.onFailure;
        }

        public final Function1<ResultType, Unit> getOnSuccess() {
            return this.onSuccess;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return (other instanceof Handler) && Intrinsics.areEqual(this.onSuccess, ((Handler) other).onSuccess) && Intrinsics.areEqual(this.onFailure, ((Handler) other).onFailure);
        }

        @Override
        public int hashCode() {
            Function1<ResultType, Unit> success = this.onSuccess;
            // Combines the two hashes as 31 * hash(onSuccess) + hash(onFailure), with a null
            // counted as 0.
            int hashCode = (success != null ? success.hashCode() : 0) * 31;
            Function1<Throwable, Unit> failure = this.onFailure;
            return hashCode + (failure != null ? failure.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Handler(onSuccess=" + this.onSuccess + ", onFailure=" + this.onFailure + ")";
        }
    }

    public static final class PromiseFactory {
        private PromiseFactory() {
        }

        public PromiseFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns a promise that is already rejected, with no cancellable, so handlers attached
         * later run at once.
         */
        public final <T> Promise<T> rejected(Throwable reason) {
            Intrinsics.checkNotNullParameter(reason, "reason");
            Promise<T> promise = new Promise<>(null, 1, null);
            promise.reject(reason);
            return promise;
        }

        /**
         * Returns a promise already fulfilled with the value. A null value leaves it FULFILLED,
         * but runHandlers will then throw when a handler is attached.
         */
        public final <T> Promise<T> resolved(T value) {
            Promise<T> promise = new Promise<>(null, 1, null);
            promise.resolve(value);
            return promise;
        }
    }

    public Promise() {
        this(null);
    }

    public Promise(Cancellable cancellable) {
        super(cancellable);
    }

    /**
     * Bit 1 of the mask replaces the given cancellable with null. PromiseFactory passes mask 1 to
     * get a promise with no cancellable.
     */
    public Promise(Cancellable cancellable, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : cancellable);
    }

    private final Function0<Unit> getOnFinally() {
        return this.onFinally;
    }

    /**
     * Does nothing while PENDING, so handlers and finally actions wait for resolve or reject.
     * Otherwise it removes and invokes handlers from the front until the queue is empty. That
     * covers handlers added during the loop too.
     */
    private final void runHandlers() {
        if (getState() == State.PENDING) {
            return;
        }
        try {
            while (!this.handlers.isEmpty()) {
                Handler<ResultType> handler = this.handlers.remove(0);
                if (getState() == State.FULFILLED && getResult() != null) {
                    handler.getOnSuccess().invoke(getResult());
                } else {
                    // A FULFILLED promise whose result is null also lands here and throws, because
                    // the success branch requires a non-null result.
                    if (getState() != State.REJECTED || getError() == null) {
                        throw new IllegalStateException("Handling finished promise without a resolution!");
                    }
                    handler.getOnFailure().invoke(getError());
                }
            }
        } finally {
            // The finally actions run even when a handler throws. They are then replaced with the
            // no-op, so a later drain does not repeat them.
            getOnFinally().invoke();
            this.onFinally = ClearTask.INSTANCE;
        }
    }

    /**
     * Wraps the previous action in a new one that runs it first, so finally actions run in the
     * order they were registered.
     */
    private final void appendOnFinally(Function0<Unit> action) {
        Function0<Unit> previous = this.onFinally;
        this.onFinally = () -> {
            previous.invoke();
            action.invoke();
            return Unit.INSTANCE;
        };
    }

    @Override
    public Task2<ResultType> whenFinally(Function0<Unit> run) {
        Intrinsics.checkNotNullParameter(run, "run");
        appendOnFinally(run);
        runHandlers();
        return this;
    }

    @Override
    public Task2<ResultType> catchError(Function2<? super Task2<ResultType>, ? super Throwable, Unit> run) {
        Intrinsics.checkNotNullParameter(run, "run");
        Promise<ResultType> promise = new Promise<>(this);
        this.handlers.add(new Handler<ResultType>((value) -> {
            promise.resolve(value);
            return Unit.INSTANCE;
        }, (reason) -> {
            Intrinsics.checkNotNullParameter(reason, "reason");
            try {
                run.invoke(promise, reason);
            } catch (Throwable error) {
                promise.reject(error);
            } finally {
                // a handler that settles nothing passes the original failure on
                if (promise.getState() == State.PENDING) {
                    promise.reject(reason);
                }
            }
            return Unit.INSTANCE;
        }));
        runHandlers();
        return promise;
    }

    /**
     * Rejection is allowed only from PENDING. The state is set before the error so runHandlers
     * sees REJECTED, and a second settlement throws with the current state in the message.
     */
    @Override
    public void reject(Throwable reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        if (getState() == State.PENDING) {
            setState(State.REJECTED);
            setError(reason);
            runHandlers();
            return;
        }
        StringBuilder message = new StringBuilder();
        message.append("Cannot reject a promise whose state is already ");
        message.append(getState());
        throw new IllegalStateException(message.toString());
    }

    /**
     * Mirrors reject. The state is set to FULFILLED, the value is stored, and queued handlers run
     * synchronously before returning.
     */
    @Override
    public void resolve(ResultType resolve) {
        if (getState() == State.PENDING) {
            setState(State.FULFILLED);
            setResult(resolve);
            runHandlers();
            return;
        }
        StringBuilder message = new StringBuilder();
        message.append("Cannot resolve a promise whose state is already ");
        message.append(getState());
        throw new IllegalStateException(message.toString());
    }

    @Override
    public <HandledResultType> Task2<HandledResultType> then(Function2<? super TaskScope, ? super ResultType, ? extends HandledResultType> run) {
        Intrinsics.checkNotNullParameter(run, "run");
        Promise<HandledResultType> promise = new Promise<>(this);
        this.handlers.add(new Handler<ResultType>((value) -> {
            try {
                HandledResultType result = run.invoke(promise, value);
                // run may settle the child itself through the scope. In that case its return value
                // is ignored.
                if (promise.getState() != State.PENDING) {
                    return Unit.INSTANCE;
                }
                promise.resolve(result);
            } catch (Throwable error) {
                // An exception thrown after run has already settled the child cannot be recorded
                // on it, so it is rethrown to the draining caller.
                if (promise.getState() != State.PENDING) {
                    throw error;
                }
                promise.reject(error);
            }
            return Unit.INSTANCE;
        }, (reason) -> {
            Intrinsics.checkNotNullParameter(reason, "reason");
            promise.reject(reason);
            return Unit.INSTANCE;
        }));
        runHandlers();
        return promise;
    }
}
