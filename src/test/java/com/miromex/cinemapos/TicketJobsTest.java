/*
 * Drives the ticket purchase screens end to end under Robolectric against the server that
 * Flow.server sets up before each test. A cinema's show list opens the seat map, chosen seats are
 * confirmed into an order, and the order is paid by card balance, voucher or WeChat Pay until the
 * ticket screen reports the ticket issued. The static helpers at the bottom chain in that same
 * order (cinema, loaded, seats, pick, order), and each waits with Flow.until for the asynchronous
 * replies before returning. The login token lives in SPUtils preferences that every activity
 * reads, so swapping the saved token swaps the user for later requests. Seats are matched across
 * separately built seat screens through SeatData.extra, which holds the seat's column and row.
 */
package com.miromex.cinemapos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kokozu.widget.seatview.SeatData;
import com.kokozu.widget.seatview.SeatTaps;
import com.kokozu.widget.seatview.SeatView;
import com.miromex.cinemapos.activity.CinemaMovieDeatilsActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.OrderDetailActivity;
import com.miromex.cinemapos.activity.SeatActivity;
import com.miromex.cinemapos.activity.SureOrderActivity;
import com.miromex.cinemapos.activity.TicketsOrderDetailActivity;
import com.miromex.cinemapos.adapter.SessionsAdapter;
import com.miromex.cinemapos.bean.CinemaMovieScheduleBean;
import com.miromex.cinemapos.bean.CinemaMoviesBean;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cinemapos.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.miromex.cinemapos.Flow.text;

