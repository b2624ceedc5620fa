package com.miromex.cinemapos;

import android.content.Intent;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 13: the orders list from the mine tab, in the sections the "order" extra picks. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() throws Exception {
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
        Flow.login("13800138000");
        // One order of 长安少年 at cinema 4 paid by a voucher and one unpaid, through the API stand-in;
        // the seed holds a refunded one.
        JSONArray shows = new JSONArray(Flow.api("cinemamovies4/schedule?movieId=2"));
        String show = shows.getJSONObject(shows.length() - 1).getString("planId");
        JSONArray seats = new JSONObject(Flow.api("getseat?schedule_id=" + show))
                .getJSONObject("film_data_third_party_seat_map_response").getJSONObject("result")
                .getJSONObject("return_value").getJSONObject("seats").getJSONArray("seat");
        List<String> free = new ArrayList<>();
        for (int i = 0; i < seats.length(); i++) {
            if (seats.getJSONObject(i).getInt("status") == 1) {
                free.add(seats.getJSONObject(i).getString("ext_id"));
            }
        }
        String paid = lock(show, free.get(0));
        Flow.api("lockvoucher?orderNo=" + paid + "&voucherNumber=100000000001");
        Flow.api("ticket?orderNo=" + paid + "&type=3");
        lock(show, free.get(1));

        OrderAllActivity all = orders(main, R.id.tv_mine_order_all);
        assertEquals("全部订单", Flow.text(all, R.id.tv_base_title));
        assertEquals(1, count(all, R.id.unpay_list));
        assertEquals(1, count(all, R.id.tuikuan_list));
        ListView done = all.findViewById(R.id.alreadepay_list);
        View row = done.getAdapter().getView(0, null, done);
        assertEquals("长安少年 1张", Flow.text(row, R.id.movie_name));
        assertEquals("0.0", Flow.text(row, R.id.movie_price));
        done.performItemClick(null, 0, 0);
        OrderDetailActivity detail = Flow.next(OrderDetailActivity.class);
        Flow.until(() -> paid.equals(Flow.text(detail, R.id.order_no)));
        assertEquals("0元", Flow.text(detail, R.id.order_price));

        OrderAllActivity unpaid = orders(main, R.id.tv_mine_order_unpay);
        assertEquals(View.GONE, unpaid.findViewById(R.id.alreadepay_lin).getVisibility());
        ((ListView) unpaid.findViewById(R.id.unpay_list)).performItemClick(null, 0, 0);
        SureOrderActivity pay = Flow.next(SureOrderActivity.class);
        Flow.until(() -> Flow.text(pay, R.id.movie_name).equals("长安少年"));

        OrderAllActivity paidOnly = orders(main, R.id.tv_mine_order_pay);
        assertEquals(View.GONE, paidOnly.findViewById(R.id.unpay_lin).getVisibility());
        assertEquals(1, count(paidOnly, R.id.alreadepay_list));

        OrderAllActivity refunds = orders(main, R.id.tv_mine_order_tuikuan);
        assertEquals(View.GONE, refunds.findViewById(R.id.alreadepay_lin).getVisibility());
        ListView refunded = refunds.findViewById(R.id.tuikuan_list);
        assertEquals("90.0", Flow.text(refunded.getAdapter().getView(0, null, refunded), R.id.movie_price));
        refunded.performItemClick(null, 0, 0);
        OrderDetailActivity refund = Flow.next(OrderDetailActivity.class);
        Flow.until(() -> "90元".equals(Flow.text(refund, R.id.order_price)));
    }

    private static String lock(String show, String seat) throws Exception {
        return new JSONObject(Flow.api("lockseat?schedule_id=" + show + "&seat_ids=" + seat)).getString("orderNo");
    }

    private static Intent nextOrders(MainActivity main, int row) {
        Flow.tap(main, row);
        return Flow.nextIntent(OrderAllActivity.class);
    }

    /** Opens an orders row of the mine tab and waits for the list. */
    private static OrderAllActivity orders(MainActivity main, int row) {
        OrderAllActivity orders = Robolectric.buildActivity(OrderAllActivity.class, nextOrders(main, row)).setup().get();
        Flow.until(() -> count(orders, R.id.unpay_list) + count(orders, R.id.alreadepay_list) + count(orders, R.id.tuikuan_list) > 0);
        return orders;
    }

    private static int count(OrderAllActivity orders, int list) {
        ListView view = orders.findViewById(list);
        return view.getAdapter() == null ? 0 : view.getCount();
    }
}
