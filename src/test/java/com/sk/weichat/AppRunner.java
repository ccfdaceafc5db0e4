/*
 * Reads its run.* system properties, points the app's base-address setting at StubServer, builds
 * the chosen activity with the given extras and turns its paused main looper for the given time.
 * After a final idle it draws the window's decor view into a bitmap, walks the same view tree for
 * visible texts, and writes both files with the session's user. A named activity first gets a
 * session and a reset StubServer; the main screen loads its own.
 */
package com.sk.weichat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.weichat.bean.User;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, and writes what is on screen.
 * Not a test (mvn test skips it); run it with the README's start command:
 * mvn test -Dtest=AppRunner [-Drun.seconds=N] [-Drun.activity=FQCN] [-Drun.extras=k=v,k=v]
 * It writes target/screen.png and target/screen.txt (the visible texts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void run() throws Exception {
        // Missing or unparsable run.seconds gives 3.
        long seconds = Long.getLong("run.seconds", 3);
        String activityName = System.getProperty("run.activity", "");
        String extras = System.getProperty("run.extras", "");

        // The server stand-in, on a free loopback port; the base-address setting points the app at it.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), ApiConfig.KEY_SERVER_URL, StubServer.start());
        Intent intent = new Intent();
        // run.activity must be a fully qualified class name; asSubclass throws ClassCastException
        // for a class that is not an Activity.
        Class<? extends Activity> cls = activityName.isEmpty()
                ? MainActivity.class : Class.forName(activityName).asSubclass(Activity.class);
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // Only the first '=' splits a pair: a=1,b=x=y gives a to 1 and b to x=y; a pair with no
        // '=' or starting with '=' is skipped, and every value is a String extra.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (!activityName.isEmpty()) {
            // Screens other than the main one expect the session the main screen loads at start.
            TestSupport.startSession();
            // The tests leave out the seed's messages to the user; the start keeps them.
            StubServer.reset();
            ApiConfig.refresh();
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

        long end = System.currentTimeMillis() + seconds * 1000;
        // With the looper paused, nothing on the main thread runs unless idled; each pass moves
        // its clock 100 ms and sleeps 50 ms of real time so HTTP threads can post, so the looper's
        // clock can run ahead of the wall clock.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window never laid out still gives a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // A white base keeps areas the views leave undrawn from coming out transparent.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // The run.out directory, target by default, must already exist.
        File png = new File(System.getProperty("run.out", "target") + "/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        User self = ApiConfig.getInstance(activity).getSelf();
        String shown = activity.getClass().getName() + "\nsession: "
                + (self == null ? "none" : self.getUserId() + " " + self.getNickName()) + "\n"
                + String.join("\n", texts) + "\n";
        Files.write(new File(png.getParentFile(), "screen.txt").toPath(), shown.getBytes(StandardCharsets.UTF_8));
        System.out.println("=== On screen (" + png.getAbsolutePath() + ") ===\n" + shown);
    }

    private static void collectTexts(View view, List<String> texts) throws IOException {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole; texts come in depth-first order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
