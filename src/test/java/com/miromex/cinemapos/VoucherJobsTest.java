/*
 * Exercises the mine tab's voucher, want-to-see and VIP card screens for a signed-in user under
 * Robolectric. setUp rebuilds the server, opens the mine tab and taps the want-to-see entry before
 * signing in with Flow.login, so every test starts signed in as 13800138000. Each test then taps
 * its own entry on main, takes the started activity from Flow.next and waits with Flow.until for
 * server data before checking text. row lets tests reach a RecyclerView row only once it has been
 * laid out.
 */
package com.miromex.cinemapos;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.activity.AddVoucherActivity;
import com.miromex.cinemapos.activity.CinemaMovieDeatilsActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.activity.VipCardActivity;
import com.miromex.cinemapos.activity.VoucherDetailActivity;
import com.miromex.cinemapos.activity.VoucherListActivity;
import com.miromex.cinemapos.activity.WantMovieListActivity;
import com.miromex.cinemapos.adapter.VoucherListDetailAdapter;
import com.miromex.cinemapos.adapter.WantMovieItemListAdapter;
import com.miromex.cinemapos.bean.VoucherBean;
import com.miromex.cinemapos.bean.WantMovieBean;
import com.miromex.cinemapos.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.miromex.cinemapos.Flow.text;

