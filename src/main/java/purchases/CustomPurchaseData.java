/*
 * Holds only a product id. The test shows that a custom event keeps this exact object and cannot
 * be turned into a request.
 */
package purchases;

import androidx.annotation.NonNull;

/**
 * A purchase made outside the supported stores.
 */
public final class CustomPurchaseData {

    private final String productId;

    public CustomPurchaseData(@NonNull final String productId) {
        this.productId = productId;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }
}
