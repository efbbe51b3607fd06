/*
 * Guards two back-end calls: until enable is called, each call only logs a warning. loadData sends
 * "serverData", and when the reply arrives on the main thread it hands the reply's "serverData"
 * and "promoBanners" parts to the delegate set by MRGServiceImpl.service.
 */
package games.my.mrgs.internal;

import android.util.Log;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGService;

/**
 * Server data and promo banners from the back end, for the delegate given at the service's start.
 * Does nothing until enabled.
 */
public final class MRGSServerDataImpl extends MRGSServerData {

    private static final String TAG = "MRGSServerData";

    private volatile boolean enabled;
    private volatile MRGSServerDataDelegate delegate;

    void setDelegate(@Nullable final MRGSServerDataDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void enable() {
        // Nothing sets this back to false once it is set.
        enabled = true;
    }

    @Override
    public void bonusInformer(final String bonus) {
        if (isEnabled()) {
            service().send("bonus", new MRGSMap().addObject("bonus", bonus), null);
        }
    }

    @Override
    public void loadData() {
        if (isEnabled()) {
            service().send("serverData", new MRGSMap(), reply -> {
                // A reply without "data" gives an empty map, so both delegate calls then receive
                // null.
                final MRGSMap data = (MRGSMap) reply.get("data", new MRGSMap());
                // Read at reply time, so a delegate set after the request went out still gets the
                // result. With no delegate, the reply is dropped.
                final MRGSServerDataDelegate delegate = this.delegate;
                if (delegate != null) {
                    delegate.loadServerDataDidFinished((MRGSMap) data.get("serverData"));
                    delegate.loadPromoBannersDidFinished((MRGSMap) data.get("promoBanners"));
                }
            });
        }
    }

    private boolean isEnabled() {
        if (!enabled) {
            Log.w(TAG, "MRGSServerData is not enabled");
        }
        return enabled;
    }

    private static MRGServiceImpl service() {
        return (MRGServiceImpl) MRGService.getInstance();
    }
}
