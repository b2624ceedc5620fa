/*
 * Drives the home screen under Robolectric against the local API server that Flow.server starts.
 * It checks three paths: a news row opens its article, a video-news row opens a player, and a web
 * banner opens a page whose script bridge starts app screens. setUp builds MainActivity and waits
 * for the home list to fill, so each test can reach rows by adapter position. The helpers homeText
 * and call read a laid-out row's text and invoke the page's "WebCall" interface by reflection, and
 * each waits through Flow.idle so posted work runs before the next assertion.
 */
package com.miromex.cinemapos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miromex.cinemapos.activity.CinemaMovieDeatilsActivity;
import com.miromex.cinemapos.activity.InfoDetailActivity;
import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.activity.VideoCommentActivity;
import com.miromex.cinemapos.activity.WebForQCoreActivity;
import com.miromex.cinemapos.activity.WebInteractionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.miromex.cinemapos.Flow.text;

/** Jobs 20 (news and video news from the home list) and 21 (web pages). */
@RunWith(RobolectricTestRunner.class)
public class NewsWebJobsTest {

    private MainActivity main;
    private RecyclerView home;

    @Before
    public void setUp() throws Exception {
        // Started before MainActivity is built, so the requests the activity sends during setup
        // have a server to reach.
        Flow.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.findViewById(R.id.rv);
        // The tests click rows 1 and 3, and row 0 is the header, so they wait for more than five
        // rows rather than clicking rows not yet bound.
        Flow.until(() -> home.getAdapter().getItemCount() > 5);
    }

    @After
    public void tearDown() {
        Flow.settle();
    }

    /** A text of the home list's row at this adapter position (the header is row 0), "" while it is not laid out. */
    private String homeText(int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. Scrolling
        // and idling first gives the list a chance to bind it. The "" fallback lets Flow.until
        // keep polling instead of throwing.
        home.scrollToPosition(position);
        Flow.idle(200);
        RecyclerView.ViewHolder row = home.findViewHolderForAdapterPosition(position);
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void newsDetailShowsArticleAndCommentsAndRaisesReadCountOnHome() {
        // The count is read before the article opens so the rise to 1204, polled at the end of the
        // article checks, shows the visit was counted.
        assertEquals("1203", homeText(1, R.id.tv_read));
        home.findViewHolderForAdapterPosition(1).itemView.performClick();
        final InfoDetailActivity detail = Flow.next(InfoDetailActivity.class);
        Flow.until(() -> text(detail, R.id.tv_read_num).equals("阅读 1203"));
        assertEquals("《星际归途》导演专访：把宇宙装进一个家", text(detail, R.id.tv_article_title));
        // With the four comments loaded, the label above the comment list is expected to be
        // visible.
        Flow.until(() -> ((RecyclerView) detail.findViewById(R.id.rv)).getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_label).getVisibility());
        // The page engine reports the article rendered: the loading view goes.
        WebView wv = detail.findViewById(R.id.wv);
        // Robolectric's WebView does not load pages, so the test calls the registered
        // WebChromeClient at 100 percent itself to reach the loaded state.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_error).getVisibility());
        // homeText scrolls and re-reads row 1 on every poll, so the new count is seen once the
        // home list rebinds that row.
        Flow.until(() -> homeText(1, R.id.tv_read).equals("1204"));

        Flow.tap(detail, R.id.iv_share);
        // The share goes out through a chooser, so the started activity wraps the send intent in
        // EXTRA_INTENT, and the subject is read from that inner intent.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("玩票", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void videoNewsPlaysItsVideoShowsMovieAndCommentsAndBackReleases() throws Exception {
        // Row 3 is a video-news item; it is scrolled into view and idled so its holder exists
        // before the click.
        home.scrollToPosition(3);
        Flow.idle(200);
        home.findViewHolderForAdapterPosition(3).itemView.performClick();
        final VideoCommentActivity video = Flow.next(VideoCommentActivity.class);
        Flow.until(() -> text(video, R.id.tv_title).equals("熊猫总动员"));
        assertEquals("《熊猫总动员》先导预告", text(video, R.id.tv_base_title));
        assertTrue(text(video, R.id.tv_date).endsWith("上映"));
        JzvdStd player = video.findViewById(R.id.jz_video);
        // The player's source is trailer 5, matching the movieId "5" that the detail link sends
        // below.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/video/trailer_5.mp4"));
        // CURRENT_JZVD holds the player that is playing; after the back tap it must be null, which
        // shows the player was released.
        assertSame(player, Jzvd.CURRENT_JZVD);
        Flow.until(() -> ((RecyclerView) video.findViewById(R.id.rv)).getAdapter().getItemCount() == 3);

        Flow.tap(video, R.id.tv_detail);
        assertEquals("5", Flow.nextIntent(MovieDetailActivity.class).getStringExtra("movieId"));
        Flow.tap(video, R.id.ib_back);
        assertNull(Jzvd.CURRENT_JZVD);
        assertTrue(video.isFinishing());

        // A detail request failing (the stand-in cannot date this news) while the comments load shows the error view.
        JsonObject seed = Flow.seed();
        // Removing daysAgo from news entry 2 and restarting the server with this seed makes the
        // detail request for that news fail, while its comment request still succeeds.
        seed.getAsJsonArray("news").get(2).getAsJsonObject().remove("daysAgo");
        Flow.serverWith(seed);
        // Building from the first activity's intent reopens the same news against the altered
        // server.
        final VideoCommentActivity failed = Robolectric.buildActivity(VideoCommentActivity.class, video.getIntent()).setup().get();
        // Both conditions must hold together: the comments still arrive and the error view shows,
        // so one failed request does not stop the other.
        Flow.until(() -> ((RecyclerView) failed.findViewById(R.id.rv)).getAdapter().getItemCount() == 3
                && failed.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE);
    }

