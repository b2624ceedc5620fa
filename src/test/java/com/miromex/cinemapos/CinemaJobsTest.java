/*
 * Exercises the cinema list on the cinemas tab and on a movie's cinemas screen against the seeded
 * server. The seed holds three cinemas in one city, which the tests filter by region, sort by
 * distance or price, search by name, and page by pulling the scroll view. Lists are compared by
 * reading the name of each row currently laid out, which the tall-screen qualifier lets cover
 * every row. Region and sort choices go through popup windows, and an empty result shows the app's
 * two-button dialog.
 */
package com.miromex.cinemapos;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miromex.cinemapos.activity.CinemaMovieDeatilsActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.activity.SeatActivity;
import com.miromex.cinemapos.fragment.CinemaFragment;
import com.miromex.cinemapos.fragment.HotMovieFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: the cinemas tab, and a movie's cinemas by date; regions, sort order, empty search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CinemaJobsTest {

    /**
     * Names exactly as the server seeds them, since lists are compared by exact text.
     */
    private static final String CHAOYANG = "示例影城(朝阳大悦城店)";
    private static final String ZHONGGUANCUN = "示例影城(中关村店)";
    private static final String WANGFUJING = "光影国际影城(王府井店)";

    private MainActivity main;
    /**
     * The cinemas tab's list, which openCinemasTab sets.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Flow.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Flow.settle();
    }

    /** Cinema names of the list rows on screen, top to bottom. */
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.text_cienam_name);
            // Children without a name view are skipped instead of failing the cast.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private void waitFor(final RecyclerView rv, final String... expected) {
        // With no expected names, this waits for a list that has no named row.
        Flow.until(() -> names(rv).equals(Arrays.asList(expected)));
    }

    /** Taps in the popup just opened the view with this id, or in the region grid the cell showing label. */
    private static void pickInPopup(int id, String label) {
        // The popup is the latest one the application opened, so this must follow right after the
        // tap that opens it.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (id != R.id.regionname_recycler) {
            content.findViewById(id).performClick();
        } else {
            ViewGroup grid = (ViewGroup) content.findViewById(id);
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Only cells already laid out are children of the grid, so a label beyond them is
                // never found and nothing is tapped.
                if (((TextView) grid.getChildAt(i).findViewById(R.id.regionName)).getText().toString().equals(label)) {
                    grid.getChildAt(i).performClick();
                }
            }
        }
        // Gives the list request set off by the choice time to run.
        Flow.idle(600);
    }

    /** The message of the app's two-button dialog now showing, or null. */
    private static TextView message() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Loading dialogs have no dialog_content view, so this picks out the app's message
            // dialog.
            if (d.isShowing() && d.findViewById(R.id.dialog_content) != null) {
                return (TextView) d.findViewById(R.id.dialog_content);
            }
        }
        return null;
    }

    /** Types into the search box (which then has the focus) and presses the keyboard's search key. */
    private void search(String text) {
        EditText box = (EditText) main.findViewById(R.id.cinme_et);
        // The box gets focus both on the view and as the activity's current focus, as a user's tap
        // would before typing.
        box.setFocusableInTouchMode(true);
        box.requestFocus();
        shadowOf(main).setCurrentFocus(box);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void openCinemasTab() {
        Flow.tap(main, R.id.rb_main_cinema);
        list = (RecyclerView) main.findViewById(R.id.cinema_ry);
        waitFor(list, WANGFUJING, CHAOYANG, ZHONGGUANCUN);
        // Waits until the region bar takes clicks, since a tap before that does nothing.
        Flow.until(() -> main.findViewById(R.id.lin_quyu).hasOnClickListeners());
    }

    @Test
    public void cinemasTabListsCityCinemasByDistanceAndOpensOne() {
        openCinemasTab();
        // The second row in distance order, CHAOYANG, is 1.2 km away.
        assertEquals("1.2km", ((TextView) list.getChildAt(1).findViewById(R.id.text_cienam_juli)).getText().toString());
        list.getChildAt(2).performClick();
        // The third row, ZHONGGUANCUN, opens its cinema with id "1".
        assertEquals("1", Flow.nextIntent(CinemaMovieDeatilsActivity.class).getStringExtra("cinema_id"));
    }

    @Test
    public void regionSortSearchAndRetryAfterLoadMoreStartFromPageOne() throws Exception {
        openCinemasTab();
        View sv = main.findViewById(R.id.sv_cinema);
        Flow.pull(sv, -600);
        Flow.idle(1000);
        // All three cinemas fit on the first page, so loading more adds no row.
        assertEquals(3, names(list).size());
        Flow.tap(main, R.id.lin_quyu);
        pickInPopup(R.id.regionname_recycler, "海淀区");
        // Only the Zhongguancun cinema lies in Haidian.
        waitFor(list, ZHONGGUANCUN);
        assertEquals("海淀区", ((TextView) main.findViewById(R.id.text_quyu)).getText().toString());
        Flow.tap(main, R.id.lin_quyu);
        pickInPopup(R.id.regionname_recycler, "所有区域");
        waitFor(list, WANGFUJING, CHAOYANG, ZHONGGUANCUN);
        Flow.pull(sv, -600);
        Flow.idle(1000);
        Flow.tap(main, R.id.paixu_lin);
        pickInPopup(R.id.price_text, null);
        // Price order puts the cheapest cinema first.
        waitFor(list, ZHONGGUANCUN, CHAOYANG, WANGFUJING);
        // a load-more that fails, then retry: page one again, not added to the rows shown
        Flow.stop();
        Flow.pull(sv, -600);
        View retry = Flow.fragmentView(main, CinemaFragment.class).findViewById(R.id.ll_net_error);
        // The error view shows once the load-more request has failed.
        Flow.until(() -> retry.isShown());
        Flow.server();
        retry.performClick();
        Flow.idle(1000);
        // The retry reloads page one and replaces the rows, so three rows show, not six.
        waitFor(list, ZHONGGUANCUN, CHAOYANG, WANGFUJING);
        Flow.pull(sv, -600);
        Flow.idle(1000);
        search("中关村");
        waitFor(list, ZHONGGUANCUN);
        // a region where the name has no match: no row stays behind the "nothing found" dialog
        Flow.tap(main, R.id.lin_quyu);
        pickInPopup(R.id.regionname_recycler, "朝阳区");
        // Search and region together find nothing, and the list is emptied while the dialog shows.
        Flow.until(() -> message() != null);
        assertEquals(0, names(list).size());
        ((View) message().getRootView().findViewById(R.id.dialog_button_ok)).performClick();
        // After OK, the search is dropped and the region's cinemas alone are listed.
        waitFor(list, CHAOYANG);
    }

    @Test
    public void sortByPriceListsLowestPriceFirst() {
        openCinemasTab();
        Flow.tap(main, R.id.paixu_lin);
        pickInPopup(R.id.price_text, null);
        waitFor(list, ZHONGGUANCUN, CHAOYANG, WANGFUJING);
        assertEquals("价格最低", ((TextView) main.findViewById(R.id.text_paixu)).getText().toString());
        // The middle row, CHAOYANG, shows its lowest price of 29.
        assertEquals("29", ((TextView) list.getChildAt(1).findViewById(R.id.text_cinema_movie_price)).getText().toString());
    }

    @Test
    public void searchFindsByNameAndAnEmptyResultSaysSoThenShowsAll() {
        openCinemasTab();
        search("示例影城");
        waitFor(list, CHAOYANG, ZHONGGUANCUN);
        // loading more past the last match keeps the search and its rows
        Flow.pull(main.findViewById(R.id.sv_cinema), -600);
        Flow.idle(1000);
        // A load-more that finds nothing further is not treated as an empty search, so no dialog
        // appears.
        assertNull(message());
        assertEquals("示例影城", ((EditText) main.findViewById(R.id.cinme_et)).getText().toString());
        search("中关村");
        waitFor(list, ZHONGGUANCUN);
        search("不存在的影院");
        Flow.until(() -> message() != null);
        assertTrue(message().getText().toString().contains("没有找到合适的影院"));
        // An empty result also clears the box, which is why OK brings back the full list.
        assertEquals("", ((EditText) main.findViewById(R.id.cinme_et)).getText().toString());
        ((View) message().getRootView().findViewById(R.id.dialog_button_ok)).performClick();
        waitFor(list, WANGFUJING, CHAOYANG, ZHONGGUANCUN);
    }

    @Test
    public void movieCinemasFilteredSortedThenAScheduleNeedsLoginAndOpensSeats() throws Exception {
        Flow.tap(main, R.id.rb_main_movie);
        final ListView hot = (ListView) Flow.fragmentView(main, HotMovieFragment.class).findViewById(R.id.lv_list);
        // The hot list needs rows before its first buy button can be tapped.
        Flow.until(() -> hot.getChildCount() > 0);
        // Its first list request fails: the error view's retry loads it.
        Flow.stop();
        hot.getChildAt(0).findViewById(R.id.goupiao_text).performClick();
        MoviesCinemaDetailsActivity screen = Flow.next(MoviesCinemaDetailsActivity.class);
        Flow.until(() -> screen.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE);
        // The city has more regions than the region popup lays out.
        JsonObject seed = Flow.seed();
        // 300 regions with ids 1001 to 1300 are appended to the third city of the seed.
        JsonArray regions = seed.getAsJsonArray("cities").get(2).getAsJsonObject().getAsJsonArray("regions");
        for (int i = 1; i <= 300; i++) {
            JsonObject region = new JsonObject();
            region.addProperty("id", 1000 + i);
            region.addProperty("regionName", "新区" + i);
            regions.add(region);
        }
        // The changed seed is served from here on, and the retry loads the list from it.
        Flow.serverWith(seed);
        Flow.tap(screen, R.id.ll_net_error);
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.cinema_ry);
        waitFor(rv, CHAOYANG, ZHONGGUANCUN);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        int dates = tabs.getTabCount();
        // At least two date tabs are needed, since the test later selects the second.
        assertTrue(dates >= 2);

        Flow.until(() -> screen.findViewById(R.id.lin_quyu).hasOnClickListeners());
        Flow.tap(screen, R.id.lin_quyu);
        pickInPopup(R.id.regionname_recycler, "海淀区");
        waitFor(rv, ZHONGGUANCUN);
        // A region with no cinema showing the movie empties the list.
        Flow.tap(screen, R.id.lin_quyu);
        pickInPopup(R.id.regionname_recycler, "东城区");
        // No cinema in Dongcheng shows this movie, so no row remains.
        waitFor(rv);
        Flow.tap(screen, R.id.lin_quyu);
        pickInPopup(R.id.regionname_recycler, "所有区域");
        waitFor(rv, CHAOYANG, ZHONGGUANCUN);
        Flow.tap(screen, R.id.paixu_lin);
        pickInPopup(R.id.price_text, null);
        waitFor(rv, ZHONGGUANCUN, CHAOYANG);
        // Pulling down refreshes the list. The date tabs must not be added again, so their count
        // stays the same.
        Flow.pull(screen.findViewById(R.id.sv_cinema), 600);
        Flow.idle(1000);
        assertEquals(dates, tabs.getTabCount());

        tabs.getTabAt(1).select();
        Flow.idle(1000);
        waitFor(rv, ZHONGGUANCUN, CHAOYANG);
        RecyclerView shows = (RecyclerView) rv.getChildAt(1).findViewById(R.id.movie_cinema_sch);
        // This is the first showing of the second row. While signed out, the tap leads to login
        // instead of seats.
        shows.getChildAt(0).performClick();
        Flow.login("13900000001");
        // After login, the same tap opens the seat screen with cinema, movie and the selected
        // tab's date as extras.
        shows.getChildAt(0).performClick();
        Intent seat = Flow.nextIntent(SeatActivity.class);
        assertEquals(ZHONGGUANCUN, seat.getStringExtra("cinema_name"));
        assertEquals("星际归途", seat.getStringExtra("movie_name"));
        assertEquals(tabs.getTabAt(1).getText().toString(), seat.getStringExtra("datatime"));
    }
}
