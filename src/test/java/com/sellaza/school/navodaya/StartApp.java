/*
 * Runs the app from SplashMain as a single Robolectric test. It builds each next screen from the
 * intent the previous one launched, until a screen launches nothing within 10 s. It then prints
 * that screen's class, title and visible texts and renders it to a PNG. nextScreen advances the
 * main looper and real time together so background work can post its launch, and printTexts walks
 * the view tree depth first.
 */
package com.sellaza.school.navodaya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): launches SplashMain against the portal stand-in, follows
 * the screens it opens, prints the screen reached and saves its picture to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends PortalTest {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashMain.class).setup().get();
        // getNextStartedActivity consumes the intent, so each launch is followed once. The class
        // named in the intent must be an Activity, or asSubclass throws.
        for (Intent next; (next = nextScreen(activity)) != null; ) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        printTexts(screen);
        // Both measure specs are EXACTLY, so the decor view is laid out at 480 by 800 whatever it
        // asks for, matching the bitmap it is drawn into.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and opening the stream fails if the
        // target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /** Waits up to 10 s for the activity to open another screen. */
    private static Intent nextScreen(Activity activity) {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        // Each pass runs 50 ms of queued main-looper work, then sleeps 50 ms of real time for
        // other threads. On timeout null is returned, which ends the loop in start.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return next;
    }

    private static void printTexts(View view) {
        // Shown TextViews, input fields included, print their text, or their hint in brackets when
        // the text is empty. One with neither prints nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
