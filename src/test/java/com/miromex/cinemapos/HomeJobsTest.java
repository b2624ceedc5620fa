/*
 * Drives the splash screen, the main tab bar, the home tab and city choice through real
 * activities, and checks what each screen shows and which activity it opens next. Each test runs
 * against the replies set up by Flow.server, or by a changed Flow.seed passed to Flow.serverWith.
 * Each test waits on visible view state with Flow.until rather than on fixed delays, except where
 * a countdown or timeout is itself under test. Started intents are read back from Robolectric's
 * application shadow, latest first. The helpers tabShown and texts turn fragment visibility and
 * view trees into simple booleans and strings for the assertions.
 */
package com.miromex.cinemapos;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.miromex.cinemapos.activity.CitySelectActivity;
import com.miromex.cinemapos.activity.InfoDetailActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.activity.SplashActivity;
import com.miromex.cinemapos.activity.VideoCommentActivity;
import com.miromex.cinemapos.activity.WebInteractionActivity;
import com.miromex.cinemapos.event.InfoChangeEvent;
import com.miromex.cinemapos.utils.LocationUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.miromex.cinemapos.Flow.text;

/** Jobs 1-4: splash ad, main tabs, home tab, city choice. A tall screen lays out every home row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h2000dp")
public class HomeJobsTest {

    /**
     * Every test starts from the default server replies and a fixed device location; the
     * locatedCityAndSideBarLetters test later reads back the city and latitude from this value.
     */
    @Before
    public void setUp() throws Exception {
        Flow.server();
        System.setProperty("cinemapos.location", "广州市,23.13,113.26");
    }

    /**
     * The location property is cleared here so that it does not leak into test classes that run
     * later in the same JVM.
     */
    @After
    public void tearDown() {
        Flow.settle();
        System.clearProperty("cinemapos.location");
    }

    @Test
    public void splashAdCountsDownAndSkipOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View ad = splash.findViewById(R.id.splash_api_lin);
        // The ad view appears only after the splash reply arrives, so the countdown text is read
        // only once it is visible.
        Flow.until(() -> ad.getVisibility() == View.VISIBLE);
        TextView skip = splash.findViewById(R.id.miao_go);
        assertEquals("4跳过", skip.getText().toString());
        // One simulated second moves the countdown from 4 to 3, which shows that the label is
        // driven by the main looper clock.
        Flow.idle(1000);
        assertEquals("3跳过", skip.getText().toString());
        skip.performClick();
        Flow.nextIntent(MainActivity.class);
        assertTrue(splash.isFinishing());
        // The countdown was cancelled: nothing else opens when it would have ended.
        Flow.idle(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void splashAdTapOpensItsTargetOverMain() throws Exception {
        // Each row holds the page_type to send, the intent extra the target should carry, and that
        // extra's expected value; the index row expects no target and no extra.
        String[][] cases = {{"h5", "url", "http://127.0.0.1/a.html"}, {"movie", "movieId", "5"},
                {"cinema", "movieid", "1"}, {"index", null, null}};
        // Targets line up with cases by index; null means only MainActivity is started.
        Class<?>[] targets = {WebInteractionActivity.class, MovieDetailActivity.class, MoviesCinemaDetailsActivity.class, null};
        for (int i = 0; i < cases.length; i++) {
            JsonObject seed = Flow.seed();
            JsonObject ad = seed.getAsJsonArray("splash").get(0).getAsJsonObject();
            ad.addProperty("page_type", cases[i][0]);
            ad.addProperty("jump_url", "http://127.0.0.1/a.html");
            // For the movie case jump_id is "5" and comes back as movieId "5"; for the cinema case
            // it is "1" and comes back as movieid "1".
            ad.addProperty("jump_id", cases[i][0].equals("cinema") ? "1" : "5");
            Flow.serverWith(seed);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final View shown = splash.findViewById(R.id.splash_api_lin);
            Flow.until(() -> shown.getVisibility() == View.VISIBLE);
            shown.performClick();
            // Robolectric hands out the started intents latest first: the target, then MainActivity below it.
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            if (targets[i] != null) {
                Intent top = app.getNextStartedActivity();
                assertEquals(targets[i].getName(), top.getComponent().getClassName());
                assertEquals(cases[i][2], top.getStringExtra(cases[i][1]));
            }
            assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
            // After the target and MainActivity have been taken off the queue, it must be empty,
            // so a tap starts exactly one or two activities.
            assertNull(app.getNextStartedActivity());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void mainTabsSwitchAndGoEventsSelectMovieOrCinema() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.tap(main, R.id.rb_main_cinema);
        assertTrue(tabShown(main, "cinema"));
        Flow.tap(main, R.id.rb_main_home);
        assertTrue(tabShown(main, "home") && !tabShown(main, "cinema"));
        // The "查看全部" view tapped next belongs to the coming row, so the test waits until that row
        // has content.
        Flow.until(() -> ((RecyclerView) main.findViewById(R.id.rv_coming_soon)).getChildCount() > 0);
        // "查看全部" on the home page's coming row posts gomovie.
        Flow.tap(main, R.id.tv_future_more);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_movie)).isChecked() && tabShown(main, "movie"));
        // The gomovie event must also move the movie tab's pager to page 1, not just check the
        // movie tab's button.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // The event is posted straight to the bus with no UI action, so 200 ms of idling lets the
        // subscriber switch the tab before the check.
        EventBus.getDefault().post(new RefreshEvent("gocinema"));
        Flow.idle(200);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_cinema)).isChecked() && tabShown(main, "cinema"));
    }

    @Test
    public void homeShowsBannerRowsAndNewsForTheCityAndTapsLeadOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView news = main.findViewById(R.id.rv);
        final RecyclerView hot = main.findViewById(R.id.rv_hot_show);
        final RecyclerView coming = main.findViewById(R.id.rv_coming_soon);
        // The three lists load separately, so the test waits for all of them; six news children
        // are needed because children 1 to 3 are checked below.
        Flow.until(() -> news.getChildCount() == 6 && hot.getChildCount() > 0 && coming.getChildCount() > 0);
        assertEquals("北京", text(main, R.id.tv_city_name));
        // Each hot card gives a title and a score label; the last entry, "全部" with the count "4部",
        // matches the four movies.
        assertEquals("[星际归途][观众评分8.6][长安少年][观众评分8.1][深海迷踪][观众评分7.6][疾速追击][观众评分7.2][全部][4部]", texts(hot));
        // Release labels such as "[yyyy-MM-dd上映]" are removed before comparing, so the check does
        // not depend on today's date.
        assertEquals("[熊猫总动员][未来之城][查看全部]", texts(coming).replaceAll("\\[\\d{4}-\\d\\d-\\d\\d上映\\]", ""));
        // News: type 1 (one image), 2 (three images), 3 (video with its length).
        assertTrue(texts(news.getChildAt(1)).startsWith("[《星际归途》导演专访：把宇宙装进一个家][影院资讯]"));
        // A three-image row is recognised by having an iv3 view at all.
        assertTrue(news.getChildAt(2).findViewById(R.id.iv3) != null);
        assertEquals("01:35", text(news.getChildAt(3), R.id.tv_video_length));
        // The banner's first (hottest) ad opens movie 1.
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("1", Flow.nextIntent(MovieDetailActivity.class).getStringExtra("movieId"));
        hot.getChildAt(1).findViewById(R.id.iv_movie).performClick();
        assertEquals("2", Flow.nextIntent(MovieDetailActivity.class).getStringExtra("movieId"));
        // A tap on the poster opens the movie detail, while a tap on the rest of the card opens
        // the cinema list for the same movie 2.
        hot.getChildAt(1).performClick();
        assertEquals("2", Flow.nextIntent(MoviesCinemaDetailsActivity.class).getStringExtra("movieid"));
        news.getChildAt(2).performClick();
        assertEquals("2", Flow.nextIntent(InfoDetailActivity.class).getStringExtra("in_id"));
        news.getChildAt(3).performClick();
        assertEquals("3", Flow.nextIntent(VideoCommentActivity.class).getStringExtra("in_id"));
        // Child 4 comes after the four movie cards and is the "全部" entry; it switches to the movie
        // tab instead of starting an activity.
        hot.getChildAt(4).performClick();
        Flow.idle(200);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_movie)).isChecked());
    }

    @Test
    public void pullToRefreshReloadsTheHomeAndEnds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView news = main.findViewById(R.id.rv);
        // The first load must finish before the seed is changed, or the first reply could already
        // carry the new title.
        Flow.until(() -> news.getChildCount() == 6);
        JsonObject seed = Flow.seed();
        seed.getAsJsonArray("news").get(0).getAsJsonObject().addProperty("title", "新标题");
        Flow.serverWith(seed);
        View sv = main.findViewById(R.id.sv);
        long t = SystemClock.uptimeMillis();
        // One ACTION_DOWN at y=100 followed by eight ACTION_MOVE events up to y=500 drags the
        // scroll view 400 px downward from its top.
        for (int y = 100; y <= 500; y += 50) {
            sv.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        // A negative scrollY means the header has been pulled into view and the refresh has
        // started.
        assertTrue(sv.getScrollY() < 0);
        Flow.until(() -> text(news.getChildAt(1), R.id.tv_title).equals("新标题"));
        Flow.idle(500);
        // Once the reload has finished and 500 ms more have passed, the header must have collapsed
        // back to 0.
        assertEquals(0, sv.getScrollY());
    }

    @Test
    public void homeWithoutConnectionOffersRetryAndClosingBeforeRepliesIsQuiet() throws Exception {
        // With Flow.stop called before the activity is built, the first home load gets no reply
        // and the error layout is shown.
        Flow.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View retry = main.findViewById(R.id.ll_net_error);
        Flow.until(() -> retry.isShown());
        // The replies come back before the retry tap, so the same screen then fills its list and
        // hides the error layout.
        Flow.server();
        retry.performClick();
        final RecyclerView news = main.findViewById(R.id.rv);
        Flow.until(() -> news.getChildCount() == 6 && !retry.isShown());
        // a news change reloads the list just as the user leaves: the reply finds the view gone
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        Flow.until(() -> ((RecyclerView) left.get().findViewById(R.id.rv)).getChildCount() == 6);
        // The first settle clears the initial loads, so the only request still pending is the one
        // the InfoChangeEvent starts.
        Flow.settle();
        EventBus.getDefault().post(new InfoChangeEvent());
        left.pause().stop().destroy();
        // The test has no assertion for this part: it passes as long as the reply that arrives
        // after destroy throws nothing.
        Flow.settle();
    }

    @Test
    public void cityChoiceStoresTheCityAndTheHomeFollows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView hot = main.findViewById(R.id.rv_hot_show);
        Flow.until(() -> hot.getChildCount() > 0);
        // The movies tab is opened once so that its city_name view, checked at the end, has been
        // created before the city changes.
        Flow.tap(main, R.id.rb_main_movie);
        Flow.tap(main, R.id.rb_main_home);
        Flow.tap(main, R.id.ll_city);
        CitySelectActivity city = Flow.next(CitySelectActivity.class);
        final RecyclerView list = city.findViewById(R.id.recyclerClient);
        Flow.until(() -> texts(list).contains("[广州][北京]"));
        // The located row comes first, holding the label and 广州, followed by one row each for 北京,
        // 广州 and 上海.
        assertEquals("[当前定位城市：][广州][北京][广州][上海]", texts(list));
        // Child 2 is the 广州 row in the list, which is stored with city_id "2".
        list.getChildAt(2).performClick();
        assertTrue(city.isFinishing());
        assertEquals("广州", SPUtils.getString(city, "city_name", ""));
        assertEquals("2", SPUtils.getString(city, "city_id", ""));
        // For 广州 the hot list loses 长安少年, so the count drops from "4部" to "3部".
        Flow.until(() -> texts(hot).equals("[星际归途][观众评分8.6][深海迷踪][观众评分7.6][疾速追击][观众评分7.2][全部][3部]"));
        assertEquals("广州", text(main, R.id.tv_city_name));
        // Both city labels, on the home tab and on the movies tab, follow the stored choice.
        assertEquals("广州", text(main, R.id.city_name));
        final RecyclerView coming = main.findViewById(R.id.rv_coming_soon);
        // The coming row for 广州 keeps only 熊猫总动员.
        Flow.until(() -> texts(coming).replaceAll("\\[\\d{4}-\\d\\d-\\d\\d上映\\]", "").equals("[熊猫总动员][查看全部]"));
    }

    @Test
    public void locatedCityAndSideBarLetters() throws Exception {
        CitySelectActivity city = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        final RecyclerView list = city.findViewById(R.id.recyclerClient);
        Flow.until(() -> texts(list).contains("[广州][北京]"));
        // Side bar: 定位, b, g, s; touching the last entry shows its letter.
        View bar = city.findViewById(R.id.sideBar);
        long t = SystemClock.uptimeMillis();
        // The touch lands 2 px above the bar's bottom edge, inside the last of the four entries.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 2, 0));
        assertEquals("S", text(city, R.id.layer));
        // Child 0 is the located-city row, so the stored city and latitude come from the
        // cinemapos.location property set in setUp.
        list.getChildAt(0).performClick();
        assertTrue(city.isFinishing());
        assertEquals("广州", SPUtils.getString(city, "city_name", ""));
        assertEquals("2", SPUtils.getString(city, "city_id", ""));
        assertEquals("23.13", SPUtils.getString(city, "latitude", ""));

        // Asked again while the fix is still pending: the first ask's timeout (10 s) must not fail the second.
        final String[] heard = {""};
        LocationUtils.GetLocationListener listener = new LocationUtils.GetLocationListener() {
            public void onGetLocation(AMapLocation location) {
                heard[0] = location.getCity();
            }

            public void onGetLocationFail() {
                heard[0] = "failed";
            }
        };
        LocationUtils.getInstance(city).startGetLocation(listener);
        Thread.sleep(2000);
        LocationUtils.getInstance(city).startGetLocation(listener);
        // These are real sleeps: 2000 + 9000 = 11000 ms after the first ask, past its 10 s
        // timeout, but only 9000 ms after the second ask.
        Thread.sleep(9000);
        // The short idle runs any callbacks posted to the main looper, so the listener has heard
        // the city or the failure before the assertion.
        Flow.idle(100);
        assertEquals("广州市", heard[0]);
    }

    /**
     * A fragment that was never added gives null and counts as not shown, so the check works
     * before a tab is first opened.
     */
    private static boolean tabShown(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    /** The texts of the shown text views under v, in layout order. */
    private static String texts(View v) {
        // A TextView has no children to walk, so it ends the recursion; hidden text views give an
        // empty string instead of "[]".
        if (v instanceof TextView) {
            return v.isShown() ? "[" + ((TextView) v).getText() + "]" : "";
        }
        StringBuilder sb = new StringBuilder();
        // Views that are neither text views nor groups, such as images, add nothing to the result.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
