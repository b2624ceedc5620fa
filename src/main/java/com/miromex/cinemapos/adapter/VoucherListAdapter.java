/*
 * Binds each VoucherBean into a coupon row whose artwork and clickability follow its validate
 * code, and turns a tap on a valid coupon into navigation. The tap calls getData, which fetches
 * the coupon's detail with the stored token, parses it with Gson into the voucherDetailBean field,
 * and hands it to SelectGoAcitvity. That method reads the movie and cinema operands ("ALL" or
 * "IN") and the id lists to choose a screen: the main screen with an EventBus tag, one cinema's
 * page, or one movie's page. Several paths cast the context to Activity to finish it, so the
 * adapter must be hosted by an Activity.
 */
package com.miromex.cinemapos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.CinemaMovieDeatilsActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.bean.VoucherBean;
import com.miromex.cinemapos.bean.VoucherDetailBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class VoucherListAdapter extends BaseQuickAdapter<VoucherBean,BaseViewHolder>{

    /**
     * Every detail response overwrites this field, and navigation runs on it straight away in the
     * same callback.
     */
    private VoucherDetailBean voucherDetailBean;  //存放券详情的数据

    /**
     * The layout must hold every view id that convert touches, for each validate value.
     */
    public VoucherListAdapter(int layoutResId, @Nullable List<VoucherBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VoucherBean item) {
        // Text is set before the validate branches and for every validate value, so a reused row
        // never keeps a previous coupon's name or date.
        helper.setText(R.id.voucher_movie_name,item.getName());
        helper.setText(R.id.voucher_movie_type,item.getApplyCinemas());
        helper.setText(R.id.voucher_movie_time,"有效期至："+item.getExpireDate());

        // Validate codes: 0 expired, 1 stopped, 2 valid. Only 2 attaches a click listener; 0 and 1
        // drop the one a reused row may carry. Any other value sets no artwork at all.
        if (item.getValidate() == 0){  //已过期
                // Expired and stopped coupons share the gray background and marker, and only the
                // badge image tells them apart.
                helper.setBackgroundRes(R.id.icon_item_re,R.drawable.youhuiquna_gray);
                helper.setImageResource(R.id.voucher_biao,R.drawable.youhuiquan_biao);
                helper.setImageResource(R.id.voucher_pay_im,R.drawable.guoqi_bg);
                helper.setOnClickListener(R.id.voucher_pay_im, null);
            }else if (item.getValidate() == 1){  //已停用
                helper.setBackgroundRes(R.id.icon_item_re,R.drawable.youhuiquna_gray);
                helper.setImageResource(R.id.voucher_biao,R.drawable.youhuiquan_biao);
                helper.setImageResource(R.id.voucher_pay_im,R.drawable.stop_bg);
                helper.setOnClickListener(R.id.voucher_pay_im, null);
            }else if (item.getValidate() == 2){ //有效
                helper.setBackgroundRes(R.id.icon_item_re,R.drawable.werwer_yellow);
                helper.setImageResource(R.id.voucher_biao,R.drawable.quan_left_icon);
                helper.setImageResource(R.id.voucher_pay_im,R.drawable.voucher_pay_icon);
                helper.setOnClickListener(R.id.voucher_pay_im, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {  //点击请求数据
                        // item is the row's own bean, captured through the final parameter, so the
                        // request uses the tapped coupon even after the holder is rebound.
                        getData(item);
                    }
                });
        }
    }

    /**
     * 点击请求数据，获取这个券的详情
     * @param item
     */
    private void getData(VoucherBean item) {
        // Without a stored token the tap does nothing: no request and no message.
        if (EmptyUtils.isEmpty(SPUtils.getToken()))return;
        // The rule id is appended straight onto the detail URL; no separator is added here.
        String url = UrlConstant.VOUCHERDETAIL+item.getRuleId();
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("token",SPUtils.getString(mContext,"token",""))
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the screen unchanged and says so.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.toastShow(mContext, "网络连接异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null){
                            // SelectGoAcitvity reads this.voucherDetailBean as well as its
                            // argument, so the field must be set first; here both refer to the
                            // same object.
                            voucherDetailBean = GsonUtil.fromJson(response, VoucherDetailBean.class);
                            // A body that Gson cannot map yields null, and the tap ends without
                            // navigating.
                            if (voucherDetailBean == null) return;
                            SelectGoAcitvity(voucherDetailBean);

                        }
                    }
                });

    }

    /**
     * Both ALL goes to the main screen with "gomovie". Movie ALL with cinema IN goes to the main
     * screen with "gocinema" if the cinema list has a comma, and to the cinema page otherwise.
     * Movie IN with cinema ALL goes to the main screen with "gomovie" if the movie list has a
     * comma, and to the movie page otherwise. Any other pair, such as both IN, starts nothing.
     */
    private void SelectGoAcitvity(VoucherDetailBean voucherDetailBean){  //跳转界面
        //非指定电影
        if (voucherDetailBean.getMovieIdOperand().equals("ALL") && this.voucherDetailBean.getCinemaIdOperand().equals("ALL")){
            Intent intent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(intent);
            // A plain post reaches only subscribers registered at that moment, because the event
            // is not sticky.
            EventBus.getDefault().post(new RefreshEvent("gomovie"));
            ((Activity)mContext).finish();
            return;
        }
        if (this.voucherDetailBean.getMovieIdOperand().equals("ALL")){
            if (this.voucherDetailBean.getCinemaIdOperand().equals("IN")){
                // A comma is the only test for more than one id: ["3","7"] goes to the main screen
                // and ["3"] goes to the single-cinema page.
                if (this.voucherDetailBean.getCinemaId().contains(",")){  //不止一个电影院

                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    EventBus.getDefault().post(new RefreshEvent("gocinema"));
                    ((Activity)mContext).finish();
                }else {
                    // Strips the array look from the id, so ["3"] becomes 3 once the brackets and
                    // quotes are removed and the result is trimmed.
                    String cinema_id = this.voucherDetailBean.getCinemaId().trim().replace("[","").replace("]","").replace("\"","").trim();
                    Bundle bundle = new Bundle();
                    bundle.putString("movieId","");
                    bundle.putString("cinema_id",cinema_id);
                    Intent intent = new Intent(mContext,CinemaMovieDeatilsActivity.class);
                    intent.putExtras(bundle);
                    // Unlike the other branches, this one does not finish the current Activity, so
                    // Back returns to the coupon list.
                    mContext.startActivity(intent);
                }
            }
        }else {  //指定电影
            if (this.voucherDetailBean.getCinemaIdOperand().equals("ALL")){
                if (this.voucherDetailBean.getMovieIdOperand().equals("IN")){ //只能支持单个电影的购买
                    if (this.voucherDetailBean.getMovieId().contains(",")){
                        Intent intent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                        EventBus.getDefault().post(new RefreshEvent("gomovie"));
                        ((Activity)mContext).finish();
                    }else {
                        // The same stripping is applied to the movie id, so ["8"] becomes 8.
                        String movieid = this.voucherDetailBean.getMovieId().trim().replace("[","").replace("]","").replace("\"","").trim();
                        Bundle bundle = new Bundle();
                        bundle.putString("movieId",movieid);
                        Intent intent = new Intent(mContext,MovieDetailActivity.class);
                        intent.putExtras(bundle);
                        // The current Activity is finished only after the movie page has been
                        // started.
                        mContext.startActivity(intent);
                        ((Activity)mContext).finish();
                    }
                }
            }
        }
    }

}
