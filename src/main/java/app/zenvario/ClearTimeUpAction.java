package app.zenvario;

import i.c0.c.a;
import i.c0.d.q;
import i.w;

/**
 * Completion handler for the time-up error report. It clears timeUp so onPlayTime may raise
 * time-up again.
 */
final class ClearTimeUpAction extends q implements a {
   public static final ClearTimeUpAction INSTANCE = new ClearTimeUpAction();

   ClearTimeUpAction() {
      super(0);
   }

   @Override
   public Object b() {
      clearTimeUp();
      return w.a;
   }

   public final void clearTimeUp() {
      ZenvaRio.setTimeUp(ZenvaRio.INSTANCE, false);
   }
}
