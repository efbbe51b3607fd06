/*
 * Holds the signature alone. An event built from it plus the two JSON strings matches one built
 * from all three strings.
 */
package purchases;

import androidx.annotation.NonNull;

/**
 * What Google Play gives with a purchase beside its JSON: the purchase's signature.
 */
public final class GooglePurchaseData {

    private final String signature;

    public GooglePurchaseData(@NonNull final String signature) {
        this.signature = signature;
    }

    @NonNull
    public String getSignature() {
        return signature;
    }
}
