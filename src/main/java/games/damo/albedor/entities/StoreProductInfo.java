/*
 * Immutable value that holds a store product's id, price and title as non-null strings. equals,
 * hashCode and toString are each based on all three.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;

public final class StoreProductInfo {

    private final String price;

    private final String productId;

    private final String title;

    /**
     * A null argument throws before any field is set. price is kept as text and is never parsed.
     */
    public StoreProductInfo(String productId, String price, String title) {
        Intrinsics.checkNotNullParameter(productId, "productId");
        Intrinsics.checkNotNullParameter(price, "price");
        Intrinsics.checkNotNullParameter(title, "title");
        this.productId = productId;
        this.price = price;
        this.title = title;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getProductId() {
        return this.productId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StoreProductInfo)) {
            return false;
        }
        StoreProductInfo that = (StoreProductInfo) other;
        // Compares productId, then price, then title. The instanceof test is enough because the
        // class is final.
        return Intrinsics.areEqual(this.productId, that.productId) && Intrinsics.areEqual(this.price, that.price) && Intrinsics.areEqual(this.title, that.title);
    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals: ((hashCode(productId) * 31) + hashCode(price)) * 31 + hashCode(title),
        // with int overflow wrapping.
        int result = this.productId != null ? this.productId.hashCode() : 0;
        result = result * 31 + (this.price != null ? this.price.hashCode() : 0);
        return result * 31 + (this.title != null ? this.title.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Example output: StoreProductInfo(productId=p1, price=1.00, title=Gems).
        return "StoreProductInfo(productId=" + this.productId + ", price=" + this.price + ", title=" + this.title + ')';
    }
}
