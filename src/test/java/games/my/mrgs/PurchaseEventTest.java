/*
 * Checks the request params that MRGSPurchaseEvent builds for each store, including refused input,
 * fallbacks for missing keys and generated order ids. Each test builds an event, calls toRequest
 * and compares chosen params. @Before sets the current user to "u1" through the MRGSUsers
 * singleton, so every test starts with that id even after an earlier test logs out.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import games.my.mrgs.utils.MRGSJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purchases.CustomPurchaseData;
import purchases.GooglePurchaseData;

import java.util.List;
import java.util.Map;

/**
 * Robolectric gives the Android classes used along the way, such as Log, TextUtils and the
 * platform org.json, a working runtime in a JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseEventTest {

    private static final String GOOGLE_SKU = "{\"productId\":\"gems\",\"type\":\"inapp\",\"title\":\"Gems\",\"description\":\"100 gems\","
            + "\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}";
    private static final String GOOGLE_PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"gems\",\"quantity\":2}";

    @Before
    public void setUser() {
        MRGSUsers.getInstance().setUserId("u1");
    }

    private static MRGSMap params(final MRGSPurchaseEvent event) {
        return event.toRequest().getParams();
    }

    /**
     * Checks only the listed keys, so extra params pass. A listed key that is absent reads as null
     * and fails the match.
     */
    private static void assertParams(final Map<String, Object> expected, final MRGSMap params) {
        for (final Map.Entry<String, Object> entry : expected.entrySet()) {
            assertEquals(entry.getKey(), entry.getValue(), params.get(entry.getKey()));
        }
    }

    @Test
    public void amazon() {
        final MRGSMap params = params(MRGSPurchaseEvent.amazon(
                "{\"sku\":\"gems\",\"productType\":\"CONSUMABLE\",\"title\":\"Gems\",\"description\":\"100 gems\",\"price\":\"$1.99\"}",
                "{\"receiptId\":\"r1\"}", "{\"userId\":\"amzn1\"}"));
        assertParams(Map.of("store", "amazon", "sku", "gems", "productType", "CONSUMABLE", "title", "Gems", "description", "100 gems",
                            "price", "$1.99", "transactionId", "r1", "userId", "u1", "storeUserId", "amzn1"), params);
    }

    @Test
    public void googleFromJsonAndFromGoogleData() {
        final MRGSMap params = params(MRGSPurchaseEvent.google(GOOGLE_SKU, GOOGLE_PURCHASE, "sig"));
        assertParams(Map.of("store", "google", "sku", "gems", "productType", "inapp", "title", "Gems", "description", "100 gems",
                            "userId", "u1", "transactionId", "GPA.1", "quantity", 2, "currencyCode", "USD"), params);
        // The test expects price_amount_micros 1990000 to become priceAmount 1.99, with the price
        // string left out. It also expects receiptData to be JSON text holding the signature and
        // the raw purchase data.
        assertEquals(1.99, (double) params.get("priceAmount"), 1e-9);
        assertFalse(params.containsKey("price"));
        assertEquals(Map.of("signature", "sig", "data", GOOGLE_PURCHASE), MRGSJson.mapWithString((String) params.get("receiptData")));
        // MRGSMap is a HashMap, so equals against Map.of compares contents only.
        assertEquals(Map.of("skuDetails", GOOGLE_SKU, "purchaseData", GOOGLE_PURCHASE, "signature", "sig"), params.get("google"));

        // Both google factory forms must give equal params.
        assertEquals(params, params(MRGSPurchaseEvent.google(new GooglePurchaseData("sig"), GOOGLE_SKU, GOOGLE_PURCHASE)));
    }

    @Test
    public void samsung() {
        final MRGSMap params = params(MRGSPurchaseEvent.samsung(
                "{\"mItemId\":\"gems\",\"mType\":\"item\",\"mItemName\":\"Gems\",\"mItemDesc\":\"100 gems\",\"mItemPrice\":1.99,"
                        + "\"mCurrencyCode\":\"USD\",\"mItemPriceString\":\"$1.99\"}",
                "{\"mPaymentId\":\"p1\",\"mPurchaseId\":\"pid\",\"mVerifyUrl\":\"https://verify\"}"));
        // mItemPrice 1.99 is expected as priceAmount 1.99 and mPurchaseId as receiptData. The
        // nested map below holds "1990000" as a String, the type samsungDetails takes.
        assertParams(Map.of("store", "samsung", "sku", "gems", "productType", "item", "title", "Gems", "description", "100 gems",
                            "userId", "u1", "priceAmount", 1.99, "currencyCode", "USD", "transactionId", "p1", "receiptData", "pid"), params);
        assertEquals("https://verify", params.get("verifyUrl"));
        assertEquals(Map.of("sku", "gems", "orderId", "p1", "productType", "item", "priceAmountMicros", "1990000", "currencyCode", "USD"),
                     params.get("samsung"));
    }

    @Test
    public void huawei() {
        final String data = "{\"productId\":\"gems\",\"productName\":\"Gems\",\"kind\":0,\"orderId\":\"o1\",\"price\":199,\"currency\":\"USD\"}";
        final MRGSMap params = params(MRGSPurchaseEvent.huawei(data, "sig", "payload"));
        assertParams(Map.of("store", "huawei", "sku", "gems", "title", "Gems", "productType", "cons", "userId", "u1",
                            "transactionId", "o1", "currencyCode", "USD", "developerPayload", "payload"), params);
        // price 199 is expected to read as 1.99 here and as 1990000L micros in the nested map, a
        // Long because huaweiDetails takes a long. kind 0 gives productType "cons".
        assertEquals(1.99, (double) params.get("priceAmount"), 1e-9);
        assertEquals(Map.of("signature", "sig", "data", data), MRGSJson.mapWithString((String) params.get("receiptData")));
        assertEquals(Map.of("sku", "gems", "orderId", "o1", "productType", "cons", "priceAmountMicros", 1990000L, "currencyCode", "USD"),
                     params.get("huawei"));
    }

    @Test
    public void customKeepsItsDataAndPayloadAndRefusesARequest() {
        final CustomPurchaseData data = new CustomPurchaseData("gems");
        final MRGSPurchaseEvent.CustomPurchaseEvent event = (MRGSPurchaseEvent.CustomPurchaseEvent) MRGSPurchaseEvent.custom(data, "payload");
        assertSame(data, event.getCustomData());
        assertEquals("payload", event.getPayload());
        // A custom event carries no store data, so both overloads refuse toRequest with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, event::toRequest);
        assertThrows(IllegalArgumentException.class, MRGSPurchaseEvent.custom(data)::toRequest);
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyParsing() {
        final List<MRGSPurchaseEvent> events = List.of(
                MRGSPurchaseEvent.amazon("not json", "", "not json"),
                MRGSPurchaseEvent.google("not json", "not json", ""),
                MRGSPurchaseEvent.samsung("", "not json"),
                MRGSPurchaseEvent.huawei("not json", ""));
        // Each event has one field name, listed in the same order. The empty string sits in that
        // field while the other arguments are not JSON, so the expected message shows that the
        // emptiness check runs before any parsing.
        final List<String> fields = List.of("receiptJson", "dataSignature", "productVoJson", "inAppSignature");
        for (int i = 0; i < events.size(); i++) {
            assertEquals(fields.get(i) + " - cannot be null or empty",
                         assertThrows(IllegalArgumentException.class, events.get(i)::toRequest).getMessage());
        }
    }

    @Test
    public void missingKeysFallBackToEmptyAndNoUserToEmpty() {
        // After logout, the absent user id is expected as "", like every key absent from the empty
        // JSON objects below.
        MRGSUsers.getInstance().logoutCurrentUser();
        assertParams(Map.of("sku", "", "productType", "", "title", "", "description", "", "price", "", "transactionId", "",
                            "userId", "", "storeUserId", ""), params(MRGSPurchaseEvent.amazon("{}", "{}", "{}")));
    }

    @Test
    public void googleOrderIdsAndPriceFallback() {
        final String testSku = GOOGLE_SKU.replace("\"gems\"", "\"android.test.reward\"");
        // A test reward sku is expected to give testPurchasedCode plus testRewardCode from
        // PurchaseUtils, rather than the purchase's order id.
        assertEquals("TEST.PURCHASED.REWARD", params(MRGSPurchaseEvent.google(testSku, GOOGLE_PURCHASE, "sig")).get("transactionId"));

        final String noOrder = "{\"productId\":\"gems\",\"purchaseTime\":1,\"purchaseToken\":\"t1\"}";
        // Without an orderId the id is generated. Equal purchase data gives the same id, and a
        // different purchaseToken gives a different one.
        final Object generated = params(MRGSPurchaseEvent.google(GOOGLE_SKU, noOrder, "sig")).get("transactionId");
        assertEquals(generated, params(MRGSPurchaseEvent.google(GOOGLE_SKU, noOrder, "sig")).get("transactionId"));
        assertNotEquals(generated, params(MRGSPurchaseEvent.google(GOOGLE_SKU, noOrder.replace("t1", "t2"), "sig")).get("transactionId"));

        // Without a currency code, no priceAmount is set and the price string stays. quantity
        // defaults to 1 when the purchase JSON lacks it.
        final MRGSMap noCurrency = params(MRGSPurchaseEvent.google(GOOGLE_SKU.replace("price_currency_code", "x"), "{}", "sig"));
        assertEquals("$1.99", noCurrency.get("price"));
        assertEquals(1, noCurrency.get("quantity"));
        assertFalse(noCurrency.containsKey("priceAmount"));
    }

    @Test
    public void samsungWithoutPriceOrVerifyUrl() {
        // Without mItemPrice, the nested micros is expected as "0", and verifyUrl is left out
        // rather than set empty.
        final MRGSMap params = params(MRGSPurchaseEvent.samsung("{\"mItemPriceString\":\"$1.99\"}", "{}"));
        assertEquals("$1.99", params.get("price"));
        assertFalse(params.containsKey("verifyUrl"));
        assertEquals("0", ((MRGSMap) params.get("samsung")).get("priceAmountMicros"));
    }

    @Test
    public void huaweiKindsAndNoPriceOrPayload() {
        // kind 1, kind 2 and an absent kind map to these types in order. With no price or payload,
        // priceAmount and developerPayload are absent and the nested micros is 0L.
        final List<String> kinds = List.of("noncons", "subs", "unknown");
        final List<String> data = List.of("{\"kind\":1}", "{\"kind\":2}", "{}");
        for (int i = 0; i < kinds.size(); i++) {
            final MRGSMap params = params(MRGSPurchaseEvent.huawei(data.get(i), "sig"));
            assertEquals(kinds.get(i), params.get("productType"));
            assertFalse(params.containsKey("priceAmount"));
            assertFalse(params.containsKey("developerPayload"));
            assertEquals(0L, ((MRGSMap) params.get("huawei")).get("priceAmountMicros"));
        }
    }
}
