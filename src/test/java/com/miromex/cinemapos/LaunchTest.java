/*
 * Checks the launch path and the mine tab: the guide on first launch, the splash ad tap without a
 * page type, leaving the splash early, and the login gate on mine rows. The server replies are set
 * up before each test and Flow.settle runs after it, and each step finds the next screen with
 * Flow.next or Flow.nextIntent.
 */
package com.miromex.cinemapos;

import android.view.View;

import com.google.gson.JsonObject;
import com.miromex.cinemapos.activity.GuideActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.SettingActivity;
import com.miromex.cinemapos.activity.SplashActivity;
import com.miromex.cinemapos.activity.VoucherListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Flow.server();
    }

    @After
    public void tearDown() {
        Flow.settle();
    }

    @Test
    public void splashShowsGuideOnFirstLaunchThenMain() {
        // The first launch is sent to GuideActivity, and only its start button leads on to
        // MainActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        GuideActivity guide = Flow.next(GuideActivity.class);
        Flow.tap(guide, R.id.tv_guide_start);
        assertNotNull(Flow.next(MainActivity.class));
        // The same version launched again skips the guide.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(Flow.next(MainActivity.class));
    }

    @Test
    public void splashAdWithoutPageTypeOpensMainWhenTapped() throws Exception {
        JsonObject seed = Flow.seed();
        // The key is removed from the JSON object, not set to another value, so the tap finds no
        // page type at all.
        seed.getAsJsonArray("splash").get(0).getAsJsonObject().remove("page_type");
        Flow.serverWith(seed);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Flow.until(() -> splash.findViewById(R.id.splash_api_lin).getVisibility() == View.VISIBLE);
        Flow.tap(splash, R.id.splash_api_lin);
        assertNotNull(Flow.next(MainActivity.class));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftWithBackDuringItsDelayOrAdOpensNothingLater() {
        ActivityController<SplashActivity> delay = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed during the delay before any ad has been shown; the second controller
        // repeats this once the ad is visible.
        delay.get().onBackPressed();
        delay.pause().stop().destroy();
        ActivityController<SplashActivity> ad = Robolectric.buildActivity(SplashActivity.class).setup();
        Flow.until(() -> ad.get().findViewById(R.id.splash_api_lin).getVisibility() == View.VISIBLE);
        ad.get().onBackPressed();
        ad.pause().stop().destroy();
        // Six seconds covers both the splash delay and the ad countdown, so any timer that had
        // outlived its activity would have started something by now.
        Flow.idle(6000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mineTabSendsToLoginWithoutTokenAndOpensRowsAfter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.tap(main, R.id.rb_main_mine);
        // Without a token, this first tap goes to login instead of the voucher list.
        Flow.tap(main, R.id.tv_mine_voucher);
        Flow.login("13800138000");
        // The MainActivity started after login is taken off the queue here, so the next check sees
        // only what the voucher tap starts.
        Flow.next(MainActivity.class);
        Flow.tap(main, R.id.tv_mine_voucher);
        assertNotNull(Flow.next(VoucherListActivity.class));
        Flow.tap(main, R.id.tv_mine_setting);
        assertNotNull(Flow.next(SettingActivity.class));
    }
}
