/*
 * Builds the list of linked accounts that a screen observes through getAccounts.
 * fillMissingAccounts copies the given connections and appends an empty placeholder for each of
 * eight fixed platforms that has no entry yet. It then keeps only entries whose platform
 * PlatformLoginChecker reports as linked and publishes them with setValue, so it must run on the
 * main thread.
 */
package app.ui.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import games.damo.albedor.entities.Platform;
import games.damo.albedor.entities.PlatformConnectionInfo;
import app.dialog.PlatformLoginChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class LinkedAccountsViewModel extends ViewModel {
    private final MutableLiveData<List<PlatformConnectionInfo>> accountsLive = new MutableLiveData<>();

    public final void fillMissingAccounts(List<PlatformConnectionInfo> list) {
        PlatformConnectionInfo gkPlatformInfo;
        // These eight platforms, in this order, decide which placeholders can appear and the order
        // in which they follow the caller's entries.
        Iterable asList = kotlin.collections.CollectionsKt.listOf(new Platform[]{Platform.EMAIL, Platform.PHONE, Platform.FACEBOOK, Platform.GOOGLE, Platform.VK, Platform.TWITTER, Platform.LINE, Platform.QOOAPP});
        // Starts from a copy, so the caller's list is left as it is; input entries stay at the
        // front in their own order, including any for platforms not in the list above.
        List plus = kotlin.collections.CollectionsKt.plus(new ArrayList(), (Iterable) list);
        Iterator it = asList.iterator();
        while (it.hasNext()) {
            Platform gkPlatform = (Platform) it.next();
            // Matches are gathered only to test for emptiness; e.g. an input holding one GOOGLE
            // entry matches GOOGLE, and the other seven platforms get placeholders.
            ArrayList arrayList = new ArrayList();
            for (Object platformInfo : list) {
                if (gkPlatform == ((PlatformConnectionInfo) platformInfo).getPlatform()) {
                    arrayList.add(platformInfo);
                }
            }
            // add an empty entry for every platform the player has no connection for
            if (arrayList.isEmpty()) {
                gkPlatformInfo = new PlatformConnectionInfo("", "", gkPlatform);
                plus = kotlin.collections.CollectionsKt.plus(plus, gkPlatformInfo);
            }
        }
        // The filter also applies to placeholders, so a placeholder survives only when its
        // platform is reported linked.
        Collection collection = new ArrayList();
        Iterator it2 = plus.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (PlatformLoginChecker.Companion.isPlatformLinked(((PlatformConnectionInfo) next).getPlatform())) {
                collection.add(next);
            }
        }
        this.accountsLive.setValue((List<PlatformConnectionInfo>) ((List) collection));
    }

    public final LiveData<List<PlatformConnectionInfo>> getAccounts() {
        return this.accountsLive;
    }
}
