/*
 * Abstract API for enabling, sending a bonus value and loading server data, with results passed to
 * a delegate; getInstance lazily creates one MRGSServerDataImpl.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.MRGSServerDataImpl;

public abstract class MRGSServerData {

    /**
     * Receives the parsed server data and the promo banner results as MRGSMap values.
     */
    public interface MRGSServerDataDelegate {
        void loadServerDataDidFinished(final MRGSMap result);
        void loadPromoBannersDidFinished(final MRGSMap result);
    }
    
    @SuppressWarnings("unused")
    public abstract void enable();

    @SuppressWarnings({"unused", "WeakerAccess"})
    public abstract void bonusInformer(String bonus);
    
    /**
     * Load server data
     */
    @SuppressWarnings("unused")
    public abstract void loadData();

    // - Singleton implementation

    private volatile static MRGSServerData sInstance = null;

    /**
     * Double-checked locking: the volatile field publishes the built instance to other threads,
     * and the lock lets only one thread create it.
     */
    @NonNull
    public static MRGSServerData getInstance() {
        if (sInstance == null) {
            synchronized (MRGSServerData.class) {
                if (sInstance == null) {
                    sInstance = new MRGSServerDataImpl();
                }
            }
        }
        return sInstance;
    }
}
