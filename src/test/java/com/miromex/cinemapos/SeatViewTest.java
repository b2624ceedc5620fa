/*
 * Builds SeatView the way a hosting screen would and checks drawing, touch picking and recommended
 * seats through what PickUpSeatCallBack receives. Setup sets the callback, calls init, sets the
 * grid size, sets a maximum of four seats and sets the seat list. The first test reads a hall from
 * the local server's getseat response; the other two build small halls from JSON text so the free
 * seats are known. grid places each StsBean at its lr/lc and leaves null cells where none is
 * given. tap turns a row and column into a touch at the centre of that cell.
 */
package com.miromex.cinemapos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.bean.SeatArrBean;
import com.miromex.cinemapos.bean.SeatBean;
import com.miromex.cinemapos.bean.SpecialSeatBean;
import com.miromex.cinemapos.customview.MySeat;
import com.miromex.cinemapos.customview.PickUpSeatCallBack;
import com.miromex.cinemapos.customview.SeatView;
import com.miromex.cinemapos.utils.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 23: customview.SeatView with RecommendSeat on SeatBean data. */
@RunWith(RobolectricTestRunner.class)
public class SeatViewTest {

    private SeatView view;
    private SeatBean.RecordBean.StsBean[][] grid;
    /**
     * A copy of the list from the latest markSeat call, that is, the seats picked so far.
     */
    private List<MySeat> marked;
    /**
     * The latest special-seat state the view reported.
     */
    private SpecialSeatBean special;

    @Before
    public void setUp() throws Exception {
        Flow.server();
    }

    /** The seat view as a host sets it up, on this hall grid. */
    private void show(SeatBean.RecordBean.StsBean[][] g) {
        grid = g;
        view = new SeatView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setPickUpSeatCallBack(new PickUpSeatCallBack() {
            public void setSpecialSeatState(SpecialSeatBean seat) {
                special = seat;
            }

            public void markSeat(List<MySeat> mySeats) {
                // Copied so later assertions see the list exactly as passed at that call.
                marked = new ArrayList<>(mySeats);
            }

            public void vipMemberTip() {
            }
        });
        view.init(null, false);
        view.setRowCell(g.length, g[0].length);
        // Caps the seats that can be picked at four, the largest recommendation asked for below.
        view.setMaxCount(4);
        view.setSeatList(g, "2号厅");
    }

    /** The SeatBean record placed on its grid by lr/lc. */
    private static SeatBean.RecordBean.StsBean[][] grid(SeatBean bean) {
        List<SeatBean.RecordBean.StsBean> sts = bean.getRecord().getSts();
        int rows = 0, cols = 0;
        for (SeatBean.RecordBean.StsBean s : sts) {
            // The grid size is one more than the largest lr and lc. For example, lr values 0 to 2
            // give 3 rows.
            rows = Math.max(rows, Integer.parseInt(s.getLr()) + 1);
            cols = Math.max(cols, Integer.parseInt(s.getLc()) + 1);
        }
        // Cells with no entry in the record stay null, as row 0, column 0 does in the last test.
        SeatBean.RecordBean.StsBean[][] g = new SeatBean.RecordBean.StsBean[rows][cols];
        for (SeatBean.RecordBean.StsBean s : sts) {
            g[Integer.parseInt(s.getLr())][Integer.parseInt(s.getLc())] = s;
        }
        return g;
    }

    private void tap(int r, int c) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // The cell size is the screen width less 20dp on each side, divided by the larger of rows
        // and columns. With 320px at density 1 on a 5 by 7 hall, (320 - 40) / 7 = 40. tap(0, 4)
        // then lands at x = 20 + 4.5 * 40 = 200 and y = 50 + 0.5 * 40 = 70.
        float cell = (dm.widthPixels - 40 * dm.density) / Math.max(grid.length, grid[0].length);
        float x = 20 * dm.density + (c + 0.5f) * cell;
        float y = 50 * dm.density + (r + 0.5f) * cell;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50ms apart make one tap.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void drawsHallPicksReleasesAndRecommends() {
        final String[] body = new String[1];
        // Fetches hall 1006 through OkHttpUtils. The one-element array lets the callback hand the
        // body out of the anonymous class.
        OkHttpUtils.post().url(UrlConstant.GETSEAT).addParams("schedule_id", "1006").build().execute(new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            public void onResponse(String response, int id) {
                body[0] = response;
            }
        });
        Flow.until(() -> body[0] != null);
        show(grid(GsonUtil.fromJson(body[0], SeatBean.class)));

        // The special-seat flags are asserted only after a layout and a draw onto a 320 by 400
        // bitmap.
        view.layout(0, 0, 320, 400);
        view.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
        assertTrue(special.isHasLoversSeat() && special.isHasVipSeat());

        // A free plain seat just right of an aisle: picked, then released, by touch.
        int r = 0, c = 1;
        // The search starts at column 1 so c - 1 is always a cell, and it wraps to the next row at
        // the end. It looks for a free ("N"), plain ("H"), area "0" seat whose left neighbour's
        // set is "R". If no such seat exists, r runs past the grid and the index throws.
        while (!("R".equals(grid[r][c - 1].getSet()) && "N".equals(grid[r][c].getSta()) && "H".equals(grid[r][c].getSet())
                && "0".equals(grid[r][c].getMs()))) {
            if (++c == grid[0].length) {
                c = 1;
                r++;
            }
        }
        tap(r, c);
        assertEquals(1, marked.size());
        // The picked seat's name joins pr and pc with 排 and 座.
        assertEquals(grid[r][c].getPr() + "排" + grid[r][c].getPc() + "座", marked.get(0).getName());
        tap(r, c);
        assertEquals(0, marked.size());
        // Releasing the seat puts its sta back to "N".
        assertEquals("N", grid[r][c].getSta());

