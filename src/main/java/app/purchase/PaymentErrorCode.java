/*
 * Groups numeric payment error codes into named categories; each constant holds a fixed list of
 * one or more codes that getErrorCodes returns.
 */
package app.purchase;

import kotlin.collections.CollectionsKt;

import java.util.List;

public enum PaymentErrorCode {
    /**
     * 阻止支付
     */
    PAYMENT_BLOCK(CollectionsKt.listOf(new Integer[]{1100003, 1100005, 1100006, 1100007, 1100009})),

    /**
     * 重复下单码
     */
    REPAYMENT(CollectionsKt.listOf(1100004)),

    /**
     * 禁止下单码
     */
    FORBIDDEN_PLACE_ORDER(CollectionsKt.listOf(1100008)),

    //支付未知错误
    PAY_UNKNOWN(CollectionsKt.listOf(4001)),

    //已达最小年龄限制充值
    PAY_MINIMUM_AGE(CollectionsKt.listOf(4002)),

    // 已达单笔限额充值
    PAY_SINGLE_TIME_REACH_MAX(CollectionsKt.listOf(4003)),

    //累计限额充值
    PAY_WILL_REACH_MAX(CollectionsKt.listOf(4004)),

    //累计限额充值
    PAY_REACHED_MAX(CollectionsKt.listOf(4005)),

    //未实名认证充值
    PAY_NO_REAL_NAME_AUTHENTICATION(CollectionsKt.listOf(4006));

    /**
     * PAYMENT_BLOCK holds five codes and every other constant holds one, so a code belongs to a
     * category when it is contained in that category's list.
     */
    private final List<Integer> errorCodes;

    PaymentErrorCode(List<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public final List<Integer> getErrorCodes() {
        return errorCodes;
    }
}
