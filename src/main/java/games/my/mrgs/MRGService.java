/*
 * Static entry to the SDK: the service overloads chain down to MRGServiceImpl.service, filling
 * absent products or delegate with null. getInstance lazily creates a single MRGServiceImpl that
 * exposes settings, integration checks and app state. Static helpers such as getAppContext and
 * onActivityResult cast getInstance() to MRGServiceImpl to reach its internal methods; the cast
 * holds because the private field is only ever assigned an MRGServiceImpl.
 */
package games.my.mrgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import purchases.ProductInfo;

import java.util.List;
import java.util.Map;

public abstract class MRGService {

    //region Service

    @SuppressWarnings({"unused", "SameParameterValue"})
    public static void service(@NonNull final Context context, @NonNull final String appKey, @NonNull final String appSecret) {
        // Key and secret without a server data delegate; forwards with null.
        service(context, appKey, appSecret, null);
    }
    
    @SuppressWarnings({"unused", "SameParameterValue", "WeakerAccess"})
    public static void service(@NonNull final Context context, @NonNull final String appKey, @NonNull final String appSecret, @Nullable final MRGSServerData.MRGSServerDataDelegate delegate) {
        // Every key and secret form ends here; the delegate may be null.
        MRGServiceImpl.service(context, appKey, appSecret, delegate);
    }
    
    @SuppressWarnings({"unused", "SameParameterValue"})
    public static void service(@NonNull final Context context, @NonNull final MRGServiceParams serviceParams) {
        // Each shorter params overload adds one null and calls the next longer one, ending with
        // MRGServiceImpl.service.
        service(context, serviceParams, null);
    }

    @SuppressWarnings({"unused", "SameParameterValue", "WeakerAccess"})
    public static void service(@NonNull final Context context, @NonNull final MRGServiceParams serviceParams, @Nullable final List<ProductInfo> products) {
        service(context, serviceParams, products, null);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static void service(@NonNull final Context context, @NonNull final MRGServiceParams serviceParams, @Nullable final List<ProductInfo> products,
                                      @Nullable final MRGSServerData.MRGSServerDataDelegate delegate) {
        // Products and delegate may both be null at this point.
        MRGServiceImpl.service(context, serviceParams, products, delegate);
    }
    
    //endregion
    
    //region Settings

    public abstract void setHost(@Nullable final String host);

    /**
     * The listener gets a string and a map of values; null is accepted.
     */
    @SuppressWarnings({"unused", "SameParameterValue"})
    public abstract void setOnStatEventListener(@Nullable final BiConsumer<String, Map<String, Object>> listener);

    //endregion

    @SuppressWarnings({"unused", "unchecked"})
    public static void mmCookieSend(String[] cookies) {
        ((MRGServiceImpl) getInstance()).sendMmCookies(cookies);
    }

    /**
     * Runs the integration check and hands the result to the callback, which may be null.
     */
    public abstract void checkIntegration(@Nullable Consumer<MRGSIntegrationCheckResult> l);

    public abstract void checkIntegration();

    public abstract boolean isDebuggable();
    
    public abstract boolean isTestDevice();
    
    @SuppressWarnings("WeakerAccess")
    public abstract int getServerTime();

    public abstract boolean isAppActive();

    public abstract boolean isCrashReportEnabled();

    public abstract boolean isInitialized();

    @Nullable
    public abstract Activity getCurrentActivity();

    public static Context getAppContext() {
        // Goes through getInstance, so the first call also creates the singleton.
        return ((MRGServiceImpl) MRGService.getInstance()).getContext();
    }

    /**
     * Forwards activity results to the implementation's handleActivityResult.
     */
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        ((MRGServiceImpl) getInstance()).handleActivityResult(activity, requestCode, resultCode, data);
    }

    // - Singleton implementation

    private volatile static MRGService sInstance = null;

    @NonNull
    public static MRGService getInstance() {
        // Double-checked locking: the volatile field makes the new instance visible, and the
        // synchronized block allows only one creation.
        if (sInstance == null) {
            synchronized (MRGService.class) {
                if (sInstance == null) {
                    sInstance = new MRGServiceImpl();
                }
            }
        }
        return sInstance;
    }
}
