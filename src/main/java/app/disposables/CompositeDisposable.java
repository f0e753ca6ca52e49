/*
 * Collects Disposable resources in a lazily created OpenHashSet guarded by this object's monitor,
 * so that one dispose() call releases all of them. add, delete and dispose each check the volatile
 * disposed flag before taking the lock and again inside it, so a resource added after disposal is
 * disposed at once instead of being kept. dispose takes the set out under the lock, disposes its
 * members outside it, and rethrows any collected failures together after the loop.
 */
package app.disposables;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A disposable container that can hold onto multiple other disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    /** The set of disposables held by this container. */
    OpenHashSet<Disposable> observers;

    /**
     * Set only inside the synchronized block in dispose and never reset, so once true the
     * container stays terminated; volatile lets the unsynchronized fast-path checks see the
     * change.
     */
    volatile boolean disposed;

    @Override
    public boolean remove(Disposable disposable) {
        // Unlike delete, a successful removal also disposes the resource; a resource that was not
        // held is left untouched and false is returned.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                // The second check inside the lock catches a dispose() that ran between the first
                // check and acquiring the monitor.
                if (!disposed) {
                    OpenHashSet<Disposable> d = observers;
                    // The set is created only on the first add; dispose sets it back to null,
                    // which disposeAll treats as nothing to do.
                    if (d == null) {
                        d = new OpenHashSet<>();
                        observers = d;
                    }
                    d.add(disposable);
                    return true;
                }
            }
        }

        // Reached only when the container is already disposed: the new resource is disposed here
        // so it is not left running, and false tells the caller it was not added.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet<Disposable> set = observers;
            // A null set means nothing was added since creation, so there is nothing to remove.
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }

        return true;
    }

    void disposeAll(OpenHashSet<Disposable> array) {
        if (array == null) {
            return;
        }

        List<Throwable> errors = null;

        // keys() is the backing table, so empty slots fail the instanceof check and are skipped; a
        // failing dispose does not stop the remaining ones.
        for (Object o : array.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    // Fatal throwables are rethrown at once instead of being collected.
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }

        if (errors != null) {
            // A single failure is rethrown as is when unchecked or wrapped otherwise; two or more
            // are bundled into one CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Clearing observers under the lock hands the set to this call alone, so disposeAll
            // runs outside the monitor while concurrent add and delete see disposed and back off.
            disposed = true;
            set = observers;
            observers = null;
        }

        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
