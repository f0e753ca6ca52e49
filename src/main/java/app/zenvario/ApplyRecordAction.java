package app.zenvario;

import app.async.TaskScope;
import app.model.AntiAddictionInfo;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Success handler for reportCurrent. It takes two arguments: the task scope and the record
 * returned by the server.
 */
final class ApplyRecordAction extends Lambda implements Function2 {
   public static final ApplyRecordAction INSTANCE = new ApplyRecordAction();

   ApplyRecordAction() {
      super(2);
   }

   // Replaces the current record unless both its identify id and launch time are unchanged.
   public final void applyRecord(TaskScope scope, AntiAddictionInfo record) {
      i.c0.d.p.f(scope, "$receiver");
      i.c0.d.p.f(record, "it");
      ZenvaRio manager = ZenvaRio.INSTANCE;
      AntiAddictionInfo current = manager.getCurrentState().getZenvaRio();
      if(current == null) {
         i.c0.d.p.m();
         throw null;
      }
      // A changed identify id always replaces the record. A matching id replaces it only when the
      // launch time differs.
      if(i.c0.d.p.a(current.getIdentifyId(), record.getIdentifyId())) {
         current = manager.getCurrentState().getZenvaRio();
         if(current == null) {
            i.c0.d.p.m();
            throw null;
         }
         if(i.c0.d.p.a(current.getLaunchTime(), record.getLaunchTime())) {
            return;
         }
      }
      // Replacing the record leaves the limitReached and timeUp flags as they are.
      manager.getCurrentState().setZenvaRio(record);
   }

   @Override
   public Object l(Object receiver, Object value) {
      applyRecord((TaskScope) receiver, (AntiAddictionInfo) value);
      return Unit.INSTANCE;
   }
}
