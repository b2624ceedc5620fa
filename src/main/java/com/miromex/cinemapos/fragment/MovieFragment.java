/*
 * Hosts the two movie tabs: a ViewPager holding HotMovieFragment at page 0 and FutureMovieFragment
 * at page 1, kept in step with a two-button RadioGroup and its indicator images, plus the city
 * name at the top. Swiping checks the matching radio button, and checking a button moves the pager
 * and swaps the indicator; each side only moves toward the state the other just set, so the two
 * listeners do not loop. Tapping the city opens city selection, a "refreshMovie" RefreshEvent
 * rereads the stored city name, and a sticky JumpEvent picks a tab through a delayed Handler
 * message.
 */
package com.miromex.cinemapos.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.CitySelectActivity;
import com.miromex.cinemapos.base.BaseFragment;
import com.miromex.cinemapos.event.JumpEvent;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class MovieFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab indicators; after each check change only the checked tab's image is visible.
     */
    private ImageView rdReferHistoryBg, rdReferRunnningBg;
    private RadioGroup radiogroup;
    private RadioButton rdReferRunnning, rdReferHistory;
    private ViewPager viewpager;
    private List<String> mDatas;
    /**
     * Page order is fixed: 0 is HotMovieFragment and 1 is FutureMovieFragment, and onPageSelected
     * and setListen hard-code the same indexes.
     */
    private List<Fragment> mList;
    private FragmentPagerAdapter mAdapter;
    protected ImmersionBar immersionBar;
    private TextView cityName;
    private GifImageView gifImageView;
    private LinearLayout llLinearLayOut;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    private LinearLayout llNetError;
    private TextView tvNetError;
    private LinearLayout llError;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_movie, null);
        initView(view);
        // setListen uses radiogroup and cityName, which initView looks up, so it has to come
        // second.
        setListen();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same status bar setup as HotMovieFragment, applied when the fragment is created.
        immersionBar = ImmersionBar.with(this);
        if (immersionBar != null) {
            immersionBar.statusBarColor(R.color.main_bg);
        }
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        // Registration delivers any stored sticky JumpEvent at once, before onCreateView has built
        // radiogroup, which is why jumpEvent only posts a delayed message.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reapplied on every hide or show, since hidden is not checked.
        super.onHiddenChanged(hidden);
        if (immersionBar != null) {
            immersionBar.statusBarColor(R.color.main_bg);
        }
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }

    private void initView(View view) {
        cityName = (TextView) view.findViewById(R.id.city_name);
        llLinearLayOut = (LinearLayout) view.findViewById(R.id.ll_linear_lay_out);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        llNetError = (LinearLayout) view.findViewById(R.id.ll_net_error);
        tvNetError = (TextView) view.findViewById(R.id.tv_net_error);
        llError = (LinearLayout) view.findViewById(R.id.ll_error);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        cityName = (TextView) view.findViewById(R.id.city_name);
        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        rdReferRunnning = (RadioButton) view.findViewById(R.id.rd_refer_runnning);
        rdReferHistory = (RadioButton) view.findViewById(R.id.rd_refer_history);
        rdReferRunnningBg = (ImageView) view.findViewById(R.id.rd_refer_runnning_bg);
        rdReferHistoryBg = (ImageView) view.findViewById(R.id.rd_refer_history_bg);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // Reads the "city_name" preference, falling back to "北京" when nothing is saved; onEvent
        // repeats this read.
        cityName.setText(SPUtils.getString(mContext, "city_name", "北京"));
        mList = new ArrayList<Fragment>();
        // getItem hands back these instances; FragmentPagerAdapter calls it only for a page its
        // manager does not already hold.
        mList.add(new HotMovieFragment());
        mList.add(new FutureMovieFragment());
        // The pages belong to this fragment's child manager, so they go and come with its view.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mList.get(position);
            }

            @Override
            public int getCount() {
                return mList.size();
            }
        };
        viewpager.setAdapter(mAdapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 checks the hot button, any other page the history button; the resulting
                // check-change callback calls setCurrentItem on the page already showing, which
                // selects nothing new.
                if (position == 0) {
                    radiogroup.check(R.id.rd_refer_runnning);
                } else {
                    radiogroup.check(R.id.rd_refer_history);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setListen() {
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The history button shows page 1 and the running button page 0, each with its own
                // indicator; any other id does nothing.
                switch (checkedId) {
                    case R.id.rd_refer_history:
                        viewpager.setCurrentItem(1);
                        rdReferRunnningBg.setVisibility(View.GONE);
                        rdReferHistoryBg.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rd_refer_runnning:
                        viewpager.setCurrentItem(0);
                        rdReferRunnningBg.setVisibility(View.VISIBLE);
                        rdReferHistoryBg.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // onClick only acts on the city name view.
        cityName.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_name:
                // Opens city selection; a new name appears here when a "refreshMovie" RefreshEvent
                // arrives.
                readyGo(CitySelectActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; no events arrive after this.
        EventBus.getDefault().unregister(this);
        if (immersionBar != null)
            immersionBar.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        if (event.getMsg().equals("refreshMovie")) {
            // Only the city label changes here; HotMovieFragment handles the same event by
            // reloading its list.
            cityName.setText(SPUtils.getString(mContext, "city_name", "北京"));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void jumpEvent(JumpEvent jumpEvent) {
        // Messages other than "future_movie" and "hot_movie" are ignored; the 100 ms delay moves
        // the tab switch out of the registration call.
        if (jumpEvent.getMsg().equals("future_movie")) {
            handler.sendEmptyMessageDelayed(1006, 100);
        } else if (jumpEvent.getMsg().equals("hot_movie")) {
            handler.sendEmptyMessageDelayed(1008, 100);
        }

    }

    // 1006 switches to the upcoming-movies tab, 1008 to the hot-movies tab
    Handler handler = new Handler() {
        // Runs on the looper of the thread that constructed this fragment; checking a button fires
        // setListen's listener, which moves the pager and swaps the indicators.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1006:
                    radiogroup.check(R.id.rd_refer_history);
                    break;

                case 1008:
                    radiogroup.check(R.id.rd_refer_runnning);
                    break;


            }

        }
    };
}
