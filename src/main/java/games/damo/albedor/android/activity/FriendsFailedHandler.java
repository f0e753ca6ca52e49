/*
 * Two-argument function object that AlbeDorGetFriendsActivity passes to the friends task's
 * catchError. invoke casts its arguments and calls onFriendsFailed, which rejects the activity's
 * static promise with a new Throwable that carries only the failure's message, not its type or
 * stack.
 */
package games.damo.albedor.android.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.async.Promise;
import app.async.Task2;
import games.damo.albedor.entities.UserName;

import java.util.List;

final class FriendsFailedHandler extends Lambda implements Function2 {
    public static final FriendsFailedHandler INSTANCE = new FriendsFailedHandler();

    FriendsFailedHandler() {
        super(2);
    }

    public final void onFriendsFailed(Task2<UserName[]> $this$otherwise, Throwable it) {
        Intrinsics.checkNotNullParameter($this$otherwise, "$this$otherwise");
        Intrinsics.checkNotNullParameter(it, "it");
        Promise<List<UserName>> activityPromise = AlbeDorGetFriendsActivity.getActivityPromise();
        // Throws the uninitialized-property exception if start() never created the promise.
        if (activityPromise == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
            throw null;
        }
        activityPromise.reject(new Throwable(it.getMessage()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object p1, Object p2) {
        onFriendsFailed((Task2<UserName[]>) p1, (Throwable) p2);
        return Unit.INSTANCE;
    }
}
