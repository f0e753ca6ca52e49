package app.session;

import app.zenvario.ZenvaRio;
import app.async.TaskScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Untyped Function2. invoke casts its arguments, so the receiver must be a TaskScope and the value
 * a Unit.
 */
final class NoticeConsumer extends Lambda implements Function2 {
    public static final NoticeConsumer INSTANCE = new NoticeConsumer();

    NoticeConsumer() {
        super(2);
    }

    public final void onNotified(final TaskScope taskScope, final Unit it) {
        // mask 1 marks the first argument as defaulted, so the 0 passed here is not used.
        ZenvaRio.setTimeUpDefault$default(ZenvaRio.INSTANCE, 0, 1, null);
    }

    @Override
    public Object invoke(final Object receiver, final Object value) {
        this.onNotified((TaskScope) receiver, (Unit) value);
        return Unit.INSTANCE;
    }
}
