package com.dalverix.extraclassjava;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (README): starts the replacement server, launches the app from its manifest's
 * launcher intent as Android does, and prints each screen it reaches with its visible texts.
 * Its name does not end in Test, so only `-Dtest=AppStart` runs it.
 */
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement server: API base " + server.apiBase() + ", exam base " + server.examBase()
                + ", play URL " + server.playUrl());
        Intent next = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        while (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            next = null;
            for (int step = 0; step < 200 && next == null; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== Screen: " + screen.getSimpleName());
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
        }
    }
}
