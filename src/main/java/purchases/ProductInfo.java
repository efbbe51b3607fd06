/*
 * An immutable pair of sku and type. MRGServiceImpl.service keeps the list it is given, which may
 * be null, in its products field.
 */
package purchases;

import androidx.annotation.NonNull;

/**
 * A store product that the app sells, handed to the service at its start.
 */
public final class ProductInfo {

    private final String sku;
    private final String type;

    public ProductInfo(@NonNull final String sku, @NonNull final String type) {
        this.sku  = sku;
        this.type = type;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    @NonNull
    public String getType() {
        return type;
    }
}
