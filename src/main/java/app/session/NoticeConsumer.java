/*
 * Two-argument callback that NotifyErrorAction chains after the error notice. Whatever scope and
 * value it receives, it only clears the time-up flag. The raw invoke casts both arguments, so a
 * receiver that is not a TaskScope raises ClassCastException, and otherwise it returns Unit.
 */
package app.session;

import app.zenvario.ZenvaRio;
import app.async.TaskScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class NoticeConsumer extends Lambda implements Function2 {
    public static final NoticeConsumer INSTANCE = new NoticeConsumer();

    NoticeConsumer() {
        super(2);
    }

    public final void onNotified(final TaskScope taskScope, final Unit it) {
        // Clears the time-up flag, as ClearTimeUpAction does after a time-up report.
        ZenvaRio.setTimeUp(ZenvaRio.INSTANCE, false);
    }

    @Override
    public Object invoke(final Object receiver, final Object value) {
        this.onNotified((TaskScope) receiver, (Unit) value);
        return Unit.INSTANCE;
    }
}
