/*
 * Turns raw purchase data from several app stores into server requests. Static factories pick a
 * nested subclass that keeps the store's JSON strings and signature untouched until toRequest is
 * called. toRequest then checks the inputs, parses each JSON string into an MRGSMap and fills an
 * MRGSRequestBuilder with sku, title, type, price, transaction id, receipt data and the current
 * user id. Because checks run only at conversion, empty input is accepted by the factories and
 * only throws IllegalArgumentException later. The custom variant just carries its data for callers
 * and throws if converted.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.MRGSRequest;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Optional;

import purchases.CustomPurchaseData;
import purchases.GooglePurchaseData;

/**
 * Purchase representation that can be converted into a request.
 */
@SuppressWarnings("SameParameterValue")
public abstract class MRGSPurchaseEvent {

    /**
     * Store name passed to builder.store; each subclass fixes it in its constructor, e.g.
     * "google".
     */
    protected final String store;
    /**
     * Passed as the first argument of every MRGSRequestBuilder; every subclass shown sets it to
     * true.
     */
    protected final boolean   enabled;

     /**
      * Private, so only the nested classes in this file can extend it; callers must go through the
      * static factories.
      */
     private MRGSPurchaseEvent(String store, boolean enabled ) {
        this.store   = store;
        this.enabled = enabled;
    }

    /**
     * Falls back to an empty string when no user is set, so each request gets a non-null user id.
     */
    final protected String getCurrentUserId() {
        return MRGSUsers.getInstance().getCurrentUserIdOptional().orElse("");
    }

    /**
     * Nothing is checked here; a null or empty argument only fails when toRequest runs validate.
     */
    @NonNull
    @SuppressWarnings("unused")
    public static MRGSPurchaseEvent amazon(@NonNull final String productJson,
                                           @NonNull final String receiptJson,
                                           @NonNull final String userDataJson) {
        return new AmazonPurchaseEvent(productJson, receiptJson, userDataJson);
    }

    /**
     * Same as the two-argument form with a null payload, which getPayload then returns.
     */
    @NonNull
    @SuppressWarnings("unused")
    public static MRGSPurchaseEvent custom(@NonNull final CustomPurchaseData customData) {
        return new CustomPurchaseEvent(customData, null);
    }

    @NonNull
    @SuppressWarnings("unused")
    public static MRGSPurchaseEvent custom(@NonNull final CustomPurchaseData customData, @Nullable final String payload) {
        return new CustomPurchaseEvent(customData, payload);
    }

    /**
     * The three strings map straight onto the constructor; a missing signature is caught only at
     * conversion.
     */
    @NonNull
    @SuppressWarnings("unused")
    public static MRGSPurchaseEvent google(@NonNull final String  skuDetailsJson,
                                           @NonNull final String  purchaseJson,
                                           @NonNull final String  signature) {
        return new GooglePurchaseEvent(skuDetailsJson, purchaseJson, signature);
    }

    /**
     * Only the signature is taken from googleData; note the constructor expects the sku details
     * first, then the purchase JSON.
     */
    @NonNull
    @SuppressWarnings("unused")
    public static MRGSPurchaseEvent google(@NonNull final GooglePurchaseData googleData,
                                           @NonNull final String skuDetailsJson,
                                           @NonNull final String purchaseJson) {
        return new GooglePurchaseEvent(skuDetailsJson, purchaseJson, googleData.getSignature());
    }

    /**
     * Both strings are parsed only at conversion.
     */
    @NonNull
    @SuppressWarnings("unused")
    public static MRGSPurchaseEvent samsung(@NonNull final String productVoJson,
                                            @NonNull final String purchaseVoJson) {
        return new SamsungPurchaseEvent(productVoJson, purchaseVoJson);
    }

