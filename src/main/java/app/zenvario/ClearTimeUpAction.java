/*
 * A no-argument callback that clears ZenvaRio's time-up flag; ZenvaRio.onPlayTime passes it to
 * whenFinally on the login-block error report.
 */
package app.zenvario;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ClearTimeUpAction extends Lambda implements Function0 {
   public static final ClearTimeUpAction INSTANCE = new ClearTimeUpAction();

   ClearTimeUpAction() {
      super(0);
   }

   @Override
   public Object invoke() {
      clearTimeUp();
      return Unit.INSTANCE;
   }

   public final void clearTimeUp() {
      ZenvaRio.setTimeUp(ZenvaRio.INSTANCE, false);
   }
}
