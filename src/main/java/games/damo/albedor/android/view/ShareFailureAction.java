/*
 * Error handler for a share task: whatever throwable the task fails with, it shows the long
 * share-failed toast and ignores the error's details. One stateless instance serves every call,
 * and invoke adapts the Kotlin two-argument function interface to onShareFailure.
 */
package games.damo.albedor.android.view;

import app.async.Task2;
import app.dialog.ToastUtil;

import org.cocos2dx.lua.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShareFailureAction extends Lambda<Unit> implements Function2<Task2<Unit>, Throwable, Unit> {

  public static final ShareFailureAction INSTANCE = new ShareFailureAction();

  ShareFailureAction() {
    // The 2 is the function's arity, matching the two parameters of invoke.
    super(2);
  }

  public final void onShareFailure(Task2<Unit> $this$otherwise, Throwable it) {
    Intrinsics.checkNotNullParameter($this$otherwise, "$this$otherwise");
    Intrinsics.checkNotNullParameter(it, "it");
    ToastUtil.INSTANCE.showResource(R.string.albedor_share_failed, android.widget.Toast.LENGTH_LONG);
  }

  @Override
  public Unit invoke(Task2<Unit> p1, Throwable p2) {
    onShareFailure(p1, p2);
    return Unit.INSTANCE;
  }
}
