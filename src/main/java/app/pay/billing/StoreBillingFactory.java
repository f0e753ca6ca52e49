/*
 * Builds the store-specific AbstractBilling for an app store code by having ReflectionHelper
 * create an instance of the class named for that store. PaymentBilling.fetchProducts calls it with
 * the device's store_code and replaces its shared billing with the result.
 */
package app.pay.billing;

import org.jetbrains.annotations.NotNull;

import app.dialog.ReflectionHelper;

public final class StoreBillingFactory {

    private String appStoreCode;

    public StoreBillingFactory(@NotNull String appStoreCode) {
        this.appStoreCode = appStoreCode;
    }

    final public AbstractBilling createBilling() throws Exception {
        Object instance;
        // Only these five exact lowercase codes are recognized; any other, such as "Google",
        // leaves instance null, and a null code makes the switch itself throw
        // NullPointerException.
        switch (appStoreCode) {
            case "google":
                ReflectionHelper.Companion tmpFactoryHelper = ReflectionHelper.Companion;
                instance = tmpFactoryHelper.createInstance("games.damo.gamekit.support.GoogleBilling");
                break;
            case "huawei":
                ReflectionHelper.Companion tmpFactoryHelper1 = ReflectionHelper.Companion;
                instance = tmpFactoryHelper1.createInstance("games.damo.albedor.support.HuaWeiBilling");
                break;
            case "samsung":
                ReflectionHelper.Companion tmpFactoryHelper2 = ReflectionHelper.Companion;
                instance = tmpFactoryHelper2.createInstance("games.damo.albedor.support.SamsungBilling");
                break;
            case "onestore":
                ReflectionHelper.Companion tmpFactoryHelper3 = ReflectionHelper.Companion;
                instance = tmpFactoryHelper3.createInstance("games.damo.albedor.support.OneStoreBilling");
                break;
            case "qooapp":
                ReflectionHelper.Companion tmpFactoryHelper4 = ReflectionHelper.Companion;
                instance = tmpFactoryHelper4.createInstance("games.damo.albedor.support.QooappBilling");
                break;
            default:
                instance = null;
        }

        // A null from the default branch or from createInstance becomes an Exception that names
        // the code; an object that is not an AbstractBilling fails the cast below with
        // ClassCastException.
        if (instance == null) {
            throw new Exception("Not support store: " + appStoreCode);
        }
        return (AbstractBilling) instance;
    }
}
