/*
 * Start-up settings: the constructor fixes the key and secret, while the three flags start false
 * and are set afterwards. MRGServiceImpl keeps the instance passed to service and reads the flags
 * through its own isDebuggable, isTestDevice and isCrashReportEnabled, which return false before
 * any start. Its send puts getAppKey into every request body.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * What the service is started with: the app's key and secret, and the flags it reports.
 */
public final class MRGServiceParams {

    private final String appKey;
    private final String appSecret;
    private boolean debuggable;
    private boolean testDevice;
    private boolean crashReportEnabled;

    public MRGServiceParams(@NonNull final String appKey, @NonNull final String appSecret) {
        this.appKey    = appKey;
        this.appSecret = appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(final boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isTestDevice() {
        return testDevice;
    }

    public void setTestDevice(final boolean testDevice) {
        this.testDevice = testDevice;
    }

    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    public void setCrashReportEnabled(final boolean crashReportEnabled) {
        this.crashReportEnabled = crashReportEnabled;
    }
}
