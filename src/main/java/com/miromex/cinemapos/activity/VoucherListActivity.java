/*
 * Lists the user's vouchers and opens the detail screen for a tapped one. setData fetches all
 * vouchers and refills the voucherBeans list that backs the adapter. It switches between the
 * loading, no-data and content states. It runs on create, on the error view's retry, and when a
 * "refreshVoucher" event arrives. The title's right-hand action opens the screen for adding a
 * voucher.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.VoucherListDetailAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.VoucherBean;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class VoucherListActivity extends BaseActivity {
    private RecyclerView voucherRecycler;
    private VoucherListDetailAdapter voucherAdapter;
    /**
     * Backing list shared with the adapter and read by position in the item click handler, so it
     * must match what the adapter shows.
     */
    private List<VoucherBean> voucherBeans=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_list_detail);
         initTitle("优惠券","添加优惠券", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AddVoucherActivity.class);
            }
        });
        // Paired with the unregister in onDestroy so refresh events reach onEvent only while this
        // screen exists.
        EventBus.getDefault().register(this);
        // The error view's retry reloads through setData.
        initErrorAndLoading(new BaseActivity.OnErrorListener() {
            @Override
            public void onClick() {
                setData();
            }
        });
        initView();
        setData();
    }


    private void initView() {
        voucherRecycler= (RecyclerView) findViewById(R.id.voucher_recycler);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        voucherRecycler.setLayoutManager(linearLayoutManager);
        voucherAdapter=new VoucherListDetailAdapter(voucherBeans);
        voucherRecycler.setAdapter(voucherAdapter);
        voucherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle=new Bundle();
                // Passed under "voucher", the key VoucherDetailActivity reads in onCreate.
                bundle.putSerializable("voucher",voucherBeans.get(position));
                readyGo(VoucherDetailActivity.class,bundle);

            }
        });

    }
    private void setData() {
        showLoading();
        OkHttpUtils
                .get()
                .url(UrlConstant.VOUCHER + "getAllVouchers")
                .addParams("applyType", "1")
                .addHeader("token", SPUtils.getToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.i("error", e.toString());
                // Any request failure shows the no-data view, not a separate error view.
                showNoData();
            }

            @Override
            public void onResponse(String response, int id) {
                // Loading is hidden before parsing, so a JSON error below only prints its stack
                // trace.
                hideErrorAndLoading();
                JSONObject jsonObject;
                VoucherBean voucherBean;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        // The list is cleared only when new items arrive. An empty array shows the
                        // no-data view but keeps the previously loaded items in voucherBeans.
                        voucherBeans.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            voucherBean = GsonUtil.fromJson(jsonObject.toString(), VoucherBean.class);
                            voucherBeans.add(voucherBean);
                        }
                        // setNewData receives the same list object the adapter was built with.
                        voucherAdapter.setNewData(voucherBeans);
                    }else {
                        showNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    private ViewPager viewpager;
    private RadioGroup radiogroup;
    private List<Fragment> mList;
    private FragmentPagerAdapter mAdapter;
    private RadioButton rdReferHistory;
    private RadioButton rdReferRunnning;
    private ImageView rdReferHistoryBg;
    private ImageView rdReferRunnningBg;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private LinearLayout llNetError;
    private LinearLayout llLinearLayOut;
    private LinearLayout llError;
    private TextView tvNetError;
    private GifImageView gifImageView;


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event){
        // Other messages on the bus are ignored, and "refreshVoucher" reloads the list.
        if (event.getMsg().equals("refreshVoucher")){
            setData();
        }
    }
}
