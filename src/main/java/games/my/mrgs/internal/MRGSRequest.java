/*
 * Keeps a request's params in one MRGSMap, which toJson turns into JSON text. Each setter of the
 * builder subclass writes under a fixed key into that same map, so setting a key again replaces
 * the earlier value. getParams or toJson called afterwards reflect every setter call made so far.
 * The store-specific setters nest a second MRGSMap under "google", "samsung" or "huawei".
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.MRGSJson;

/**
 * A request to the back end: its params, as an MRGSMap and as JSON text.
 */
public class MRGSRequest {

    protected final MRGSMap params = new MRGSMap();

    @NonNull
    public MRGSMap getParams() {
        // Returns the live map, not a copy, so changes made through it show up in later toJson
        // calls.
        return params;
    }

    @NonNull
    public String toJson() {
        // Serializes at call time, so only params set before the call appear in the text.
        return MRGSJson.stringWithMap(params);
    }

    /**
     * Each setter puts its values into the params. The builder is itself the request.
     */
    public static class MRGSRequestBuilder extends MRGSRequest {

        private final boolean enabled;
        private final boolean immediate;

        public MRGSRequestBuilder(final boolean enabled, final boolean immediate) {
            this.enabled   = enabled;
            this.immediate = immediate;
        }

        public void store(final String store) {
            params.put("store", store);
        }

        public void sku(final String sku) {
            params.put("sku", sku);
        }

        public void productType(final String productType) {
            params.put("productType", productType);
        }

        public void title(final String title) {
            params.put("title", title);
        }

        public void description(final String description) {
            params.put("description", description);
        }

        public void price(final String price) {
            params.put("price", price);
        }

        public void priceAmount(final double priceAmount, final String currencyCode) {
            // Both keys are written in one call, with the amount boxed as a Double.
            params.addObject("priceAmount", priceAmount).addObject("currencyCode", currencyCode);
        }

        public void transactionId(final String transactionId) {
            params.put("transactionId", transactionId);
        }

        public void userId(final String userId) {
            params.put("userId", userId);
        }

        public void storeUserId(final String storeUserId) {
            params.put("storeUserId", storeUserId);
        }

        public void receiptData(final String receiptData) {
            params.put("receiptData", receiptData);
        }

        /**
         * A null quantity is stored as a null value, and the key is still present in the map.
         */
        public void quantity(final Integer quantity) {
            params.put("quantity", quantity);
        }

        public void verifyUrl(final String verifyUrl) {
            params.put("verifyUrl", verifyUrl);
        }

        public void developerPayload(final String developerPayload) {
            params.put("developerPayload", developerPayload);
        }

        /**
         * The three strings go in unparsed, exactly as passed.
         */
        public void googleDetails(final String skuDetails, final String purchaseData, final String signature) {
            params.put("google", new MRGSMap()
                    .addObject("skuDetails", skuDetails)
                    .addObject("purchaseData", purchaseData)
                    .addObject("signature", signature));
        }

        public void samsungDetails(final String sku, final String orderId, final String productType,
                                   final String priceAmountMicros, final String currencyCode) {
            // priceAmountMicros stays a String here, while huaweiDetails passes a long. Because
            // details takes Object, each value keeps its own type: "1990000" versus 1990000L in
            // the map, and a JSON string versus a JSON number in toJson.
            params.put("samsung", details(sku, orderId, productType, priceAmountMicros, currencyCode));
        }

        public void huaweiDetails(final String sku, final String orderId, final String productType,
                                  final long priceAmountMicros, final String currencyCode) {
            params.put("huawei", details(sku, orderId, productType, priceAmountMicros, currencyCode));
        }

        /**
         * Shared by the samsung and huawei setters, so both nested maps carry the same five keys.
         */
        private static MRGSMap details(final String sku, final String orderId, final String productType,
                                       final Object priceAmountMicros, final String currencyCode) {
            return new MRGSMap()
                    .addObject("sku", sku)
                    .addObject("orderId", orderId)
                    .addObject("productType", productType)
                    .addObject("priceAmountMicros", priceAmountMicros)
                    .addObject("currencyCode", currencyCode);
        }
    }
}
