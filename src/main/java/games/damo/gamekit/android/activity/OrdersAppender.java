/*
 * Acts as the success handler for the pay-order task. It holds the same Ref as the loader and
 * appends each array it receives to the list in that Ref.
 */
package games.damo.gamekit.android.activity;

import app.async.TaskScope;
import games.damo.albedor.payment.entities.PayOrder;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Appends each loaded batch of orders to the shared result list.
 */
final class OrdersAppender implements Function2<TaskScope, PayOrder[], Unit> {
    private final Ref.ObjectRef<List<PayOrder>> results;

    OrdersAppender(Ref.ObjectRef<List<PayOrder>> results) {
        this.results = results;
    }

    @Override
    public Unit invoke(TaskScope scope, PayOrder[] orders) {
        // plus builds a new list instead of changing the old one, so element is reassigned. For
        // example, 3 held orders plus 2 received give a new 5-element list.
        results.element = CollectionsKt.plus(results.element, orders);
        return Unit.INSTANCE;
    }
}
