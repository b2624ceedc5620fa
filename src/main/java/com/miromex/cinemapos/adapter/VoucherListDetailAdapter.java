/*
 * Shows owned coupons in four layouts, chosen by the item type each VoucherBean reports: plain
 * valid, plain expired, patterned valid with a price, and patterned expired with a price. Only the
 * two valid types attach a tap handler. A tap fetches the coupon detail by batchId with the stored
 * token, parses it into the voucherDetailBean field, and passes it to SelectGoAcitvity, which
 * picks the next screen from the movie and cinema operands and id lists. Several paths cast the
 * context to Activity to finish it, so the adapter must be hosted by an Activity.
 */
package com.miromex.cinemapos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 已有优惠券的多项布局
 */

public class VoucherListDetailAdapter extends BaseMultiItemQuickAdapter<VoucherBean, BaseViewHolder> {
    /**
     * Holds the last parsed detail. SelectGoAcitvity reads it through this as well as through its
     * argument, so it must be set before that call.
     */
    private VoucherDetailBean voucherDetailBean;

    /**
     * No layout id goes to super, because each type registered below supplies its own layout.
     */
    public VoucherListDetailAdapter(List<VoucherBean> data) {
        super(data);
        addItemType(1, R.layout.default_voucher_item_adapter);  //有效
        addItemType(2, R.layout.guoqi_voucher_item__adapter);//过期
        addItemType(3, R.layout.dizhi_voucher_item_adapter);//底纹，有效
        addItemType(4, R.layout.dizhi_voucher_item_guoqi_adapter);//底纹。过期
    }

