/*
 * Success handler for a share task: when the task completes, it shows the long share-succeeded
 * toast and only null-checks the scope and the Unit result. One stateless instance is reused, and
 * invoke forwards to onShareSuccess and returns Unit.
 */
package games.damo.albedor.android.view;

import app.async.TaskScope;
import app.dialog.ToastUtil;

import org.cocos2dx.lua.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShareSuccessAction extends Lambda<Unit> implements Function2<TaskScope, Unit, Unit> {

  public static final ShareSuccessAction INSTANCE = new ShareSuccessAction();

  ShareSuccessAction() {
    super(2);
  }

  public final void onShareSuccess(TaskScope $this$then, Unit it) {
    Intrinsics.checkNotNullParameter($this$then, "$this$then");
    Intrinsics.checkNotNullParameter(it, "it");
    ToastUtil.INSTANCE.showResource(R.string.albedor_share_success, android.widget.Toast.LENGTH_LONG);
  }

  @Override
  public Unit invoke(TaskScope p1, Unit p2) {
    onShareSuccess(p1, p2);
    return Unit.INSTANCE;
  }
}