    /** Calls a method of the page-to-app interface the way the page's script would. */
    private static void call(WebView wv, String name, String... args) throws Exception {
        // Robolectric's shadow records each object added with addJavascriptInterface under its
        // name; "WebCall" is the name the page script calls.
        Object js = shadowOf(wv).getJavascriptInterface("WebCall");
        // Every public method with the matching name is invoked. The String args are passed as an
        // Object[] so that each string fills one parameter. setAccessible lets the call through
        // even when the interface object's class is not public.
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(js, (Object[]) args);
            }
        }
        // The idle lets activity starts posted by the bridge methods reach the shadow before the
        // caller checks them.
        Flow.idle(100);
    }

    @Test
    public void webBannerLoadsPageWhosePageCallsAndScanOpenScreens() throws Exception {
        // The third banner (by heat) is the h5 one.
        final ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner's inner ViewPager gets its adapter only after the banner data arrives.
        Flow.until(() -> pager.getAdapter() != null);
        // Moving two pages on from the current one reaches the third banner. Passing false jumps
        // without animation, so the scroll offset is final after the idle.
        pager.setCurrentItem(pager.getCurrentItem() + 2, false);
        Flow.idle(200);
        // A ViewPager keeps neighbouring pages as children too. Only the child whose left edge
        // equals the scroll offset is on screen, so only that one is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        WebInteractionActivity web = Flow.next(WebInteractionActivity.class);
        WebView wv = web.findViewById(R.id.wv);
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url.endsWith("/img/banner_3.png"));
        // The test drives the WebViewClient callbacks itself: starting a page shows the loading
        // dialog and finishing it dismisses the dialog.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        assertFalse(loading.isShowing());
        // A tapped link is loaded by the app alone: the WebView is told not to load it again.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url + "?page=2"));
        // The client returned true and loaded the link itself, so the last loaded URL is the
        // followed one.
        assertEquals(url + "?page=2", shadowOf(wv).getLastLoadedUrl());

        // Each bridge method starts its screen with the id as a string extra. The extra's name
        // differs by target: movieId, cinema_id and movieid.
        call(wv, "GoToMovie", "2");
        assertEquals("2", Flow.nextIntent(MovieDetailActivity.class).getStringExtra("movieId"));
        call(wv, "GoToCinema", "3");
        assertEquals("3", Flow.nextIntent(CinemaMovieDeatilsActivity.class).getStringExtra("cinema_id"));
        call(wv, "GoToMovieCinemas", "4");
        assertEquals("4", Flow.nextIntent(MoviesCinemaDetailsActivity.class).getStringExtra("movieid"));
        call(wv, "login");
        Flow.nextIntent(LoginActivity.class);
        call(wv, "callPhone", "01085551234");
        // callPhone starts an activity whose data is a tel: URI built from the number as given.
        assertEquals("tel:01085551234", shadowOf(web).getNextStartedActivity().getDataString());

        // Feeds back a scan result with request code 0; the "result" extra holds the scanned URL,
        // which opens WebForQCoreActivity.
        shadowOf(web).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", url + "?scan=1"));
        WebView scanned = Flow.next(WebForQCoreActivity.class).findViewById(R.id.wv);
        assertEquals(url + "?scan=1", shadowOf(scanned).getLastLoadedUrl());
        // A URL on the app's own host is opened with the bridge attached.
        assertNotNull(shadowOf(scanned).getJavascriptInterface("WebCall"));
        // A page off the app's host, scanned or followed from its own page, is shown without the bridge (nor the token).
        shadowOf(scanned).getWebViewClient().shouldOverrideUrlLoading(scanned, "http://example.com/");
        assertNull(shadowOf(scanned).getJavascriptInterface("WebCall"));
        shadowOf(web).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "http://example.com/qr"));
        WebView elsewhere = Flow.next(WebForQCoreActivity.class).findViewById(R.id.wv);
        assertEquals("http://example.com/qr", shadowOf(elsewhere).getLastLoadedUrl());
        assertNull(shadowOf(elsewhere).getJavascriptInterface("WebCall"));

        // GoToIndex returns to MainActivity and finishes the web screen.
        call(wv, "GoToIndex");
        Flow.nextIntent(MainActivity.class);
        assertTrue(web.isFinishing());
    }
}
