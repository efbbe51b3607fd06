/*
 * Emptiness checks that accept null: null and "" count as empty, while a string of spaces does
 * not.
 */
package games.my.mrgs.utils;

import androidx.annotation.Nullable;

public final class MRGSStringUtils {

    private MRGSStringUtils() {
    }

    public static boolean isEmpty(@Nullable final String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable final String value) {
        return !isEmpty(value);
    }
}
