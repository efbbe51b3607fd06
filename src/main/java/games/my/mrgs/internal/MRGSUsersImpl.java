/*
 * Keeps the current player's id, email and nickname in volatile fields, in memory only, and
 * logoutCurrentUser clears all three. Requests to the back end go through send, which adds the
 * user id as it stands at send time.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUser;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.utils.optional.Optional;

import java.util.UUID;

/**
 * The current player, kept in memory; its data and cheater marks go to the back end.
 */
public final class MRGSUsersImpl extends MRGSUsers {

    private volatile String userId;
    private volatile String email;
    private volatile String nickname;

    @Override
    public String generateUserIdentifier() {
        // Returns a new random UUID on every call, and it is not stored as the current id.
        return UUID.randomUUID().toString();
    }

    @Override
    public void setUserId(@Nullable final String userId) {
        this.userId = userId;
    }

    @Nullable
    @Override
    public String getCurrentUserId() {
        return userId;
    }

    @NonNull
    @Override
    public Optional<String> getCurrentUserIdOptional() {
        // Read once, so the null check and the wrapped value refer to the same id.
        final String userId = this.userId;
        return userId != null ? Optional.of(userId) : Optional.<String>empty();
    }

    @Override
    public void setEmail(final String email) {
        this.email = email;
    }

    @Override
    public void logoutCurrentUser() {
        userId   = null;
        email    = null;
        nickname = null;
    }

    @Override
    public void sendUserJsonData(final String userDataJson) {
        // The JSON text goes in as a string value, so the back end receives it as a JSON string,
        // not as a nested object.
        send("userData", new MRGSMap().addObject("data", userDataJson));
    }

    @Nullable
    @Override
    public MRGSUser getCurrentUser() {
        final String userId = this.userId;
        // Without an id there is no user, even when email or nickname are set. Each call builds a
        // new MRGSUser.
        return userId != null ? new MRGSUser(userId, email, nickname) : null;
    }

    @Override
    public void markUserAsCheater(final int reason, final int level) {
        markUserAsCheater(reason, level, null);
    }

    @Override
    public void markUserAsCheater(final int reason, final int level, final String comment) {
        send("cheater", new MRGSMap().addObject("reason", reason).addObject("level", level).addObject("comment", comment));
    }

    @Override
    public void setNickname(@Nullable final String nickname) {
        this.nickname = nickname;
    }

    @Nullable
    @Override
    public String getNickname() {
        return nickname;
    }

    /**
     * Adds the current userId to the request, replacing any "userId" already there, so after
     * logout it is null. MRGServiceImpl.send drops the request when no host is set.
     */
    private void send(final String action, final MRGSMap request) {
        ((MRGServiceImpl) MRGService.getInstance()).send(action, request.addObject("userId", userId), null);
    }
}
