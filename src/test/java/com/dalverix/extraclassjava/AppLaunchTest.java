/*
 * Robolectric checks of app start. The first test resolves the manifest's launcher intent and
 * expects the splash screen with a single content view that shows the app name. The second stores
 * a server-accepted login, waits for the splash screen's token check to start MainActivity, then
 * checks the toolbar, the drawer menu items and that StandardsFragment appears.
 */
package com.dalverix.extraclassjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.dalverix.extraclassjava.ui.SplashScreen.SplashActivity;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.Standard.StandardsFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppLaunchTest extends AppTestSupport {

    @Test
    public void launcherIntentOpensSplashWithItsLayout() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // Confirms the manifest names SplashActivity as the launcher, not just that a launcher
        // exists.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the activity through create, start, resume and visible, so its layout is
        // inflated and on screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        ViewGroup content = splash.findViewById(android.R.id.content);
        // The content frame holds exactly one child: the splash layout's root.
        assertEquals(1, content.getChildCount());
        assertTrue(texts(content).contains("Xtra Class"));
    }

    @Test
    public void storedLoginOpensMainWithToolbarDrawerAndStandards() {
        // The login is created on the server and stored in SharedPreferences before the splash
        // screen starts, so the splash screen takes the logged-in path.
        storeLogin("9800000001", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity only looks and leaves the intent queued, so startNext can still
        // take it on the next line.
        idleUntil("the token check", () -> shadowOf(splash).peekNextStartedActivity() != null);

        MainActivity main = startNext(splash, MainActivity.class);

        assertTrue(main.findViewById(R.id.toolbar) instanceof Toolbar);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Each drawer entry is looked up by id. A missing id gives null and fails assertNotNull.
        for (int id : new int[]{R.id.nav_home, R.id.nav_downloaded, R.id.nav_onlinetest, R.id.nav_gallery,
                R.id.nav_slideshow, R.id.nav_complaint, R.id.nav_suggestion, R.id.nav_contactus}) {
            assertNotNull(menu.findItem(id));
        }
        // The standards list arrives through a network callback, so the test waits until the
        // fragment is added somewhere in MainActivity's fragment tree.
        idleUntil("the standards list", () -> shown(main, StandardsFragment.class) != null);
    }
}