/** Jobs 14, 15, 18: vouchers, want-to-see list, VIP cards, from the mine tab of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class VoucherJobsTest {

    /**
     * Kept for the whole test so each test can tap a different entry of its mine tab.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Flow.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.tap(main, R.id.rb_main_mine);
        // Tapped before signing in, the same tap-then-login order the ticket tests use.
        Flow.tap(main, R.id.tv_mine_want);
        Flow.login("13800138000");
    }

    @After
    public void tearDown() {
        Flow.settle();
    }

    /** The row of the list at position, once laid out. */
    static View row(final RecyclerView list, final int position) {
        // findViewHolderForAdapterPosition returns null until a layout pass has bound that
        // position.
        Flow.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void vouchersAddByCodeRefreshesAndDetailLeadsToItsCinema() {
        Flow.tap(main, R.id.tv_mine_voucher);
        VoucherListActivity list = Flow.next(VoucherListActivity.class);
        final RecyclerView rv = list.findViewById(R.id.voucher_recycler);
        // The account starts with four vouchers; adding one brings the list to five.
        Flow.until(() -> rv.getAdapter().getItemCount() == 4);
        Flow.tap(list, R.id.tv_base_title_right);
        final AddVoucherActivity add = Flow.next(AddVoucherActivity.class);
        ((EditText) add.findViewById(R.id.editText_voucher)).setText("400000000001");
        Flow.tap(add, R.id.mobile_login_btn);
        // The add screen finishes on success, and the list behind it refreshes with the new
        // voucher at index 0.
        Flow.until(add::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Flow.until(() -> rv.getAdapter().getItemCount() == 5);
        VoucherBean added = ((VoucherListDetailAdapter) rv.getAdapter()).getData().get(0);
        assertEquals("朝阳店10元抵值券", added.getName());
        View first = row(rv, 0);
        // The voucher's value shows with one decimal.
        assertEquals("10.0", text(first, R.id.voucher_price));
        first.performClick();
        VoucherDetailActivity detail = Flow.next(VoucherDetailActivity.class);
        final View d = detail.getWindow().getDecorView();
        // Detail fields arrive after the screen opens; once the cinema line is set the other
        // fields are checked.
        Flow.until(() -> text(d, R.id.cinema_text).equals("影院限制：示例影城(朝阳大悦城店)"));
        assertEquals("优惠券类型：抵值券", text(d, R.id.type_text));
        assertEquals("订单限额：25.5元", text(d, R.id.price_text));
        Flow.tap(detail, R.id.gopay_btn);
        // Going to pay opens the voucher's own cinema, id 1 here.
        assertEquals("1", Flow.nextIntent(CinemaMovieDeatilsActivity.class).getStringExtra("cinema_id"));
    }

    @Test
    public void wrongVoucherCodesAreRefused() {
        Flow.tap(main, R.id.tv_mine_voucher);
        Flow.tap(Flow.next(VoucherListActivity.class), R.id.tv_base_title_right);
        AddVoucherActivity add = Flow.next(AddVoucherActivity.class);
        EditText code = add.findViewById(R.id.editText_voucher);
        // An eleven-digit code is refused for its format; a twelve-digit code that matches no
        // voucher is refused as unknown.
        String[][] cases = {{"40000000000", "输入的优惠码或者兑换券号码格式错误"}, {"999999999999", "优惠券不存在"}};
        for (final String[] c : cases) {
            code.setText(c[0]);
            Flow.tap(add, R.id.mobile_login_btn);
            Flow.until(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither refusal closes the add screen.
        assertFalse(add.isFinishing());
    }

    @Test
    public void wantListShowsWantedMovieAndOpensIt() {
        Flow.tap(main, R.id.tv_mine_want);
        WantMovieListActivity want = Flow.next(WantMovieListActivity.class);
        final RecyclerView rv = want.findViewById(R.id.wantmovie_list);
        // The account wants exactly one movie.
        Flow.until(() -> rv.getAdapter().getItemCount() == 1);
        View movie = row(rv, 0);
        assertEquals("未来之城", text(movie, R.id.movie_nam));
        assertEquals("导演：高远", text(movie, R.id.director_text));
        assertEquals("主演：刘星河,宋然", text(movie, R.id.actor_text));
        // a row reused from a movie without director or actors shows this movie's again
        WantMovieItemListAdapter adapter = new WantMovieItemListAdapter(R.layout.wantmovie_item_adapter, Arrays.asList(
                GsonUtil.fromJson("{\"id\":9,\"name\":\"无名\"}", WantMovieBean.ListBean.MoviesBean.class),
                ((WantMovieItemListAdapter) rv.getAdapter()).getData().get(0)), want);
        // A second adapter over a bare movie and the loaded one binds both into one holder, as
        // recycling would.
        BaseViewHolder reused = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(reused, 0);
        // The bare movie has no director, so the line is hidden; binding the real movie into the
        // same holder must show director and actors again.
        assertEquals(View.GONE, reused.getView(R.id.director_text).getVisibility());
        adapter.onBindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.getView(R.id.director_text).getVisibility());
        assertEquals(View.VISIBLE, reused.getView(R.id.actor_text).getVisibility());
        movie.performClick();
        // Tapping the row opens its movie by id.
        assertEquals("6", Flow.nextIntent(MovieDetailActivity.class).getStringExtra("movieId"));
    }

    @Test
    public void vipCardsBindAfterVerificationUnknownCardRefused() {
        Flow.tap(main, R.id.rl_mine_vip_card);
        VipCardActivity vip = Flow.next(VipCardActivity.class);
        final View v = vip.getWindow().getDecorView();
        final RecyclerView rv = vip.findViewById(R.id.rv_vip_card);
        // One card is bound at the start, with a 200.0 balance.
        Flow.until(() -> rv.getAdapter().getItemCount() == 1 && text(v, R.id.tv_balance).equals("余额：200.0元"));
        EditText card = vip.findViewById(R.id.et_vip_card);
        card.setText("8800000009");
        Flow.tap(vip, R.id.tv_add_coupon);
        // Adding goes through VerifyActivity first; the unknown number is refused afterwards.
        Flow.next(VerifyActivity.class);
        Flow.until(() -> "贵宾卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        card.setText("8800000002");
        Flow.tap(vip, R.id.tv_add_coupon);
        Flow.next(VerifyActivity.class);
        // The second card adds 100.0, so the total reads 300.0 and a second row appears.
        Flow.until(() -> rv.getAdapter().getItemCount() == 2 && text(v, R.id.tv_balance).equals("余额：300.0元"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("卡号：8800000002", text(row(rv, 1), R.id.tv_card_number));
    }
}
