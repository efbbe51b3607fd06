/*
 * Abstract user API for ids, email, nickname, the current user, logout, JSON user data and cheater
 * marks, backed by one lazily created MRGSUsersImpl.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.MRGSUsersImpl;
import games.my.mrgs.utils.optional.Optional;

public abstract class MRGSUsers {

    public abstract String generateUserIdentifier();
    
    public abstract void setUserId(@Nullable final String userId);
    
    @Nullable
    public abstract String getCurrentUserId();
    
    /**
     * Non-null form of getCurrentUserId; purchase events read it with orElse("") for request user
     * ids.
     */
    @NonNull
    public abstract Optional<String> getCurrentUserIdOptional();

    public abstract void setEmail(final String email);
    
    public abstract void logoutCurrentUser();
    
    public abstract void sendUserJsonData(final String userDataJson);
    
    @Nullable
    public abstract MRGSUser getCurrentUser();
    
    public abstract void markUserAsCheater(final int reason, final int level);
    
    /**
     * Same as the two-argument form plus a free-text comment.
     */
    public abstract void markUserAsCheater(final int reason, final int level, final String comment);
    
    public abstract void setNickname(@Nullable final String nickname);

    @Nullable
    public abstract String getNickname();
    
    // - Singleton implementation

    private volatile static MRGSUsers sInstance = null;
    
    /**
     * Double-checked locking on the volatile field, so only one MRGSUsersImpl is built even with
     * concurrent first calls.
     */
    @NonNull
    public static MRGSUsers getInstance() {
        if (sInstance == null) {
            synchronized (MRGSUsers.class) {
                if (sInstance == null) {
                    sInstance = new MRGSUsersImpl();
                }
            }
        }
        return sInstance;
    }
}