        view.selectRecommendSeat(2);
        assertEquals(2, marked.size());
        MySeat a = marked.get(0), b = marked.get(1);
        assertEquals(a.getLogicRow(), b.getLogicRow());
        assertEquals(a.getLoginCol() + 1, b.getLoginCol());
        // The sta value "fdlskaj" is what the test counts as picked in the grid.
        assertEquals("fdlskaj", grid[a.getLogicRow()][a.getLoginCol()].getSta());
        // A new recommendation releases the seats of the ones before.
        view.selectRecommendSeat(4);
        view.selectRecommendSeat(1);
        int picked = 0;
        // Counts the picked value over the whole grid, skipping null cells. Only one left shows
        // the earlier recommendations of 2 and 4 seats were released.
        for (SeatBean.RecordBean.StsBean[] row : grid) {
            for (SeatBean.RecordBean.StsBean seat : row) {
                picked += seat != null && "fdlskaj".equals(seat.getSta()) ? 1 : 0;
            }
        }
        assertEquals(1, marked.size());
        assertEquals(1, picked);
    }

    @Test
    public void fourSeatsGrowLeftFromAPair() {
        // Three rows of eight free seats but one sold at the front (row 0, column 4). The base
        // pair is at columns 2 and 3 of row 0, away from the centre: it can only grow leftwards.
        StringBuilder sts = new StringBuilder();
        // Builds a 3 by 8 hall in which only (0, 4) is "L"; sec joins row and column.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 8; c++) {
                sts.append(sts.length() == 0 ? "" : ",").append("{\"lr\":\"").append(r).append("\",\"lc\":\"").append(c)
                        .append("\",\"set\":\"H\",\"sta\":\"").append(r == 0 && c == 4 ? "L" : "N")
                        .append("\",\"bad\":\"N\",\"gid\":\"\",\"ms\":\"0\",\"sec\":\"").append(r).append(c).append("\"}");
            }
        }
        show(grid(GsonUtil.fromJson("{\"record\":{\"sts\":[" + sts + "]}}", SeatBean.class)));
        List<SeatArrBean> all = view.getAllSeatArr();
        // With no null cells, indexes 2 and 3 of the list are row 0, columns 2 and 3.
        List<SeatArrBean> pair = Arrays.asList(all.get(2), all.get(3));
        List<Object> best = view.getBestSeat(4, all, Arrays.asList(pair));
        // Like every candidate, it ends with its distance, which selectRecommendSeat leaves out.
        assertEquals(Arrays.<Object>asList(all.get(0), all.get(1), all.get(2), all.get(3), all.get(2).getDistance()), best);
    }

    @Test
    public void recommendsFromTheLastRowAndColumnPastANullCell() {
        // Five rows of seven seats, no cell at row 0, column 0, all sold but four: (0,4) of ms area
        // 2 and (1,5), the same distance from the best seat, and a pair in the last row and column.
        StringBuilder sts = new StringBuilder();
        for (int r = 0; r < 5; r++) {
            // Row 0 starts at column 1, leaving cell (0, 0) null.
            for (int c = r == 0 ? 1 : 0; c < 7; c++) {
                // r * 10 + c gives each cell a unique code because c stays below 10: 4 is (0, 4),
                // 15 is (1, 5), and 45 and 46 are (4, 5) and (4, 6).
                boolean free = r * 10 + c == 4 || r * 10 + c == 15 || r * 10 + c == 45 || r * 10 + c == 46;
                sts.append(sts.length() == 0 ? "" : ",").append("{\"lr\":\"" + r + "\",\"lc\":\"" + c + "\",\"set\":\"H\",\"sta\":\""
                        + (free ? "N" : "L") + "\",\"bad\":\"N\",\"gid\":\"\",\"ms\":\"" + (r * 10 + c == 4 ? 2 : 0) + "\",\"sec\":\"" + r + c + "\"}");
            }
        }
        show(grid(GsonUtil.fromJson("{\"record\":{\"sts\":[" + sts + "]}}", SeatBean.class)));
        // Picks (0, 4), the seat of ms area 2, by hand before any recommendation.
        tap(0, 4);
        view.selectRecommendSeat(1);
        assertEquals(1, marked.size());
        // The one-seat recommendation is only checked to be in row 0.
        assertEquals(0, marked.get(0).getLogicRow());
        view.selectRecommendSeat(2);
        assertEquals(2, marked.size());
        // Two adjacent seats exist only at the end of the last row, so the pair must be (4, 5) and
        // (4, 6).
        assertEquals(Arrays.asList(4, 5, 4, 6), Arrays.asList(marked.get(0).getLogicRow(), marked.get(0).getLoginCol(),
                marked.get(1).getLogicRow(), marked.get(1).getLoginCol()));
        // The area of the seat picked by hand no longer holds once the recommendation replaced it.
        tap(1, 5);
        // After the recommendation, a hand tap on (1, 5) adds a third seat to the two recommended.
        assertEquals(3, marked.size());
    }
}
