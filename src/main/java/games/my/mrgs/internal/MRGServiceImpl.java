/*
 * A singleton service reached through MRGService.getInstance. The static service methods store the
 * context, params, products and delegate, and register the instance for activity lifecycle
 * callbacks. Those callbacks count started activities and track the resumed one, which isAppActive
 * and getCurrentActivity read. send reports each request to the stat-event listener, posts it as
 * JSON on one background thread and updates the server-time offset from the reply.
 * MRGSServerDataImpl and MRGSUsersImpl reach the back end only through send.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import purchases.ProductInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The service behind MRGService: keeps what it was started with, follows the app's activities and
 * sends requests to the back end as JSON over HTTP, off the main thread.
 */
public final class MRGServiceImpl extends MRGService implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "MRGService";

    /**
     * A single thread, so requests go out one at a time in the order send was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private volatile Context context;
    private volatile MRGServiceParams params;
    private volatile List<ProductInfo> products;
    private volatile boolean initialized;
    private volatile String host;
    private volatile BiConsumer<String, Map<String, Object>> statEventListener;
    // The back end's clock less the device's, in seconds, from the last reply
    private volatile long serverTimeOffset;
    private volatile Activity currentActivity;
    private volatile int startedActivities;

    //region Service

    public static void service(@NonNull final Context context, @NonNull final String appKey, @NonNull final String appSecret,
                               @Nullable final MRGSServerData.MRGSServerDataDelegate delegate) {
        // Starts with no products and with every flag of MRGServiceParams at false.
        service(context, new MRGServiceParams(appKey, appSecret), null, delegate);
    }

    public static void service(@NonNull final Context context, @NonNull final MRGServiceParams params, @Nullable final List<ProductInfo> products,
                               @Nullable final MRGSServerData.MRGSServerDataDelegate delegate) {
        final MRGServiceImpl service = (MRGServiceImpl) getInstance();
        // Keeps the application context rather than whatever context was passed, and registers the
        // callbacks on it.
        final Application application = (Application) context.getApplicationContext();
        // A second start must not count the activities twice.
        application.unregisterActivityLifecycleCallbacks(service);
        application.registerActivityLifecycleCallbacks(service);
        service.context  = application;
        service.params   = params;
        service.products = products;
        ((MRGSServerDataImpl) MRGSServerData.getInstance()).setDelegate(delegate);
        // Written last: because initialized is volatile, a thread that sees it true also sees the
        // fields written above.
        service.initialized = true;
    }

    public Context getContext() {
        return context;
    }

    //endregion

    //region Settings

    @Override
    public void setHost(@Nullable final String host) {
        this.host = host;
    }

    @Override
    public void setOnStatEventListener(@Nullable final BiConsumer<String, Map<String, Object>> listener) {
        statEventListener = listener;
    }

    //endregion

    public void sendMmCookies(final String[] cookies) {
        // Arrays.asList wraps the array, so the cookies go out as a JSON array.
        send("mmCookies", new MRGSMap().addObject("cookies", Arrays.asList(cookies)), null);
    }

    public void handleActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        currentActivity = activity;
        // Only reports to the stat-event listener, and nothing is sent to the back end.
        report("onActivityResult", new MRGSMap().addObject("requestCode", requestCode).addObject("resultCode", resultCode));
    }

    @Override
    public void checkIntegration(@Nullable final Consumer<MRGSIntegrationCheckResult> l) {
        final List<String> problems = new ArrayList<>();
        final MRGServiceParams params = this.params;
        // Before start, only "the service is not started" is added, since params may still be
        // null. The host is checked either way, so with neither a start nor a host the result
        // holds two problems.
        if (!initialized) {
            problems.add("the service is not started");
        } else {
            if (MRGSStringUtils.isEmpty(params.getAppKey())) {
                problems.add("the app key is empty");
            }
            if (MRGSStringUtils.isEmpty(params.getAppSecret())) {
                problems.add("the app secret is empty");
            }
        }
        if (MRGSStringUtils.isEmpty(host)) {
            problems.add("no host is set");
        }
        // With a null listener the check still runs, but its result is dropped.
        if (l != null) {
            l.accept(new MRGSIntegrationCheckResult(problems));
        }
    }

    @Override
    public void checkIntegration() {
        checkIntegration(result -> Log.println(result.isSuccess() ? Log.INFO : Log.ERROR, TAG, result.toString()));
    }

    @Override
    public boolean isDebuggable() {
        final MRGServiceParams params = this.params;
        return params != null && params.isDebuggable();
    }

    @Override
    public boolean isTestDevice() {
        final MRGServiceParams params = this.params;
        return params != null && params.isTestDevice();
    }

    @Override
    public int getServerTime() {
        // For example, a reply time of 1000 while the device reads 990 s sets the offset to 10, so
        // at 1500 device seconds this returns 1510. Before any reply the offset is 0 and device
        // time is returned.
        return (int) (System.currentTimeMillis() / 1000 + serverTimeOffset);
    }

    @Override
    public boolean isAppActive() {
        // startedActivities rises on each start and falls on each stop, so it is positive while at
        // least one activity is started.
        return startedActivities > 0;
    }

    @Override
    public boolean isCrashReportEnabled() {
        final MRGServiceParams params = this.params;
        return params != null && params.isCrashReportEnabled();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Nullable
    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    //region Back end

    /**
     * Reports the request to the stat-event listener and posts it to host/action with the app key.
     * The reply's "time" sets the server time; onReply gets the reply on the main thread.
     */
    void send(@NonNull final String action, @NonNull final MRGSMap request, @Nullable final Consumer<MRGSMap> onReply) {
        final String host = this.host;
        if (MRGSStringUtils.isEmpty(host)) {
            Log.w(TAG, "No host set: " + action + " is not sent");
            return;
        }
        // The listener is called on the caller's thread before any network work, and only when a
        // host is set.
        report(action, request);
        final MRGServiceParams params = this.params;
        // The body is serialized here on the caller's thread, so later changes to request do not
        // reach what is sent.
        final String body = MRGSJson.stringWithMap(new MRGSMap()
                .addObject("appKey", params != null ? params.getAppKey() : null)
                .addObject("params", request));
        executor.execute(() -> {
            try {
                // For example, host "h" and action "bonus" post to "h/bonus".
                final HttpURLConnection connection = (HttpURLConnection) new URL(host + "/" + action).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                final MRGSMap reply;
                try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The "\A" delimiter makes next() return the whole stream. An empty body
                    // throws NoSuchElementException, which the RuntimeException branch logs.
                    reply = MRGSJson.mapWithString(in.useDelimiter("\\A").next());
                }
                final Object time = reply.get("time");
                // Only a numeric "time" moves the offset, and a missing or non-numeric one keeps
                // the last value.
                if (time instanceof Number) {
                    serverTimeOffset = ((Number) time).longValue() - System.currentTimeMillis() / 1000;
                }
                if (onReply != null) {
                    // Posted to the main looper, so callbacks run on the UI thread. If any step
                    // above fails, onReply is never called.
                    new Handler(Looper.getMainLooper()).post(() -> onReply.accept(reply));
                }
            } catch (IOException | RuntimeException e) {
                // Error responses, failed connections and replies that are not a JSON object
                // (IllegalArgumentException from MRGSJson) end here and are only logged.
                Log.e(TAG, action + " failed", e);
            }
        });
    }

    private void report(final String name, final MRGSMap params) {
        // Read once, so a listener cleared on another thread between the check and the call cannot
        // lead to a call on null.
        final BiConsumer<String, Map<String, Object>> listener = statEventListener;
        if (listener != null) {
            listener.accept(name, params);
        }
    }

    //endregion

    //region Activity lifecycle

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull final Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull final Activity activity) {
        // Clears only if the paused activity is still the current one, so a pause arriving after
        // another activity resumed does not wipe the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(@NonNull final Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull final Activity activity) {
    }

    //endregion
}