/**
 * Jobs 9-12: cinema detail, seats, confirm and pay, ticket result and order detail. Cinema 4
 * (示例影城(陆家嘴店)) shows 星际归途 (id 1) at 49元 with 会员日特惠 (10元 off, at most 2 seats an
 * order) and 长安少年 (id 2) at 38元 with no activity.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketJobsTest {

    /**
     * Runs before every test so each starts from Flow.server's seeded state; a test that changes
     * the seed calls Flow.serverWith afterwards.
     */
    @Before
    public void setUp() throws Exception {
        Flow.server();
    }

    @After
    public void tearDown() {
        Flow.settle();
    }

    @Test
    public void cinemaDetailShowsShowsByFilmAndOpensSeatsOfTheChosenFilm() {
        // The user's city is 上海, which has one cinema.
        SPUtils.putString(RuntimeEnvironment.getApplication(), "city_id", "1");
        // The cinema tab lists cinemas for the city_id saved just above; setup() takes the
        // activity through create, start, resume and visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.tap(main, R.id.rb_main_cinema);
        RecyclerView cinemas = main.findViewById(R.id.cinema_ry);
        // The list fills asynchronously; waiting for more than one child makes sure the row at
        // index 1, tapped next, exists.
        Flow.until(() -> cinemas.getChildCount() > 1);
        cinemas.getChildAt(1).performClick();
        CinemaMovieDeatilsActivity cd = loaded(Flow.next(CinemaMovieDeatilsActivity.class));
        assertEquals("示例影城(陆家嘴店)", text(cd, R.id.tv_base_title));
        assertEquals("上海市浦东新区陆家嘴西路168号5层", text(cd, R.id.tv_cinema_address));
        assertEquals("星际归途", text(cd, R.id.tv_film_name));
        // The activity price of each show.
        View show = row(cd, 0);
        // The first show of 星际归途 costs 49元 and its activity takes 10元 off, so the row reads 39.0元.
        Flow.until(() -> "39.0元".equals(text(show, R.id.show_price)));
        Gallery films = cd.findViewById(R.id.gallery);
        // Selects the gallery item whose bean id is 2; the show list reloads, so the wait below
        // rereads row 0 each time instead of the old view held in show.
        for (int i = 0; i < films.getCount(); i++) {
            if (((CinemaMoviesBean) films.getItemAtPosition(i)).getId() == 2) {
                films.setSelection(i);
            }
        }
        // 长安少年 has no activity, so its full 38元 shows.
        Flow.until(() -> "38元".equals(text(row(cd, 0), R.id.show_price)));
        assertEquals("长安少年", text(cd, R.id.tv_film_name));
        // The first tap happens signed out; only after Flow.login does the second tap start
        // SeatActivity, the same order seats() follows.
        tapShow(cd);
        Flow.login("13900000001");
        tapShow(cd);
        Intent seats = Flow.nextIntent(SeatActivity.class);
        // The seat screen carries the film now selected in the gallery, not the one the cinema
        // screen opened with.
        assertEquals("2", seats.getStringExtra("movie_id"));
        SeatActivity seat = seatScreen(seats);
        assertEquals("长安少年", text(seat, R.id.movie_name));
        // Hall 1号厅 sends a pixel layout; each seat lands on its row and column.
        for (SeatData s : SeatTaps.seats((SeatView) seat.findViewById(R.id.seat_view))) {
            // extra is the seat's point as x_y; find() relies on this to match one seat across
            // separate seat screens.
            assertEquals(s.extra, s.point.x + "_" + s.point.y);
        }
        // With nothing chosen the confirm button asks for a choice instead of showing a price.
        assertEquals("请先选座", text(seat, R.id.button_sure));
    }

    @Test
    public void seatsLockIntoAnOrderAndBackAfterRepeatSelectionReleasesThem() {
        SeatActivity seat = seats("1", "13900000001");
        // Two seats at 49元 less 10元 each give 2 × 39 = 78, the total on the button and on the
        // order.
        List<SeatData> chosen = pick(seat, 2);
        Flow.until(() -> "￥78    确认选座".equals(text(seat, R.id.button_sure)));
        SureOrderActivity order = order(seat);
        assertEquals("78元", text(order, R.id.total_price));
        // Backing out of the order returns to the seats; backing out of the seats with seats
        // locked asks before giving them up.
        Flow.tap(order, R.id.ib_back);
        Flow.tap(seat, R.id.ib_back);
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertEquals("确定不要刚才选择的座位了吗？", ask.getText().toString());
        // Cancel in that dialog gives up the chosen seats and closes the seat screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
        Flow.until(seat::isFinishing);
        // A new seat screen from the same intent reloads the map; the sum is expected to be 0 with
        // both seats back at state 0, the free state run() looks for.
        SeatActivity again = seatScreen(seat.getIntent());
        assertEquals(0, state(again, chosen.get(0)) + state(again, chosen.get(1)));
    }

    @Test
    public void discountCoversUpToTheMaximumPerOrderAndBeyondItFullPrice() {
        SeatActivity seat = seats("1", "13900000001");
        // Three seats, but the activity covers at most 2 of them: 39 + 39 + 49 = 127.
        pick(seat, 3);
        Flow.until(() -> "￥127    确认选座".equals(text(seat, R.id.button_sure)));
        GridView grid = seat.findViewById(R.id.grid);
        // Grid position 1 carries the activity price and position 2 the full price, so the
        // discount goes to the seats chosen first.
        assertEquals("￥39.0", text(grid.getAdapter().getView(1, null, grid), R.id.seat_price));
        assertEquals("￥49", text(grid.getAdapter().getView(2, null, grid), R.id.seat_price));
        // Dropping a seat in the grid prices the rest with the cached activity.
        grid.performItemClick(null, 2, 2);
        // Removing grid position 2, the full-price seat, leaves two discounted seats, 78 again,
        // checked right after the click.
        assertEquals("￥78    确认选座", text(seat, R.id.button_sure));
        // A seat that leaves one free seat beside the choice, and a fifth seat, are refused.
        SeatTaps.tap((SeatView) seat.findViewById(R.id.seat_view), run(seat, 2).get(1));
        // run(seat, 2) starts where the left neighbour is taken or picked, so tapping its second
        // seat would leave its first seat free on its own.
        assertEquals("不能留空座", ShadowToast.getTextOfLatestToast());
        pick(seat, 2);
        // Four seats now: two at 39 and two at 49 give 176.
        Flow.until(() -> "￥176    确认选座".equals(text(seat, R.id.button_sure)));
        pick(seat, 1);
        // pick(seat, 1) still finds a free seat, but the fifth tap is refused with this toast.
        assertEquals("最多选择4个座位", ShadowToast.getTextOfLatestToast());
        SureOrderActivity order = order(seat);
        // The order shows the full 4 × 49 = 196, the activity's 2 × 10 = 20 off, and 196 − 20 =
        // 176 to pay.
        assertEquals("196元", text(order, R.id.yuan_total_price));
        assertEquals("20.0元", text(order, R.id.tehui_privice));
        assertEquals("176元", text(order, R.id.total_price));
    }

    @Test
    public void aSeatPricedInTenthsLocksWithItsActivity() throws Exception {
        // 星际归途 at cinema 4 for 19.9元 a seat (19.9 * 100 is 1989.9999999999998 in floating point).
        JsonObject seed = Flow.seed();
        // Changes the first show's price in the seed JSON before the server is rebuilt from it on
        // the next line.
        seed.getAsJsonArray("cinemas").get(3).getAsJsonObject().getAsJsonArray("shows").get(0).getAsJsonObject()
                .addProperty("price", 19.9);
        Flow.serverWith(seed);
        SureOrderActivity order = order(seats("1", "13900000001"), 1);
        // 19.9 less the 10元 activity leaves 9.9元 for one seat, and the lock succeeds even though
        // 19.9 × 100 is not a whole number in floating point.
        assertEquals("9.9元", text(order, R.id.total_price));
    }

    @Test
    public void aSeatLockedByOneOrderIsSoldToTheNext() {
        // The same path as seats(), kept open here because the second user starts from this same
        // cinema screen.
        CinemaMovieDeatilsActivity cd = loaded(cinema("2"));
        tapShow(cd);
        Flow.login("13900000001");
        tapShow(cd);
        SeatActivity first = seatScreen(Flow.nextIntent(SeatActivity.class));
        // The first user's token is saved so it can be put back after the second user signs in.
        String firstToken = SPUtils.getToken(RuntimeEnvironment.getApplication());
        // A second user on the same show locks two seats while the first one still sees them free.
        SPUtils.putString(RuntimeEnvironment.getApplication(), "token", "");
        // With the token cleared the tap runs signed out again, and Flow.login signs in the second
        // phone number.
        tapShow(cd);
        Flow.login("13900000002");
        tapShow(cd);
        SeatActivity second = seatScreen(Flow.nextIntent(SeatActivity.class));
        List<SeatData> taken = pick(second, 2);
        // Confirming locks the two seats on the server for the second user's order.
        order(second);
        // Restoring the token makes the first screen's later requests come from the first user.
        SPUtils.putString(RuntimeEnvironment.getApplication(), "token", firstToken);
        SeatView view = first.findViewById(R.id.seat_view);
        for (SeatData s : taken) {
            // The first screen loaded its map before the lock, so it still shows these seats free
            // and accepts the taps locally.
            SeatTaps.tap(view, find(first, s));
        }
        Flow.until(() -> seatCount(first) == 2);
        Flow.tap(first, R.id.button_sure);
        // The server refuses the lock because the seats already belong to the other order.
        Flow.until(() -> "锁座失败".equals(ShadowToast.getTextOfLatestToast()));
        SeatActivity reloaded = seatScreen(first.getIntent());
        // A reloaded map shows the locked seat at state 1; tapping it is refused with a toast and
        // adds nothing to the grid.
        assertEquals(1, state(reloaded, taken.get(0)));
        SeatTaps.tap((SeatView) reloaded.findViewById(R.id.seat_view), find(reloaded, taken.get(0)));
        assertEquals("选择的座位已被售出", ShadowToast.getTextOfLatestToast());
        assertEquals(0, seatCount(reloaded));
    }

    @Test
    public void vipCardBalancePaysTheOrderAndIssuesTheTicket() {
        // For 13800138000 the VIP card balance of 200.0元 covers the 38元 seat, so nothing is left
        // to pay.
        SureOrderActivity order = order(seats("2", "13800138000"), 1);
        // The countdown starts at 15:00, so a reading of 15:00 or any 14:xx allows at most a
        // minute to pass before this check.
        assertTrue(text(order, R.id.timer), text(order, R.id.timer).matches("15:00|14:[0-5]\\d"));
        assertEquals("贵宾卡余额：200.0元", text(order, R.id.tv_balance));
        assertTrue(((CheckBox) order.findViewById(R.id.cb_vip_card)).isChecked());
        assertEquals("0元", text(order, R.id.total_price));
        // With a total of 0元 the pay button goes straight to the ticket screen.
        Flow.tap(order, R.id.pay_button);
        assertIssued(Flow.next(TicketsOrderDetailActivity.class), "长安少年(1张)");
    }

    @Test
    public void aRefusedTicketForZeroKeepsTheOrderWithTheServersMessage() throws Exception {
        SureOrderActivity order = order(seats("2", "13800138000"), 1);
        assertEquals("0元", text(order, R.id.total_price));
        // The order lapses on the server (its seats given back) before the user pays with the card.
        Flow.api("inactive?lock_seat_apply_key=" + new JSONArray(Flow.api("unpay")).getJSONObject(0).getString("lockFlag"));
        // The api call above expires the order by the lockFlag the unpay list reports for it, so
        // paying now gets the server's refusal as a toast.
        Flow.tap(order, R.id.pay_button);
        Flow.until(() -> "订单不存在或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal does not finish the order screen.
        assertFalse(order.isFinishing());
    }

    @Test
    public void vouchersBringingTheTotalToZeroIssueTheTicketShownInTheOrderDetail() {
        SureOrderActivity order = order(seats("2", "13800138000"), 1);
        // Unchecking the VIP card puts the full 38元 back to pay.
        Flow.tap(order, R.id.cb_vip_card);
        assertEquals("38元", text(order, R.id.total_price));
        // The discount row opens a popup whose exchange tab lists the account's one exchange
        // voucher.
        Flow.tap(order, R.id.youhui_price);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("兑换券(1)", text(popup, R.id.rb_duihuan));
        RecyclerView exchange = popup.findViewById(R.id.rv_duihuan);
        Flow.until(() -> exchange.getChildCount() == 1);
        // Choosing that voucher and confirming takes the whole 38.0 off.
        exchange.getChildAt(0).performClick();
        popup.findViewById(R.id.tv_sure).performClick();
        assertEquals("-38.0元", text(order, R.id.youhui_price));
        assertEquals("0元", text(order, R.id.total_price));
        Flow.tap(order, R.id.pay_button);
        TicketsOrderDetailActivity ticket = Flow.next(TicketsOrderDetailActivity.class);
        assertIssued(ticket, "长安少年(1张)");
        // The ticket screen links to the order detail, which fills its order number
        // asynchronously.
        Flow.tap(ticket, R.id.tickets_to_detail);
        OrderDetailActivity detail = Flow.next(OrderDetailActivity.class);
        Flow.until(() -> !text(detail, R.id.order_no).isEmpty());
        assertEquals("长安少年 1张", text(detail, R.id.moview_name));
        assertEquals("0元", text(detail, R.id.order_price));
        // The detail reports the 38元 saved, and the pickup code is exactly eight digits.
        assertEquals("(已优惠38元", text(detail, R.id.order_youhui));
        assertTrue(text(detail, R.id.qupiaohao_text).matches("\\d{8}"));
        // The cinema's call asks for the call permission first, and once granted places the call.
        Flow.tap(detail, R.id.call_phone_image);
        // Robolectric records the permission request as a started activity with this action, so no
        // call has been placed yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail).grantPermissions(Manifest.permission.CALL_PHONE);
        // Granting alone does not place the call: the activity's result callback must receive the
        // grant with the request code it used before it starts ACTION_CALL.
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void orderScreenOnAVoucherErrorReplyCountsDownUntilLeftAndALapsedLoginLocksNoSeats() throws Exception {
        SeatActivity seat = seats("2", "13900000001");
        pick(seat, 1);
        Flow.until(() -> seatCount(seat) == 1);
        Flow.tap(seat, R.id.button_sure);
        // Only create() runs here, leaving start and resume for after the server is rebuilt below.
        ActivityController<SureOrderActivity> screen =
                Robolectric.buildActivity(SureOrderActivity.class, Flow.nextIntent(SureOrderActivity.class)).create();
        // UNPAY has answered when the stand-in restarts: GETVOUCHER then answers an error object for the lapsed token.
        while (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            // Polls OkHttp's dispatcher until no call is running, so the reply to the order
            // screen's first request has arrived before the rebuild.
            Thread.sleep(10);
        }
        // After this rebuild the saved token has lapsed for every later request.
        Flow.server();
        SureOrderActivity order = screen.start().resume().visible().get();
        // The screen still shows the film and starts its countdown despite the error reply.
        Flow.until(() -> "长安少年".equals(text(order, R.id.movie_name)) && text(order, R.id.timer).matches("15:00|14:[0-5]\\d"));
        // Once the screen is left, its countdown ends with it: no timeout dialog later.
        Flow.tap(order, R.id.ib_back);
        // The controller destroys the activity after the back tap.
        screen.pause().stop().destroy();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Advancing the main looper 16 minutes passes the 15:00 countdown; an unchanged dialog
        // count shows the timer ended with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Back on the seats, the unpaid-order check fails on the lapsed login: the user is told.
        Flow.tap(seat, R.id.button_sure);
        // The seat screen from before the rebuild confirms with the lapsed token and reports 锁座失败.
        Flow.until(() -> "锁座失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatPayCancelledKeepsTheOrderAndSuccessAfterPaymentShowsTheTicket() throws Exception {
        SureOrderActivity order = order(seats("2", "13900000001"), 1);
        assertEquals("38元", text(order, R.id.total_price));
        // Here the total is 38元, so paying goes out through PAYAPP to WeChat Pay.
        Flow.tap(order, R.id.pay_button);
        // PAYAPP answered and the request went to the WeChat SDK.
        Flow.until(order.findViewById(R.id.pay_button)::isClickable);
        // Flow.wechat hands a cancelled PayResp to the WeChat entry activity; the order screen
        // stays open.
        Flow.wechat(WXPayEntryActivity.class, payResult(PayResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
        // The billing stand-in left the order unpaid; only the test pays it.
        assertTrue(ApiServer.markPaid(new JSONArray(Flow.api("unpay")).getJSONObject(0).getString("orderNo")));
        // ApiServer.markPaid has marked the order paid just above, so the successful PayResp now
        // leads to the issued ticket.
        Flow.wechat(WXPayEntryActivity.class, payResult(PayResp.ErrCode.ERR_OK));
        assertIssued(Flow.next(TicketsOrderDetailActivity.class), "长安少年(1张)");
    }

    /**
     * Builds the response the entry activity receives, with only errCode set.
     */
    private static PayResp payResult(int code) {
        PayResp resp = new PayResp();
        resp.errCode = code;
        return resp;
    }

    @Test
    public void voucherShowPriceAsksWholeCentsAndStaysWithItsRow() {
        // Shows the stand-in does not know: it prices them from the order amount sent.
        SessionsAdapter adapter = new SessionsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<CinemaMovieScheduleBean>());
        // With true for film 1 at cinema 4, the row's price comes from the server's reply: 32.3
        // less 10 gives 22.3元.
        adapter.setData(Arrays.asList(show("x1", 32.3)), true, "4", "1");
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        Flow.settle();
        assertEquals("22.3元", text(row, R.id.show_price));
        // The row is reused for a film without the activity before its new answer comes.
        adapter.getView(0, row, parent);
        adapter.setData(Arrays.asList(show("x2", 38)), false, "4", "2");
        adapter.getView(0, row, parent);
        Flow.settle();
        assertEquals("38元", text(row, R.id.show_price));
    }

    private static CinemaMovieScheduleBean show(String planId, double price) {
        // price is joined in through Double.toString, so 38 becomes 38.0 in the JSON.
        return GsonUtil.fromJson("{\"planId\":\"" + planId + "\",\"price\":" + price + "}", CinemaMovieScheduleBean.class);
    }

    private static void assertIssued(TicketsOrderDetailActivity ticket, String film) {
        // Waits for the issued status; the film line adds the ticket count in brackets.
        Flow.until(() -> "出票成功".equals(text(ticket, R.id.tickets_status)));
        assertEquals(film, text(ticket, R.id.tickets_movie_detail));
    }

    /** Cinema 4 opened for a film, as a movie's cinema list opens it. */
    static CinemaMovieDeatilsActivity cinema(String movieId) {
        // The two extras are the only input the screen gets; setup() runs it through create to
        // visible.
        return Robolectric.buildActivity(CinemaMovieDeatilsActivity.class,
                new Intent().putExtra("cinema_id", "4").putExtra("movie_id", movieId)).setup().get();
    }

    /** Waits for the shows and the cinema's voucher header. */
    static CinemaMovieDeatilsActivity loaded(CinemaMovieDeatilsActivity cd) {
        ListView list = cd.findViewById(R.id.lv_list);
        // Four header views plus at least one show row; getCount includes the headers, so more
        // than 4 means a show is listed.
        Flow.until(() -> list.getHeaderViewsCount() == 4 && list.getCount() > 4);
        return cd;
    }

    static View row(CinemaMovieDeatilsActivity cd, int show) {
        ListView list = cd.findViewById(R.id.lv_list);
        // The list adapter counts header views, so show index 0 sits right after them.
        int position = list.getHeaderViewsCount() + show;
        // A null convertView builds a fresh row each call, so callers read current data rather
        // than a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    static void tapShow(CinemaMovieDeatilsActivity cd) {
        ListView list = cd.findViewById(R.id.lv_list);
        int position = list.getHeaderViewsCount();
        // performItemClick goes through the list's item click listener as a real tap would, with
        // the header offset applied.
        list.performItemClick(row(cd, 0), position, list.getItemIdAtPosition(position));
    }

    /** The seat map of the film's first show at cinema 4, signed in first. */
    static SeatActivity seats(String movieId, String phone) {
        CinemaMovieDeatilsActivity cd = loaded(cinema(movieId));
        tapShow(cd);
        Flow.login(phone);
        tapShow(cd);
        // The started intent is built into a running activity here, since Robolectric only records
        // the start.
        return seatScreen(Flow.nextIntent(SeatActivity.class));
    }

    static SeatActivity seatScreen(Intent intent) {
        SeatActivity seat = Robolectric.buildActivity(SeatActivity.class, intent).setup().get();
        // Seats come from the server after setup, so waiting for a non-empty map avoids reading an
        // empty layout.
        Flow.until(() -> !SeatTaps.seats((SeatView) seat.findViewById(R.id.seat_view)).isEmpty());
        return seat;
    }

    /** n + 2 free seats side by side in sight, where such a run starts (no free seat on its left). */
    static List<SeatData> run(SeatActivity seat, int n) {
        SeatView view = seat.findViewById(R.id.seat_view);
        // Seats are indexed by point so a neighbour with the same x is found by stepping y by one.
        Map<Point, SeatData> at = new HashMap<>();
        for (SeatData s : SeatTaps.seats(view)) {
            at.put(s.point, s);
        }
        for (SeatData s : SeatTaps.seats(view)) {
            List<SeatData> run = new ArrayList<>();
            SeatData x = s;
            // The run grows along y while seats are free (state 0), of type 0, not yet picked and
            // visible, up to n + 2 seats.
            while (x != null && x.state == 0 && x.type == 0 && !SeatTaps.picked(view, x) && SeatTaps.visible(view, x)
                    && run.size() < n + 2) {
                run.add(x);
                // Each step looks up the next y from the starting seat; a gap in the layout
                // returns null and ends the run.
                x = at.get(new Point(s.point.x, s.point.y + run.size()));
            }
            SeatData left = at.get(new Point(s.point.x, s.point.y - 1));
            // A run counts only at its start: its left neighbour is missing, not free or already
            // picked. For n = 2 this gives four free seats whose two right ones stay free after
            // picking two, so no lone free seat is left on either side.
            if (run.size() == n + 2 && (left == null || left.state != 0 || SeatTaps.picked(view, left))) {
                return run;
            }
        }
        throw new AssertionError("no " + n + " free seats side by side");
    }

    /** Taps n free seats side by side, leaving no single seat free beside them. */
    static List<SeatData> pick(SeatActivity seat, int n) {
        // Only the first n are tapped; the two extra seats make sure the choice never strands one
        // free seat on its right.
        List<SeatData> chosen = run(seat, n).subList(0, n);
        for (SeatData s : chosen) {
            SeatTaps.tap((SeatView) seat.findViewById(R.id.seat_view), s);
        }
        return chosen;
    }

    static SeatData find(SeatActivity seat, SeatData like) {
        for (SeatData s : SeatTaps.seats((SeatView) seat.findViewById(R.id.seat_view))) {
            // Matched by extra rather than by object, since each seat screen builds its own
            // SeatData.
            if (s.extra.equals(like.extra)) {
                return s;
            }
        }
        throw new AssertionError("no seat " + like.seatNo);
    }

    static int state(SeatActivity seat, SeatData like) {
        return find(seat, like).state;
    }

    static int seatCount(SeatActivity seat) {
        // The grid lists the chosen seats, so its count is how many are selected.
        return ((GridView) seat.findViewById(R.id.grid)).getCount();
    }

    /** Picks n seats and confirms them into the order screen. */
    static SureOrderActivity order(SeatActivity seat, int n) {
        pick(seat, n);
        // Waits until all taps show in the grid before confirming, so button_sure sees all n
        // seats.
        Flow.until(() -> seatCount(seat) == n);
        return order(seat);
    }

    /** Confirms the chosen seats and waits for the order with the VIP card balance. */
    static SureOrderActivity order(SeatActivity seat) {
        Flow.tap(seat, R.id.button_sure);
        SureOrderActivity order = Flow.next(SureOrderActivity.class);
        // A balance in this form marks the order screen as loaded; digits on both sides of the
        // point accept any balance.
        Flow.until(() -> text(order, R.id.tv_balance).matches("贵宾卡余额：\\d+\\.\\d+元"));
        return order;
    }
}
