/*
 * Exercises the orders screen opened from the mine tab, with orders first created by direct calls
 * to the local API server. It opens OrderAllActivity from each mine-tab row and checks which of
 * the three lists (unpaid, paid, refund) show and what their rows hold. The helpers chain
 * together: lastShow picks a schedule, free finds a seat with status 1, and lock locks it and
 * returns the order number. orders and nextOrders turn a tapped row's started intent into a built
 * activity, which is polled until any list has rows. The final step restarts the server so the
 * token saved at login is no longer known.
 */
package com.miromex.cinemapos;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.OrderAllActivity;
import com.miromex.cinemapos.activity.OrderDetailActivity;
import com.miromex.cinemapos.activity.SureOrderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 13: the orders list from the mine tab, in the sections the "order" extra picks. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so orders made here never carry into another test.
        Flow.server();
    }

    @After
    public void tearDown() {
        Flow.settle();
    }

    @Test
    public void ordersFromTheMineTabBySection() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.tap(main, R.id.rb_main_mine);
        Flow.tap(main, R.id.tv_mine_order_all);
        // Sign-in comes after the first all-orders tap; every later orders tap then opens the list
        // for this signed-in user.
        Flow.login("13800138000");
        // At cinema 4, through the API stand-in: one order of 长安少年 paid by a voucher, and one of 星际归途
        // left unpaid with the activity of 10元 off its 49元 seat; the seed holds a refunded one.
        String show = lastShow(2);
        String paid = lock(show, free(show));
        // A voucher locked to the order, then the ticket call with type=3, settles it. The paid
        // row and detail therefore show a price of 0.
        Flow.api("lockvoucher?orderNo=" + paid + "&voucherNumber=100000000001");
        Flow.api("ticket?orderNo=" + paid + "&type=3");
        String film = lastShow(1);
        // lockactive returns a discountTransId, which is appended to the seat lock so the order
        // carries the activity. 49 less 10 gives the 39.0 expected in the unpaid list.
        String trans = new JSONObject(Flow.api("lockactive?scheduleId=" + film + "&discountPlanId=1&quantity=1"))
                .getString("discountTransId");
        lock(film, free(film) + "&discountTransId=" + trans);

        // orders() taps the row, builds the activity from the started intent, and waits for its
        // lists.
        OrderAllActivity all = orders(main, R.id.tv_mine_order_all);
        assertEquals("全部订单", Flow.text(all, R.id.tv_base_title));
        assertEquals(1, count(all, R.id.unpay_list));
        assertEquals("39.0", price(all, R.id.unpay_list));
        assertEquals(1, count(all, R.id.tuikuan_list));
        // A row reused for an order of another status shows that order's tag: the refund tag goes for an unpaid one.
        ListView tuikuan = all.findViewById(R.id.tuikuan_list);
        // getView with a null convertView inflates a new refund row, tag included. Handing that
        // view to the unpaid adapter as convertView shows the tag is cleared on rebind.
        View reused = tuikuan.getAdapter().getView(0, null, tuikuan);
        ListView unpay = all.findViewById(R.id.unpay_list);
        unpay.getAdapter().getView(0, reused, unpay);
        assertNull(((ImageView) reused.findViewById(R.id.imageView_tag)).getDrawable());
        ListView done = all.findViewById(R.id.alreadepay_list);
        View row = done.getAdapter().getView(0, null, done);
        assertEquals("长安少年 1张", Flow.text(row, R.id.movie_name));
        assertEquals("0.0", Flow.text(row, R.id.movie_price));
        // performItemClick with a null view still fires the list's item listener for position 0,
        // the paid order.
        done.performItemClick(null, 0, 0);
        OrderDetailActivity detail = Flow.next(OrderDetailActivity.class);
        // The detail loads its order asynchronously, so the order number is polled for.
        Flow.until(() -> paid.equals(Flow.text(detail, R.id.order_no)));
        assertEquals("0元", Flow.text(detail, R.id.order_price));

        OrderAllActivity unpaid = orders(main, R.id.tv_mine_order_unpay);
        // The unpaid section hides the paid section.
        assertEquals(View.GONE, unpaid.findViewById(R.id.alreadepay_lin).getVisibility());
        assertEquals("39.0", price(unpaid, R.id.unpay_list));
        ((ListView) unpaid.findViewById(R.id.unpay_list)).performItemClick(null, 0, 0);
        SureOrderActivity pay = Flow.next(SureOrderActivity.class);
        Flow.until(() -> Flow.text(pay, R.id.movie_name).equals("星际归途"));
        // The payment screen shows the same discounted total as the list row.
        Flow.until(() -> "39元".equals(Flow.text(pay, R.id.total_price)));

        OrderAllActivity paidOnly = orders(main, R.id.tv_mine_order_pay);
        assertEquals(View.GONE, paidOnly.findViewById(R.id.unpay_lin).getVisibility());
        assertEquals(1, count(paidOnly, R.id.alreadepay_list));

        OrderAllActivity refunds = orders(main, R.id.tv_mine_order_tuikuan);
        assertEquals(View.GONE, refunds.findViewById(R.id.alreadepay_lin).getVisibility());
        // The refund list holds the seeded refunded order, priced 90.0.
        assertEquals("90.0", price(refunds, R.id.tuikuan_list));
        ((ListView) refunds.findViewById(R.id.tuikuan_list)).performItemClick(null, 0, 0);
        OrderDetailActivity refund = Flow.next(OrderDetailActivity.class);
        Flow.until(() -> "90元".equals(Flow.text(refund, R.id.order_price)));

        // Restarted, the stand-in no longer knows the token and answers an error object: the list offers its retry.
        Flow.server();
        // nextOrders only captures the intent, so the activity is created after the restart and
        // asks the new server.
        OrderAllActivity lapsed = Robolectric.buildActivity(OrderAllActivity.class, nextOrders(main, R.id.tv_mine_order_all)).setup().get();
        Flow.until(() -> lapsed.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE);
    }

    private static String lastShow(int movieId) throws Exception {
        JSONArray shows = new JSONArray(Flow.api("cinemamovies4/schedule?movieId=" + movieId));
        // Takes the last element of the schedule array, which must not be empty, or
        // getJSONObject(-1) throws.
        return shows.getJSONObject(shows.length() - 1).getString("planId");
    }

    /** The first free seat of a show. */
    private static String free(String show) throws Exception {
        // The seat list sits deep in the getseat response; any missing level throws JSONException.
        JSONArray seats = new JSONObject(Flow.api("getseat?schedule_id=" + show))
                .getJSONObject("film_data_third_party_seat_map_response").getJSONObject("result")
                .getJSONObject("return_value").getJSONObject("seats").getJSONArray("seat");
        // The loop has no bound: if no seat has status 1, the index runs past the array and
        // getJSONObject throws, failing the test.
        for (int i = 0; ; i++) {
            if (seats.getJSONObject(i).getInt("status") == 1) {
                return seats.getJSONObject(i).getString("ext_id");
            }
        }
    }

    private static String lock(String show, String seat) throws Exception {
        // The lock response's orderNo names the new order for the voucher, ticket and detail
        // checks.
        return new JSONObject(Flow.api("lockseat?schedule_id=" + show + "&seat_ids=" + seat)).getString("orderNo");
    }

    /** The price of a list's first row. */
    private static String price(OrderAllActivity orders, int list) {
        ListView view = orders.findViewById(list);
        // getView at position 0 with no convertView inflates a fresh row; this needs the list to
        // have at least one row.
        return Flow.text(view.getAdapter().getView(0, null, view), R.id.movie_price);
    }

    private static Intent nextOrders(MainActivity main, int row) {
        Flow.tap(main, row);
        // The started intent is only recorded, not launched, so callers build the activity from
        // it.
        return Flow.nextIntent(OrderAllActivity.class);
    }

    /** Opens an orders row of the mine tab and waits for the list. */
    private static OrderAllActivity orders(MainActivity main, int row) {
        OrderAllActivity orders = Robolectric.buildActivity(OrderAllActivity.class, nextOrders(main, row)).setup().get();
        // Summing the three lists waits for the response to fill whichever sections this extra
        // shows.
        Flow.until(() -> count(orders, R.id.unpay_list) + count(orders, R.id.alreadepay_list) + count(orders, R.id.tuikuan_list) > 0);
        return orders;
    }

    private static int count(OrderAllActivity orders, int list) {
        ListView view = orders.findViewById(list);
        // The adapter stays null until data arrives, which counts as 0 so the wait in orders keeps
        // polling.
        return view.getAdapter() == null ? 0 : view.getCount();
    }
}