    /**
     * Huawei purchase representation.
     */
    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull final String inAppPurchaseData, @NonNull final String inAppSignature) {
        // With a null developer payload, toRequest skips builder.developerPayload.
        return new HuaweiPurchaseEvent(inAppPurchaseData, inAppSignature, null);
    }

    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull final String inAppPurchaseData, @NonNull final String inAppSignature, @Nullable final String developerPayload) {
        return new HuaweiPurchaseEvent(inAppPurchaseData, inAppSignature, developerPayload);
    }

    /**
     * Package-private; each store subclass validates its inputs first and returns the filled
     * builder, and the custom one throws.
     */
    abstract MRGSRequest toRequest();

    /**
     * Holds the three Amazon JSON strings: product info, receipt and user data.
     */
    static class AmazonPurchaseEvent extends MRGSPurchaseEvent {

        private final String productJson;
        private final String receiptJson;
        private final String userDataJson;

        private AmazonPurchaseEvent(final String productJson,
                                    final String receiptJson,
                                    final String userDataJson) {
            super("amazon", true);
            this.productJson  = productJson;
            this.receiptJson  = receiptJson;
            this.userDataJson = userDataJson;
        }

        /**
         * Checks run in field order, so the message names the first empty input.
         */
        private void validate() {
            if (MRGSStringUtils.isEmpty(productJson)) {
                throw new IllegalArgumentException("productJson - cannot be null or empty");
            }
            if (MRGSStringUtils.isEmpty(receiptJson)) {
                throw new IllegalArgumentException("receiptJson - cannot be null or empty");
            }
            if (MRGSStringUtils.isEmpty(userDataJson)) {
                throw new IllegalArgumentException("userDataJson - cannot be null or empty");
            }
        }

        @Override
         MRGSRequest toRequest() {
            validate();
            final MRGSRequest.MRGSRequestBuilder builder = new MRGSRequest.MRGSRequestBuilder(this.enabled, true);
            builder.store(this.store);

            // Missing product keys default to "", and the casts expect string values.
            final MRGSMap productMap = MRGSJson.mapWithString(productJson);

            builder.sku((String) productMap.get("sku", ""));
            builder.productType((String) productMap.get("productType", ""));
            builder.title ((String) productMap.get("title", ""));
            builder.description((String) productMap.get("description", ""));
            builder.price((String) productMap.get("price", ""));

            final MRGSMap receiptMap = MRGSJson.mapWithString(receiptJson);

            // The Amazon receipt id is the transaction id.
            builder.transactionId((String) receiptMap.get("receiptId", ""));

            final MRGSMap userDataMap = MRGSJson.mapWithString(userDataJson);

            // userId is the app's own user id; storeUserId is the Amazon account id taken from
            // userDataJson.
            builder.userId(getCurrentUserId());
            builder.storeUserId((String) userDataMap.get("userId", ""));

            // The builder itself is returned as the MRGSRequest.
            return builder;
        } // toRequest
    } // AmazonPurchaseEvent

    /**
     * Holds the sku details JSON, the purchase JSON and its signature, all kept raw so they can
     * also be sent via googleDetails.
     */
    static class GooglePurchaseEvent extends MRGSPurchaseEvent {

        final String skuDetails;
        final String purchaseData;
        final String dataSignature;

        private GooglePurchaseEvent(final String skuDetails,
                                    final String purchaseData,
                                    final String dataSignature) {
            super("google", true);
            this.skuDetails    = skuDetails;
            this.purchaseData  = purchaseData;
            this.dataSignature = dataSignature;
        }

        private void validate() {
            if (MRGSStringUtils.isEmpty(skuDetails)) {
                throw new IllegalArgumentException("skuDetails - cannot be null or empty");
            }
            if (MRGSStringUtils.isEmpty(purchaseData)) {
                throw new IllegalArgumentException("purchaseData - cannot be null or empty");
            }
            if (MRGSStringUtils.isEmpty(dataSignature)) {
                throw new IllegalArgumentException("dataSignature - cannot be null or empty");
            }
        }

        /**
         * Called with the sku details map; an absent key gives an empty Optional, which sends
         * toRequest to the price string branch.
         */
        private Optional currencyCode(final MRGSMap purchase) {
            final Object object = purchase.get("price_currency_code");
            if (object != null) {
                return Optional.of((String)object);
            }

            return Optional.empty();
        }

        /**
         * Converts micros to units: 990000 becomes 0.99; going through toString lets a numeric or
         * a string value parse.
         */
        private Optional priceAmount(final MRGSMap map) {
            final Object object = map.get("price_amount_micros");
            if (object != null) {
                return Optional.of(Double.parseDouble(object.toString()) * 1e-06);
            }

            return Optional.empty();
        }

        /**
         * For the two test product ids a fixed test code from PurchaseUtils is used; with no
         * orderId key one is generated from productId, purchaseTime and purchaseToken, where the
         * leading "" forces string concatenation and any missing value appears as "null".
         */
        private String orderId(final String productId, final MRGSMap purchaseData) {
            if ("android.test.purchased".equals(productId) || "android.test.reward".equals(productId)) {
                return PurchaseUtils.testPurchasedCode() + PurchaseUtils.testRewardCode();
            }

            if (!purchaseData.containsKey("orderId")) {
                return PurchaseUtils.generateOrderId("" + purchaseData.get("productId")
                                                         + purchaseData.get("purchaseTime")
                                                         + purchaseData.get("purchaseToken"));
            }

            return purchaseData.valueForKey("orderId").toString();
        }

        @Override
        MRGSRequest toRequest() {
            validate();

            final MRGSRequest.MRGSRequestBuilder builder = new MRGSRequest.MRGSRequestBuilder(this.enabled, true);
            final MRGSMap purchaseMap = MRGSJson.mapWithString(purchaseData);
            final MRGSMap skuMap      = MRGSJson.mapWithString(skuDetails);

            // The sku comes from the sku details, so the test-product check in orderId looks at
            // that id, not the purchase's.
            final String sku         = (String) skuMap.get("productId", "");
            final String description = (String) skuMap.get("description", "");
            final String title       = (String) skuMap.get("title", "");
            final String productType = (String) skuMap.get("type", "");

            final String orderId = orderId(sku, purchaseMap);
            final Optional priceAmount  = priceAmount(skuMap);
            // Price and currency are both read from the sku details, not from the purchase.
            final Optional currencyCode = currencyCode(skuMap);

            final String  price      = (String) skuMap.get("price", "");

            // Receipt data is a JSON object with the signature and the purchase JSON kept as a
            // string value.
            final MRGSMap signedData = new MRGSMap()
                    .addObject("signature", dataSignature)
                    .addObject("data", purchaseData);

            final String data = MRGSJson.stringWithMap(signedData);
            // Defaults to 1 when the purchase has no quantity; the cast expects an Integer.
            final Integer quantity =  (Integer) purchaseMap.get("quantity", 1);

            builder.sku(sku);
            builder.description(description);
            builder.title(title);
            builder.productType(productType);
            builder.userId(getCurrentUserId());
            builder.transactionId(orderId);
            builder.receiptData(data);
            builder.store(this.store);
            builder.quantity(quantity);
            builder.googleDetails(skuDetails, purchaseData, dataSignature);

            // The numeric price is sent only when both micros and currency exist; otherwise the
            // display price string is used, e.g. no price_currency_code means price(price).
            if (priceAmount.isPresent() && currencyCode.isPresent()) {
                builder.priceAmount ((double)priceAmount.get(),  (String)currencyCode.get());
            }
            else {
                builder.price (price);
            }

            return builder;
        } // toRequest
    } // GooglePurchaseEvent

    /**
     * Holds the Samsung product and purchase JSON strings.
     */
    static class SamsungPurchaseEvent extends MRGSPurchaseEvent {
        final String  productVoJson;
        final String  purchaseVoJson;

        private SamsungPurchaseEvent(final String  productVoJson,
                                     final String  purchaseVoJson) {
            super("samsung", true);
            this.productVoJson  = productVoJson;
            this.purchaseVoJson = purchaseVoJson;
        }

        private void validate() {
            if (MRGSStringUtils.isEmpty(productVoJson)) {
                throw new IllegalArgumentException("productVoJson - cannot be null or empty");
            }
            if (MRGSStringUtils.isEmpty(purchaseVoJson)) {
                throw new IllegalArgumentException("purchaseVoJson - cannot be null or empty");
            }
        }

        private Optional currencyCode(final MRGSMap purchase) {
            final Object object = purchase.get("mCurrencyCode");
            if (object != null) {
                return Optional.of((String)object);
            }

            return Optional.empty();
        }

        /**
         * Expects mItemPrice as a Double in the parsed map.
         */
        private Optional itemPrice(final MRGSMap map) {
            final Object object = map.get("mItemPrice");
            if (object != null) {
                return Optional.of((Double)object);
            }

            return Optional.empty();
        }

        /**
         * Reads the same key as itemPrice and scales to micros: 0.99 becomes "990000"; Math.round
         * absorbs floating-point error so a product just under a whole number of micros still
         * lands on it.
         */
        private Optional itemPriceMicros(final MRGSMap map) {
            final Object object = map.get("mItemPrice");
            if (object != null) {
                return Optional.of(String.valueOf( Math.round((Double)object * 1e6)));
            }

            return Optional.empty();
        }

        @Override
        MRGSRequest toRequest() {
            validate();

            final MRGSRequest.MRGSRequestBuilder builder = new MRGSRequest.MRGSRequestBuilder(this.enabled, true);
            builder.store(this.store);

            builder.userId(getCurrentUserId());

            final MRGSMap productMap = MRGSJson.mapWithString(productVoJson);

            final String sku = (String) productMap.get("mItemId", "");
            builder.sku(sku);

            final String productType = (String) productMap.get("mType", "");
            builder.productType(productType);

            final String title = (String) productMap.get("mItemName", "");
            builder.title(title);

            final String description = (String) productMap.get("mItemDesc", "");
            builder.description(description);

            // The unit price from mItemPrice, not micros. Micros are sent only through
            // samsungDetails below.
            final Optional itemPrice = itemPrice(productMap);
            // Currency from mCurrencyCode; also reused below for samsungDetails.
            final Optional priceCurrency  = currencyCode(productMap);

            // Same choice as for Google: numeric price with currency when both exist, else the
            // mItemPriceString display text.
            if (itemPrice.isPresent() && priceCurrency.isPresent()) {
                builder.priceAmount((double) itemPrice.get(), (String) priceCurrency.get());
            }
            else {
                builder.price((String) productMap.get("mItemPriceString", ""));
            }

            final MRGSMap purchaseMap = MRGSJson.mapWithString(purchaseVoJson);

            // mPaymentId serves as the transaction id and is reused in samsungDetails.
            final String orderId = (String) purchaseMap.get("mPaymentId", "");
            builder.transactionId(orderId);

            // Unlike Google and Huawei, the receipt data is only mPurchaseId, with no signature
            // wrapper.
            final String data = (String) purchaseMap.get("mPurchaseId", "");
            builder.receiptData(data);

            final String verifyUrl = (String)purchaseMap.get("mVerifyUrl", "");
            // The verify URL is set only when non-empty.
            if (verifyUrl != null && verifyUrl.length() > 0) {
                builder.verifyUrl(verifyUrl);
            }

            // Missing price gives "0" micros and missing currency gives "" in the Samsung details.
            final String priceAmountMicros = (String) itemPriceMicros(productMap).orElse("0");
            final String currCode          = (String) priceCurrency.orElse("");

            builder.samsungDetails(sku, orderId, productType, priceAmountMicros, currCode);

            return builder;
        } // toRequest
    } // SamsungPurchaseEvent

    /**
     * Huawei IAP purchase.
     */
    static class HuaweiPurchaseEvent extends MRGSPurchaseEvent {

        /**
         * Raw purchase JSON and its signature; also wrapped together as receipt data.
         */
        final String inAppPurchaseData;
        final String inAppSignature;
        /**
         * Optional and not checked by validate; sent only when non-empty.
         */
        final String developerPayload;

        private HuaweiPurchaseEvent(final String inAppPurchaseData, final String inAppSignature, final String developerPayload) {
            super("huawei", true);
            this.inAppPurchaseData = inAppPurchaseData;
            this.inAppSignature    = inAppSignature;
            this.developerPayload = developerPayload;
        }

        private void validate() {
            if (MRGSStringUtils.isEmpty(inAppPurchaseData)) {
                throw new IllegalArgumentException("inAppPurchaseDataJson - cannot be null or empty");
            }
            if (MRGSStringUtils.isEmpty(inAppSignature)) {
                throw new IllegalArgumentException("inAppSignature - cannot be null or empty");
            }
        }

        // '0.01' for the product price '1'
        private Optional priceValue(final MRGSMap purchaseMap) {
            // Going through toString accepts a number or a string for the price.
            final Object object = purchaseMap.get("price");
            if (object != null) {
                return Optional.of(Double.parseDouble(object.toString()) * 0.01);
            }

            return Optional.empty();
        }

        /**
         * Same price in micros: 99 becomes 990000, matching priceValue's 0.99 since one hundredth
         * is 10000 micros; the text must parse as a whole number.
         */
        private Optional priceMicros(final MRGSMap purchaseMap) {
            final Object object = purchaseMap.get("price");
            if (object != null) {
                return Optional.of(Long.parseLong(object.toString()) * 10000);
            }

            return Optional.empty();
        }

        /**
         * Maps kind 0, 1 and 2 to short names; a missing kind defaults to -1 and any other value
         * also gives "unknown".
         */
        private String kindName(final MRGSMap data) {
            switch ((Integer) data.get("kind", -1)) {
                case 0: return "cons";
                case 1: return "noncons";
                case 2: return "subs";
            }
            return "unknown";
        }

        @Override
        MRGSRequest toRequest() {
            validate();

            final MRGSMap purchaseMap = MRGSJson.mapWithString(this.inAppPurchaseData);

            final String sku         = (String) purchaseMap.get("productId", "");
            final String title       = (String) purchaseMap.get("productName", "");
            final String productType = kindName(purchaseMap);
            // A missing orderId gives an empty transaction id.
            final String orderId     = (String) purchaseMap.get("orderId", "");

            final Optional priceValue  = priceValue(purchaseMap);
            // An empty currency here blocks the numeric price below.
            final String currencyCode  = (String) purchaseMap.get("currency", "");

            // Same signature-plus-data shape as the Google receipt.
            final MRGSMap signedData  = new MRGSMap().addObject("signature", inAppSignature).addObject("data", inAppPurchaseData);
            final String  data        = MRGSJson.stringWithMap(signedData);

            final MRGSRequest.MRGSRequestBuilder builder = new MRGSRequest.MRGSRequestBuilder(this.enabled, true);
            builder.store(this.store);

            builder.sku(sku);
            builder.title(title);
            builder.productType(productType);
            builder.userId(getCurrentUserId());
            builder.transactionId(orderId);
            builder.receiptData(data);
            // Price micros default to 0 when the purchase has no price.
            builder.huaweiDetails(sku, orderId, productType, (Long) priceMicros(purchaseMap).orElse(0L), currencyCode);
            if (MRGSStringUtils.isNotEmpty(developerPayload)) {
                builder.developerPayload(developerPayload);
            }
            // There is no price string branch here, so without a price or currency the builder
            // gets no price.
            if (priceValue.isPresent() && !currencyCode.isEmpty()) {
                builder.priceAmount ((double)priceValue.get(),  currencyCode);
            }

            return builder;
        }
    }

    /**
     * Only carries custom purchase data and an optional payload for callers that read them via the
     * getters.
     */
    static class CustomPurchaseEvent extends MRGSPurchaseEvent {
        private final CustomPurchaseData customData;
        private final String payload;

        private CustomPurchaseEvent(final CustomPurchaseData customData, final String payload) {
            super("custom", true);
            this.customData = customData;
            this.payload = payload;
        }

        @Override
        MRGSRequest toRequest() {
            // Every call throws; this event cannot become an MRGSRequest.
            throw new IllegalArgumentException("CustomPurchaseEvent can't converted to MRGSRequest.");
        }

        @SuppressWarnings("unused")
        public CustomPurchaseData getCustomData() {
            return customData;
        }

        @SuppressWarnings("unused")
        public String getPayload() {
            // Null when created through the single-argument custom factory.
            return payload;
        }
    }
}
