/*
 * Function object passed to the friends task's then; invoke casts the scope and the array and
 * calls onFriendsLoaded, which resolves AlbeDorGetFriendsActivity's static promise with the
 * friends as a list.
 */
package games.damo.albedor.android.activity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.async.Promise;
import app.async.TaskScope;
import games.damo.albedor.entities.UserName;

import java.util.List;

final class FriendsLoadedHandler extends Lambda implements Function2 {
    public static final FriendsLoadedHandler INSTANCE = new FriendsLoadedHandler();

    FriendsLoadedHandler() {
        super(2);
    }

    public final void onFriendsLoaded(TaskScope $this$then, UserName[] it) {
        Intrinsics.checkNotNullParameter($this$then, "$this$then");
        Intrinsics.checkNotNullParameter(it, "it");
        Promise<List<UserName>> activityPromise = AlbeDorGetFriendsActivity.getActivityPromise();
        // Throws the uninitialized-property exception if start() never created the promise.
        if (activityPromise == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
            throw null;
        }
        // Appending the array to an empty list copies it into a new List, so an empty array
        // resolves the promise with an empty list.
        activityPromise.resolve(CollectionsKt.plus(CollectionsKt.emptyList(), it));
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        onFriendsLoaded((TaskScope) p1, (UserName[]) p2);
        return Unit.INSTANCE;
    }
}
