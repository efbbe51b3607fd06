/*
 * An immutable snapshot of the player, built by MRGSUsersImpl.getCurrentUser from its fields, so
 * later changes to those fields do not reach an instance already returned. Only userId is
 * required, and email and nickname may be null.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The current player: its id, email and nickname.
 */
public final class MRGSUser {

    private final String userId;
    private final String email;
    private final String nickname;

    public MRGSUser(@NonNull final String userId, @Nullable final String email, @Nullable final String nickname) {
        this.userId   = userId;
        this.email    = email;
        this.nickname = nickname;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getNickname() {
        return nickname;
    }
}
