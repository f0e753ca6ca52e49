/*
 * Implements the two-argument callback that ZenvaRio.reportCurrent attaches with then() to the
 * result of logClientActive, taking a TaskScope and the returned record. invoke casts both
 * arguments, delegates to applyRecord and returns Unit. applyRecord reads the shared ZenvaRio
 * state, which must already be installed because getCurrentState throws otherwise.
 */
package app.zenvario;

import app.async.TaskScope;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ApplyRecordAction extends Lambda implements Function2 {
   public static final ApplyRecordAction INSTANCE = new ApplyRecordAction();

   ApplyRecordAction() {
      super(2);
   }

   // Replaces the current record unless both its identify id and launch time are unchanged.
   public final void applyRecord(TaskScope scope, games.damo.albedor.entities.ZenvaRio record) {
      Intrinsics.checkNotNullParameter(scope, "$receiver");
      Intrinsics.checkNotNullParameter(record, "it");
      ZenvaRio manager = ZenvaRio.INSTANCE;
      games.damo.albedor.entities.ZenvaRio current = manager.getCurrentState().getZenvaRio();
      // A stored state without a record raises a NullPointerException instead of being treated as
      // a change.
      if(current == null) {
         Intrinsics.throwNpe();
         throw null;
      }
      // Launch time is compared only when the ids match; a different id goes straight to the
      // replacement.
      if(Intrinsics.areEqual(current.getIdentifyId(), record.getIdentifyId())) {
         current = manager.getCurrentState().getZenvaRio();
         if(current == null) {
            Intrinsics.throwNpe();
            throw null;
         }
         if(Intrinsics.areEqual(current.getLaunchTime(), record.getLaunchTime())) {
            return;
         }
      }
      manager.getCurrentState().setZenvaRio(record);
   }

   @Override
   public Object invoke(Object receiver, Object value) {
      applyRecord((TaskScope) receiver, (games.damo.albedor.entities.ZenvaRio) value);
      return Unit.INSTANCE;
   }
}
