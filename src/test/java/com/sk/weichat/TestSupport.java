package com.sk.weichat;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the server stand-in, as the start does, and waits for what arrives on the
 * main thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stand-in with its seed data, sets the app's base-address setting to it and loads
     * the session.
     */
    public static ApiConfig startSession() {
        // Static state left by an earlier test: its loading dialog belongs to a looper that is
        // gone, and its last accepted tap would make this test's first tap look too fast.
        clearStatic(LoadingHelper.class, "dialog", null);
        finishEarlierRequests();
        clearStatic(LoadingHelper.class, "dialog", null);
        clearStatic(ClickGuard.class, "lastClickTime", 0L);
        // FileProvider keeps the folders of the first test's app, and each test's app has its own.
        clearStatic(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        StubServer.reset();
        // The seed's messages to the user would arrive at any moment of a test: a test puts in
        // those it needs.
        StubServer.store().list("chatMessages").clear();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.putString(context, ApiConfig.KEY_SERVER_URL, StubServer.start());
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        apiConfig.loadSession(null);
        waitFor(() -> apiConfig.getSelf() != null);
        return apiConfig;
    }

    /**
     * Starts the main screen as the app does and waits for its start: the session's answer adds
     * the four tabs, and the tabs' own first requests answer within this test, not in the next one's.
     */
    public static com.sk.weichat.ui.MainActivity mainScreen() {
        com.sk.weichat.ui.MainActivity main = org.robolectric.Robolectric.buildActivity(com.sk.weichat.ui.MainActivity.class).setup().get();
        android.widget.RadioGroup tabBar = main.findViewById(com.sk.weichat.R.id.main_tab_bar);
        waitFor(() -> tabBar.getChildCount() == 4);
        finishEarlierRequests();
        return main;
    }

    /**
     * Lets the requests still running (an earlier test's, or a screen's own at its start) answer
     * now, so that their results reach the main looper before the next step rather than during it.
     */
    public static void finishEarlierRequests() {
        waitForAnswers();
        for (int i = 0; i < 20; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (RuntimeException e) {
                // An earlier test's answer reached a screen of that test, which is gone: not this
                // test's concern; the rest of its answers still run.
            }
        }
    }

    /** Waits until the requests still running have answered; their results wait on the main looper. */
    public static void waitForAnswers() {
        try {
            java.lang.reflect.Field field = HttpUtils.class.getDeclaredField("CLIENT");
            field.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) field.get(null)).dispatcher();
            long end = System.currentTimeMillis() + 10_000;
            while ((dispatcher.runningCallsCount() > 0 || dispatcher.queuedCallsCount() > 0)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void clearStatic(Class<?> owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns the main looper until the condition holds (answers from the server arrive there).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Lets the app read the device's position and puts the device at (latitude, longitude). */
    public static void placeDevice(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    /** The first text view under view that shows exactly text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