    @Override
    protected void convert(BaseViewHolder helper, final VoucherBean item) {
        // The view type equals the item's registered type, and RecyclerView reuses a holder only
        // for the same type, so each case fills views of its own layout.
        int itemType = helper.getItemViewType();
        switch (itemType){
            case 1:  //有效
                helper.setText(R.id.voucher_movie_name,item.getName());
                helper.setText(R.id.voucher_movie_type,item.getApplyCinemas());
                helper.setText(R.id.voucher_movie_time,"有效期至："+item.getExpireDate());
                // The listener is set on every bind of a valid row, replacing any listener left by
                // the bean that held this holder before.
                helper.setOnClickListener(R.id.voucher_pay_im, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    getData(item);
                    }
                });
                break;
            case 2:   //过期的优惠券
                helper.setText(R.id.voucher_movie_name,item.getName());
                helper.setText(R.id.voucher_movie_type,item.getApplyCinemas());
                helper.setText(R.id.voucher_movie_time,"有效期至："+item.getExpireDate());
                // Only validate 0 and 1 pick a badge; any other value leaves the image the view
                // already shows.
                if (item.getValidate() == 0){  //过期
                    helper.setImageResource(R.id.voucher_pay_im,R.drawable.voucher_gq_tu);
                }else if (item.getValidate() == 1){ //停用
                    helper.setImageResource(R.id.voucher_pay_im,R.drawable.voucher_ty_tu);
                }
                break;
            case 3:  //有效的底纹式样
                helper.setText(R.id.voucher_movie_name,item.getName());
                helper.setText(R.id.voucher_movie_type,item.getApplyCinemas());
                helper.setText(R.id.voucher_movie_time,"有效期至："+item.getExpireDate());
                // The price is stored in hundredths and shown as a decimal: 1550 becomes "15.5"
                // and 1500 becomes "15.0", with no currency sign and no fixed number of digits.
                helper.setText(R.id.voucher_price,""+item.getDiscountPrice()/100.0);
                helper.setOnClickListener(R.id.voucher_pay_im, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData(item);
                    }
                });
                break;
            // Like case 2, this case sets no click listener, so an invalid patterned coupon cannot
            // start a detail request.
            case 4:  //无效的底纹式样
                helper.setText(R.id.voucher_movie_name,item.getName());
                helper.setText(R.id.voucher_movie_type,item.getApplyCinemas());
                helper.setText(R.id.voucher_movie_time,"有效期至："+item.getExpireDate());
                // Uses the same hundredths conversion as case 3, but writes into voucher_privice.
                helper.setText(R.id.voucher_privice,""+item.getDiscountPrice()/100.0);
                if (item.getValidate() == 0){  //过期
                    helper.setImageResource(R.id.voucher_pay_im,R.drawable.voucher_gq_tu);
                }else if (item.getValidate() == 1){ //停用
                    helper.setImageResource(R.id.voucher_pay_im,R.drawable.voucher_ty_tu);
                }
                break;
        }
    }

    /**
     * 点击请求数据，获取这个券的详情
     * @param item
     */
    private void getData(VoucherBean item) {
        // With no stored token the tap does nothing.
        if (EmptyUtils.isEmpty(SPUtils.getToken()))return;
        // The batch id travels as the batchId query parameter rather than in the path; for
        // example, batch 42 is sent as batchId=42.
        String url = UrlConstant.VOUCHERDETAIL;
        OkHttpUtils
                .get()
                .url(url)
                .addParams("batchId",""+item.getBatchId())
                .addHeader("token",SPUtils.getString(mContext,"token",""))
                .build()
                .execute(new StringCallback() {
                    // A failed request is ignored, with no message and no navigation.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null){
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
     * The decision table matches the list adapter's: both ALL goes to the main screen with
     * "gomovie"; movie ALL with cinema IN gives "gocinema" for several cinemas or the cinema page
     * for one; movie IN with cinema ALL gives "gomovie" for several movies or the movie page for
     * one. Any other pair starts nothing.
     */
    private void SelectGoAcitvity(VoucherDetailBean voucherDetailBean){  //跳转界面
        //非指定电影
        if (voucherDetailBean.getMovieIdOperand().equals("ALL") && this.voucherDetailBean.getCinemaIdOperand().equals("ALL")){
            Intent intent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(intent);
            // The event is posted after startActivity, and being non-sticky it reaches only
            // subscribers registered at that moment.
            EventBus.getDefault().post(new RefreshEvent("gomovie"));
            ((Activity)mContext).finish();
            return;
        }
        if (this.voucherDetailBean.getMovieIdOperand().equals("ALL")){
            if (this.voucherDetailBean.getCinemaIdOperand().equals("IN")){
                // A comma is the only test for more than one cinema: ["3","7"] counts as several
                // and ["3"] as one.
                if (this.voucherDetailBean.getCinemaId().contains(",")){  //不止一个电影院

                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    EventBus.getDefault().post(new RefreshEvent("gocinema"));
                    ((Activity)mContext).finish();
                }else {
                    // Removing the brackets and quotes and then trimming turns ["3"] into 3.
                    String cinema_id = this.voucherDetailBean.getCinemaId().trim().replace("[","").replace("]","").replace("\"","").trim();
                    Bundle bundle = new Bundle();
                    bundle.putString("movieId","");
                    bundle.putString("cinema_id",cinema_id);
                    Intent intent = new Intent(mContext,CinemaMovieDeatilsActivity.class);
                    intent.putExtras(bundle);
                    // This branch keeps the current Activity open, so Back returns to the coupon
                    // list.
                    mContext.startActivity(intent);
                }
            }
        }else {  //指定电影
            if (this.voucherDetailBean.getCinemaIdOperand().equals("ALL")){
                if (this.voucherDetailBean.getMovieIdOperand().equals("IN")){ //只能支持单个电影的购买
                    // A comma in the movie id list sends the user to the main screen instead of a
                    // single movie page.
                    if (this.voucherDetailBean.getMovieId().contains(",")){
                        Intent intent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                        EventBus.getDefault().post(new RefreshEvent("gomovie"));
                        ((Activity)mContext).finish();
                    }else {
                        // The same stripping turns ["8"] into 8.
                        String movieid = this.voucherDetailBean.getMovieId().trim().replace("[","").replace("]","").replace("\"","").trim();
                        Bundle bundle = new Bundle();
                        bundle.putString("movieId",movieid);
                        Intent intent = new Intent(mContext,MovieDetailActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        ((Activity)mContext).finish();
                    }
                }
            }
        }
    }
}
