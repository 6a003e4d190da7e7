/*
 * Walks through the app's screens and records them, outside the suite and without checking
 * anything. It starts the server and the box from the stubs packages and may log a member in
 * first. It then builds the activity the current intent names and advances both the main looper
 * and real time until that activity starts another one. Last, it records the screen it is leaving.
 * The walk stops when no new activity appears in time or after five screens, and the finally block
 * stops the server and the box even when a screen fails.
 */
package cn.brilaro.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.brilaro.app.util.SignStateHelper;
import stubs.box.StandInBox;
import stubs.server.StandInServer;

/**
 * The README's start: does what the phone does when the app is tapped. Robolectric creates the
 * application the manifest names (DMCApplication); this starts the manifest's launcher activity
 * with the stand-in servers and the stand-in box running, follows each activity the app starts,
 * prints the texts it shows and writes a picture of each screen to target/screens.
 * -Dstart.member=PHONE starts as a member who logged in before (logged in on the stand-in server).
 * Not part of the test suite (the name is not a test name); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        StandInBox box = new StandInBox().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The guide pages were seen on an earlier start.
            SignStateHelper.setSignActivityHasOpen(app, "WelcomeActivity12");
            // The default is empty, which means no login; any other value is used as the member's
            // phone.
            String member = System.getProperty("start.member", "");
            if (!member.isEmpty()) {
                Members.logIn(app, member);
            }
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("The manifest names no launcher activity");
            }
            File out = new File(System.getProperty("start.out", "target/screens"));
            out.mkdirs();
            // Each pass draws the screen only after run returns, so a picture shows the activity
            // as it was when it started the next one. If the first activity were SplashActivity,
            // its picture would be 1-SplashActivity.png.
            for (int screen = 1; intent != null && screen <= 5; screen++) {
                Activity activity = start(intent);
                // start.seconds defaults to 8, which gives run 80 polls of 100 ms each.
                intent = run(app, Integer.getInteger("start.seconds", 8));
                show(activity, new File(out, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            }
        } finally {
            box.stop();
            StandInServer.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Class.forName needs an explicit component in the intent, and the cast assumes the named
        // class is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app run (its timers and the replies of the servers) until it starts another activity. */
    private static Intent run(Application app, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            // idleFor moves the main looper's clock forward 100 ms and runs whatever falls due,
            // such as posted timers, while the sleep below gives other threads real time to
            // deliver server replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // A further 500 ms of looper time lets the current activity finish its pending UI
                // work before it is drawn.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return next;
            }
            Thread.sleep(100);
        }
        // Null ends the walk, because the loop in start checks that the intent is not null.
        return null;
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured w360dp-h640dp screen at xhdpi, where one dp is two
        // pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getName() + " -> " + png);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any of its ancestors is hidden, so a hidden subtree
        // adds no text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones skipped, so a TextView holding only spaces adds
            // nothing.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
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
