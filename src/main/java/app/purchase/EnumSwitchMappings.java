/*
 * Holds seven lookup tables, each indexed by an enum constant's ordinal, that turn a constant into
 * a small positive case number for a switch. Constants that a table does not list keep 0, which
 * matches no case. All tables are filled once in the static initializer when the class first
 * loads, then read through the public fields. Two of the tables are built from PurchaseStatus, and
 * each gives that enum different case numbers.
 */
package app.purchase;

import games.damo.albedor.payment.entities.SendResult;
import games.damo.albedor.payment.entities.PurchaseStatus;
import games.damo.albedor.payment.entities.PurchaseStep;
import games.damo.albedor.payment.entities.RecoveryAction;
import games.damo.albedor.payment.entities.ResponseCategory;
import games.damo.albedor.payment.entities.Store;

/**
 * Has only static members and is never meant to be instantiated.
 */
public final /* synthetic */ class EnumSwitchMappings {
    /**
     * Each field covers one enum: 0 PurchaseStatus, 1 ResponseCategory, 2 SendResult, 3
     * PurchaseStep, 4 Store, 5 RecoveryAction and 6 PurchaseStatus again.
     */
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;
    public static final /* synthetic */ int[] $EnumSwitchMapping$1;
    public static final /* synthetic */ int[] $EnumSwitchMapping$2;
    public static final /* synthetic */ int[] $EnumSwitchMapping$3;
    public static final /* synthetic */ int[] $EnumSwitchMapping$4;
    public static final /* synthetic */ int[] $EnumSwitchMapping$5;
    public static final /* synthetic */ int[] $EnumSwitchMapping$6;

    static {
        // Sizing by values().length keeps every ordinal in range, including constants added to the
        // enum later, which read 0 until they are listed here.
        int[] $EnumSwitchMapping$02 = new int[PurchaseStatus.values().length];
        $EnumSwitchMapping$02[PurchaseStatus.CANCELLED.ordinal()] = 1;
        $EnumSwitchMapping$02[PurchaseStatus.FAILED.ordinal()] = 2;
        $EnumSwitchMapping$02[PurchaseStatus.PENDING.ordinal()] = 3;
        $EnumSwitchMapping$02[PurchaseStatus.PURCHASED.ordinal()] = 4;
        $EnumSwitchMapping$0 = $EnumSwitchMapping$02;
        int[] $EnumSwitchMapping$12 = new int[ResponseCategory.values().length];
        $EnumSwitchMapping$12[ResponseCategory.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$12[ResponseCategory.FAILED.ordinal()] = 2;
        $EnumSwitchMapping$12[ResponseCategory.COULD_RETRY.ordinal()] = 3;
        $EnumSwitchMapping$1 = $EnumSwitchMapping$12;
        int[] $EnumSwitchMapping$22 = new int[SendResult.values().length];
        $EnumSwitchMapping$22[SendResult.PENDING.ordinal()] = 1;
        $EnumSwitchMapping$22[SendResult.FAILED.ordinal()] = 2;
        $EnumSwitchMapping$22[SendResult.SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$2 = $EnumSwitchMapping$22;
        // Only the two CHECK_DELIVERY_STATUS steps get case numbers, so every other PurchaseStep
        // reads 0 and falls through to the default path of the switch.
        int[] $EnumSwitchMapping$32 = new int[PurchaseStep.values().length];
        $EnumSwitchMapping$32[PurchaseStep.CHECK_DELIVERY_STATUS_START.ordinal()] = 1;
        $EnumSwitchMapping$32[PurchaseStep.CHECK_DELIVERY_STATUS_DONE.ordinal()] = 2;
        $EnumSwitchMapping$3 = $EnumSwitchMapping$32;
        // Case numbers follow this listing and not the enum's order: Store.HUAWEI always looks up
        // 5, whatever its ordinal is.
        int[] $EnumSwitchMapping$42 = new int[Store.values().length];
        $EnumSwitchMapping$42[Store.IOS.ordinal()] = 1;
        $EnumSwitchMapping$42[Store.GOOGLE.ordinal()] = 2;
        $EnumSwitchMapping$42[Store.ONESTORE.ordinal()] = 3;
        $EnumSwitchMapping$42[Store.SAMSUNG.ordinal()] = 4;
        $EnumSwitchMapping$42[Store.HUAWEI.ordinal()] = 5;
        $EnumSwitchMapping$42[Store.QOOAPP.ordinal()] = 6;
        $EnumSwitchMapping$4 = $EnumSwitchMapping$42;
        int[] $EnumSwitchMapping$52 = new int[RecoveryAction.values().length];
        $EnumSwitchMapping$52[RecoveryAction.PURCHASED_STATUS_PENDING.ordinal()] = 1;
        $EnumSwitchMapping$52[RecoveryAction.ACKNOWLEDGED_FAILED.ordinal()] = 2;
        $EnumSwitchMapping$52[RecoveryAction.VERIFY_FAILED.ordinal()] = 3;
        $EnumSwitchMapping$5 = $EnumSwitchMapping$52;
        // This is a second PurchaseStatus table. Only PENDING and PURCHASED get cases, so CANCELLED
        // and FAILED stay 0 here, unlike in $EnumSwitchMapping$0.
        int[] $EnumSwitchMapping$62 = new int[PurchaseStatus.values().length];
        $EnumSwitchMapping$62[PurchaseStatus.PENDING.ordinal()] = 1;
        $EnumSwitchMapping$62[PurchaseStatus.PURCHASED.ordinal()] = 2;
        $EnumSwitchMapping$6 = $EnumSwitchMapping$62;
    }
}
