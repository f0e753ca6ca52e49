/*
 * Holds one observable value of type T. postValue throws on null through Intrinsics.checkNotNull
 * and sets the value at once with setValue, so it must be called on the main thread.
 */
package app.ui.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class MutableLiveViewModel<T> extends ViewModel {
    private final MutableLiveData<T> liveValue = new MutableLiveData<>();

    public final LiveData<T> getLive() {
        return this.liveValue;
    }

    public final void postValue(T t) {
        Intrinsics.checkNotNull(t);
        this.liveValue.setValue(t);
    }
}
