/*
 * Walks the app's real start-up and leaves a picture of the first main screen. The launcher is
 * looked up from the manifest, each screen the app then starts is brought up in turn, and each
 * one's name is printed. Native graphics mode is what lets Flow.screenshot draw real pixels into
 * the PNG.
 */
package com.miromex.cinemapos;

import android.app.Activity;
import android.content.Intent;

import com.miromex.cinemapos.activity.GuideActivity;
import com.miromex.cinemapos.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the API stand-in, then the manifest's launcher activity, the splash
 * running its course (guide on a first launch) into MainActivity, whose window is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Flow.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is read from the manifest, so the test follows whatever activity is
        // declared there rather than a fixed one.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("showing: " + Robolectric.buildActivity(launcher, launch).setup().get().getLocalClassName());
        // A new sandbox starts with no stored state, so this run counts as a first launch.
        GuideActivity guide = Flow.next(GuideActivity.class);
        System.out.println("showing: " + guide.getLocalClassName());
        guide.findViewById(R.id.tv_guide_start).performClick();
        MainActivity main = Flow.next(MainActivity.class);
        // Three seconds of app time let MainActivity's requests finish before the window is drawn.
        Flow.idle(3000);
        System.out.println("showing: " + main.getLocalClassName());
        Flow.screenshot(main, "target/main.png");
        System.out.println("saved: target/main.png");
    }
}
