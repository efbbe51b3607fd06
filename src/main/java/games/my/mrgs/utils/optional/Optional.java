/*
 * Holds one value or none, decided only by whether the stored value is null. empty hands out the
 * one shared EMPTY for every type, which works because it holds no value. get throws when the
 * value is absent, and orElse falls back to the given value.
 */
package games.my.mrgs.utils.optional;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

/**
 * A value that may be absent.
 */
public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    @Nullable
    private final T value;

    private Optional(@Nullable final T value) {
        this.value = value;
    }

    @NonNull
    public static <T> Optional<T> of(@NonNull final T value) {
        return new Optional<>(value);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public boolean isPresent() {
        // So an Optional built from null acts as empty.
        return value != null;
    }

    /**
     * @throws NoSuchElementException when there is no value
     */
    @NonNull
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(final T other) {
        return value != null ? value : other;
    }
}
