/*
 * Static helpers for purchase codes and order ids. generateOrderId builds a name-based UUID from
 * the UTF-8 bytes and prefixes it with "GEN.", so equal sources give equal ids.
 */
package games.my.mrgs;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class PurchaseUtils {

    private PurchaseUtils() {
    }

    static String testPurchasedCode() {
        return "TEST.PURCHASED.";
    }

    static String testRewardCode() {
        return "REWARD";
    }

    /**
     * The same source always gives the same order id.
     */
    static String generateOrderId(final String source) {
        return "GEN." + UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8));
    }
}
