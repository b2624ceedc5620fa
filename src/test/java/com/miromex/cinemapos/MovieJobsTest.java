/*
 * Covers the movies tab, with its hot and coming lists, the want-to-see button, buying and the
 * discount tag, and the movie detail with its stills and want state. Each test gets a fresh
 * MainActivity built after sticky events are cleared. The helpers read rows from a fragment's
 * lv_list and compare text columns and drawable resource ids. Flow.seed and Flow.serverWith change
 * the replies in the middle of a test, and Flow.login fills in the sign-in whenever a tap asks for
 * it.
 */
package com.miromex.cinemapos;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miromex.cinemapos.activity.CitySelectActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.activity.TrailerlistActivity;
import com.miromex.cinemapos.adapter.MovieItemAdapter;
import com.miromex.cinemapos.bean.HotMovieBean;
import com.miromex.cinemapos.bean.WantMovieBean;
import com.miromex.cinemapos.fragment.FutureMovieFragment;
import com.miromex.cinemapos.fragment.HotMovieFragment;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 8: the movies tab (hot and coming lists, want to see, buy) and the movie detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MovieJobsTest {

    /**
     * This is rebuilt in setUp for every test, so no test sees tabs or lists left behind by
     * another.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Flow.server();
        // the home page's sub-tab choice is a sticky event that would outlive its test
        EventBus.getDefault().removeAllStickyEvents();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Flow.settle();
    }

    /** The movies tab's list (hot or coming) once it shows rows. */
    private ListView list(Class<? extends android.support.v4.app.Fragment> page) {
        // The list belongs to the fragment's own view, so the hot and coming pages, which both use
        // lv_list, are told apart by fragment class.
        final ListView lv = (ListView) Flow.fragmentView(main, page).findViewById(R.id.lv_list);
        Flow.until(() -> lv.getChildCount() > 0);
        return lv;
    }

    /** The visible texts of the view with this id in each row. */
    private static List<String> column(ViewGroup rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row must contain a TextView with this id, because the cast and the getText
            // call run on each child.
            TextView t = (TextView) rows.getChildAt(i).findViewById(id);
            texts.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
        }
        return texts;
    }

    /**
     * The check compares the drawable resource id that Robolectric recorded, not the bitmap that
     * is drawn.
     */
    private static int image(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static int wantIcon(MovieDetailActivity screen) {
        // Index 0 of getCompoundDrawables is the left drawable, which holds the want icon beside
        // the text.
        return shadowOf(((TextView) screen.findViewById(R.id.want_text)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // The search goes depth first and stops at the first text view whose text matches exactly.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeMoreOpensComingListAndHotListBuysAndPicksCity() throws Exception {
        Flow.until(() -> main.findViewById(R.id.tv_future_more) != null);
        Flow.tap(main, R.id.tv_future_more);
        ListView coming = list(FutureMovieFragment.class);
        Flow.idle(300);
        // Opening the tab from the home page's "more" link must also select the coming sub-tab.
        assertTrue(((RadioButton) main.findViewById(R.id.rd_refer_history)).isChecked());
        assertEquals(Arrays.asList("熊猫总动员", "未来之城"), column(coming, R.id.movie_nam));
        // The first coming movie is released two days after today; LocalDate prints it as
        // yyyy-MM-dd, followed by " 上映".
        assertEquals(LocalDate.now().plusDays(2) + " 上映", column(coming, R.id.score_text).get(0));

        Flow.tap(main, R.id.rd_refer_runnning);
        ListView hot = list(HotMovieFragment.class);
        assertEquals(Arrays.asList("星际归途", "长安少年", "深海迷踪", "疾速追击"), column(hot, R.id.movie_nam));
        // the discount activity covers movies 1 and 3
        assertEquals(Arrays.asList("特惠", "", "特惠", ""), column(hot, R.id.textView8));
        // a rule for all movies tags every row, until a refresh brings rules without it
        JsonObject seed = Flow.seed();
        JsonObject movies = seed.getAsJsonArray("activities").get(0).getAsJsonObject().getAsJsonObject("movies");
        // NOT_IN with an empty value list excludes no movie, so the rule covers all four rows.
        movies.addProperty("operand", "NOT_IN");
        movies.add("value", new JsonArray());
        Flow.serverWith(seed);
        View refresh = Flow.fragmentView(main, HotMovieFragment.class).findViewById(R.id.sv_home);
        Flow.pull(refresh, 600);
        Flow.until(() -> column(hot, R.id.textView8).equals(Arrays.asList("特惠", "特惠", "特惠", "特惠")));
        // The pause lets the first refresh end before the second pull, which uses the default
        // replies again.
        Flow.idle(1000);
        Flow.server();
        Flow.pull(refresh, 600);
        Flow.settle();
        assertEquals(Arrays.asList("特惠", "", "特惠", ""), column(hot, R.id.textView8));
        // The buy button on row 1 opens the cinema list for movie 2, the same one the row shows.
        hot.getChildAt(1).findViewById(R.id.goupiao_text).performClick();
        assertEquals("2", Flow.nextIntent(MoviesCinemaDetailsActivity.class).getStringExtra("movieid"));
        assertEquals("北京", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
        Flow.tap(main, R.id.city_name);
        Flow.nextIntent(CitySelectActivity.class);
    }

    @Test
    public void comingMovieWantNeedsLoginThenTogglesItsButton() {
        Flow.tap(main, R.id.rb_main_movie);
        Flow.tap(main, R.id.rd_refer_history);
        ListView coming = list(FutureMovieFragment.class);
        // Row 1 of the coming list holds movie 6.
        final ImageView want = (ImageView) coming.getChildAt(1).findViewById(R.id.goupiao_text);
        assertEquals(R.drawable.xiangkan_bg, image(want));
        // a want reload asked for while signed out runs nothing, so it leaves no loading dialog up
        EventBus.getDefault().post(new RefreshEvent("wantmovie"));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // This first tap is made while signed out and leads to login rather than a change of icon.
        want.performClick();
        Flow.login("13900000002");
        want.performClick();
        // Each later tap flips the icon between the two drawables, and the second tap undoes the
        // first.
        Flow.until(() -> image(want) == R.drawable.xinangkan_un_bg);
        want.performClick();
        Flow.until(() -> image(want) == R.drawable.xiangkan_bg);
    }

    @Test
    public void rowTappedWhileTheListsReloadOpensThatMovie() {
        Flow.tap(main, R.id.rb_main_movie);
        ListView hot = list(HotMovieFragment.class);
        Flow.tap(main, R.id.rd_refer_history);
        ListView coming = list(FutureMovieFragment.class);
        // a new city reloads both lists; their old rows stay until the replies come
        EventBus.getDefault().post(new RefreshEvent("refreshMovie"));
        // The rows are tapped before the reload replies arrive, so each click resolves against the
        // rows the list showed at that moment.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertEquals("2", Flow.nextIntent(MovieDetailActivity.class).getStringExtra("movieId"));
        coming.performItemClick(coming.getChildAt(1), 1, 1);
        assertEquals("6", Flow.nextIntent(MovieDetailActivity.class).getStringExtra("movieId"));
    }

    @Test
    public void comingRowShowsTheWantedIdWhenTheWantListAnswersFirst() {
        // The adapter is built with no rows, and its want list is set before its rows, which is
        // the order tested here.
        MovieItemAdapter adapter = new MovieItemAdapter(main, new ArrayList<HotMovieBean>());
        adapter.setWantMovieData(GsonUtil.fromJson("{\"list\":[{\"movies\":[{\"id\":6}]}]}", WantMovieBean.class));
        adapter.setData(Arrays.asList(GsonUtil.fromJson("{\"id\":5,\"saleType\":3}", HotMovieBean.class),
                GsonUtil.fromJson("{\"id\":6,\"saleType\":3}", HotMovieBean.class)));
        ListView parent = new ListView(main);
        // Movie 5 is not in the want list and keeps the plain icon, while movie 6 is in it and
        // gets the wanted icon, even though the want data came first.
        assertEquals(R.drawable.xiangkan_bg, image((ImageView) adapter.getView(0, null, parent).findViewById(R.id.goupiao_text)));
        assertEquals(R.drawable.xinangkan_un_bg, image((ImageView) adapter.getView(1, null, parent).findViewById(R.id.goupiao_text)));
    }

    @Test
    public void movieDetailShowsInfoStillsInThePagerAndBuys() {
        Flow.tap(main, R.id.rb_main_movie);
        ListView hot = list(HotMovieFragment.class);
        // Row 0 of the hot list is movie 1.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        final MovieDetailActivity detail = Flow.next(MovieDetailActivity.class);
        Flow.until(() -> ((TextView) detail.findViewById(R.id.movie_detail_name)).getText().length() > 0);
        assertEquals("星际归途", ((TextView) detail.findViewById(R.id.tv_base_title)).getText().toString());
        assertEquals("科幻/冒险", ((TextView) detail.findViewById(R.id.movie_detail_sype)).getText().toString());
        assertEquals("中国/128分钟", ((TextView) detail.findViewById(R.id.movie_detail_length)).getText().toString());
        Flow.until(() -> detail.findViewById(R.id.quck_goupiao_text).getVisibility() == View.VISIBLE);

        RecyclerView stills = (RecyclerView) detail.findViewById(R.id.juzhao_recycler);
        // The detail's strip holds five stills, while the full list opened below reports six.
        assertEquals(5, stills.getAdapter().getItemCount());
        stills.getChildAt(1).performClick();
        // Still index 1 opens the pager at position 2 of the strip's 5.
        assertTrue(shows(Flow.next(ImagePagerActivity.class).getWindow().getDecorView(), "2/5"));
        Flow.tap(detail, R.id.quanbujuzhao_text_show);
        TrailerlistActivity all = Flow.next(TrailerlistActivity.class);
        assertEquals("共6张剧照", ((TextView) all.findViewById(R.id.tv_base_title)).getText().toString());
        // The pause gives the stills list time to lay out its rows before child 5 is looked up.
        Flow.idle(300);
        ((RecyclerView) all.findViewById(R.id.trailer_list)).getChildAt(5).performClick();
        // Child 5 is the last of the six stills, so the pager opens at "6/6".
        assertTrue(shows(Flow.next(ImagePagerActivity.class).getWindow().getDecorView(), "6/6"));

        Flow.tap(detail, R.id.quck_goupiao_text);
        assertEquals("1", Flow.nextIntent(MoviesCinemaDetailsActivity.class).getStringExtra("movieid"));
    }

    @Test
    public void movieDetailWantNeedsLoginAndNoBuyWithoutSchedules() {
        // Movie 6 is opened directly by intent, without going through a list row.
        Intent intent = new Intent(main, MovieDetailActivity.class).putExtra("movieId", "6");
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        // All stills, tapped before the detail arrives, opens nothing.
        Flow.tap(detail, R.id.quanbujuzhao_text_show);
        Flow.idle(1000);
        // The buy button stays INVISIBLE, not GONE, for this movie.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.quck_goupiao_text).getVisibility());
        Flow.tap(detail, R.id.movie_detail_want_lin);
        Flow.login("13800138000");
        // this user already wants movie 6 (seed); a fresh screen reads that with MYWANTMOVIE
        final MovieDetailActivity again = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        // The icon settles on the wanted drawable only after the reply that reads this user's want
        // list comes back.
        Flow.until(() -> wantIcon(again) == R.drawable.xiangkan_select_bg);
        Flow.tap(again, R.id.movie_detail_want_lin);
        Flow.until(() -> wantIcon(again) == R.drawable.xiangkan_xin_bg);
        // A third fresh screen checks that the un-want from the second screen was kept, not only
        // redrawn on that screen.
        final MovieDetailActivity third = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        Flow.idle(1000);
        assertEquals(R.drawable.xiangkan_xin_bg, wantIcon(third));
    }
}
