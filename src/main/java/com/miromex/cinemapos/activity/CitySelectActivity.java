/*
 * Shows a pick list of cities, with the phone's current city as the first row and a side letter
 * bar for jumping through the list. setData fetches the city list from the server and puts it
 * behind a location placeholder in selectCityType. It then builds the side bar's labels from the
 * loaded entries and only after that starts the location lookup, which rewrites the first row in
 * place. Touching a label on the bar scrolls the list through onTouchingLetterChanged. A choice
 * made in the list arrives as a RefreshEvent on the event bus; onEvent stores the city in shared
 * preferences, posts refresh events for movies and cinemas, and closes the screen.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.ReachCityResultAdapter;
import com.miromex.cinemapos.adapter.SelectCityAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.City;
import com.miromex.cinemapos.bean.LocationCity;
import com.miromex.cinemapos.stickheader.StickyRecyclerHeadersDecoration;
import com.miromex.cinemapos.utils.LocationUtils;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.view.SideBarWithText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectActivity extends BaseActivity implements SideBarWithText.OnTouchingLetterChangedListener, ReachCityResultAdapter.ReachCityResultAdapterListener {
    @BindView(R.id.recyclerClient)
    RecyclerView recyclerClient;
    @BindView(R.id.sideBar)
    SideBarWithText sideBar;
    @BindView(R.id.layer)
    TextView layer;

    @BindView(R.id.rl_city_list)
    RelativeLayout rlCityList;
    @BindView(R.id.rl_search_result)
    RecyclerView rlSearchResult;

    private ReachCityResultAdapter reachCityResultAdapter;
    private List<City> reachCities;

    LinearLayoutManager mLinearLayoutManager;
    private SelectCityAdapter selectCityAdapter;
    /**
     * Backing list for the city adapter: once setData has run, index 0 holds the LocationCity row,
     * followed by the server's cities; positions carried by selection events index into this list.
     */
    List<City> selectCityType;
    /**
     * Located city name, with its last character dropped when the name contains 市; written into
     * the first row.
     */
    private String location_name;//地理定位城市

    /**
     * Server cities only, without the location row; replaced on each successful load and searched
     * by name for location selections.
     */
    private List<City> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        ButterKnife.bind(this);
        initTitle("选择城市", null, null);
        // Retry from the error view calls setData again, which clears the list first, so a retry
        // does not duplicate rows.
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
                setData();
            }
        });
        // Registered here and unregistered in onDestroy, so onEvent receives selection events only
        // while the activity lives.
        EventBus.getDefault().register(this);

        selectCityType = new ArrayList<>();
        selectCityAdapter = new SelectCityAdapter(this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerClient.setLayoutManager(mLinearLayoutManager);
        // The sticky header decoration reads its section headers from the same adapter that
        // supplies the rows.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(selectCityAdapter);
        recyclerClient.addItemDecoration(headersDecor);
        recyclerClient.setAdapter(selectCityAdapter);
        // The adapter starts out with the empty list; setData fills it and calls
        // notifyDataSetChanged.
        selectCityAdapter.setItems(selectCityType);
        setData();
    }

    @Override
    public void onTouchingLetterChanged(final String letter) {  //拖动右边字母效果
        // Walks adapter rows from the top and stops at the first row matching the touched label,
        // so at most one scroll is posted per touch; an empty adapter posts none.
        int count = selectCityAdapter.getItemCount();


        for (int i = 0; i < count; i++) {
            final City city = selectCityAdapter.getItem(i);

            // 定位 matches the first row with blank pinyin and jumps to the top. 最近 and 热门 match on
            // the first iteration whatever the row holds, so they scroll to the fixed positions 2
            // and 3 whenever the list has any rows.
            if (letter.equals("定位") && isBlank(city.getNamePinyin())) {
                // Each scroll is posted with a 1 ms delay instead of running inline, so it runs
                // after the current touch callback returns.
                recyclerClient.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLinearLayoutManager.scrollToPositionWithOffset(0, 0);    //滑到指定位置
                    }
                }, 1);
                break;
            } else if (letter.equals("最近")) {
                recyclerClient.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLinearLayoutManager.scrollToPositionWithOffset(2, 0);    //滑到指定位置
                    }
                }, 1);
                break;
            } else if (letter.equals("热门")) {
                recyclerClient.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLinearLayoutManager.scrollToPositionWithOffset(3, 0);    //滑到指定位置
                    }
                }, 1);
                break;
            } else if (!isBlank(city.getNamePinyin()) && letter.equals(city.getNamePinyin().charAt(0) + "")) {//判断字母相同时设定
                // Copied to a final local so the Runnable can capture the index.
                final int j = i;
                recyclerClient.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLinearLayoutManager.scrollToPositionWithOffset(j, 0);    //滑到指定位置
                    }
                }, 1);

                break;
            }
        }
    }

    /**
     * True for null, empty or all-whitespace strings: " " gives true, while " a" gives false
     * because the loop returns at the first non-whitespace character.
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str != null && (strLen = str.length()) != 0) {
            for (int i = 0; i < strLen; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onSelected(int position) {
    }

    /**
     * Asks LocationUtils for a fix; the callback casts index 0 to LocationCity, which holds
     * because this is called only from setData's success path, after the placeholder row was
     * added.
     */
    private void setLocation() {
        // 获得当前位置
        LocationUtils.getInstance(this).startGetLocation(new LocationUtils.GetLocationListener() {
            @Override
            public void onGetLocation(AMapLocation aMapLocation) {
                int locationType = aMapLocation.getLocationType();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                float accuracy = aMapLocation.getAccuracy();
                LogUtils.i("位置信息", "经度=====：" + longitude + "=====纬度=====：" + latitude);
                // Coordinates are saved as decimal strings in shared preferences under latitude
                // and longitude.
                SPUtils.putString(getApplicationContext(), "latitude", latitude + "");
                SPUtils.putString(getApplicationContext(), "longitude", longitude + "");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);
                // If the name contains 市 anywhere, the final character is removed: a name "X市"
                // becomes "X".
                if (aMapLocation.getCity().contains("市")) {
                    location_name = aMapLocation.getCity().substring(0, aMapLocation.getCity().length() - 1);
                } else {
                    location_name = aMapLocation.getCity();
                }
                // The existing first row is updated in place and redrawn; the failure callback
                // below does nothing, so on failure the placeholder text stays.
                LocationCity locationCity = (LocationCity) selectCityType.get(0);
                locationCity.location = location_name;
                locationCity.setName("定位");
                selectCityType.set(0, locationCity);
                selectCityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetLocationFail() {
            }
        });
    }

    private void setData() {
        // Restarts from scratch on each call: the list is cleared and a placeholder row reading
        // 正在定位... is added before the request, so index 0 is the location row before any city is
        // appended.
        selectCityType.clear();
        LocationCity locationCity = new LocationCity();
        locationCity.location = "正在定位...";
        locationCity.setName("定位");
        selectCityType.add(locationCity);
        showLoading();
        OkHttpUtils.get().url(UrlConstant.CITYES).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {//获取数据失败
                LogUtils.i("error", e.toString());
                // Failure only shows the error view; the retry listener set in onCreate re-runs
                // this method.
                showError();

            }

            @Override
            public void onResponse(String response, int id) {
                hideErrorAndLoading();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array shows the no-data view and skips the side bar and the
                    // location lookup; malformed JSON goes to the catch and shows the error view.
                    if (jsonArray.length() > 0) {
                        cities = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            City city = new City();
                            // Missing keys fall back to the optInt/optString defaults instead of
                            // throwing, so an incomplete entry still becomes a City.
                            city.setId(jsonObject.optInt("id"));
                            city.setName(jsonObject.optString("name"));
                            city.setNamePinyin(jsonObject.optString("namePinyin"));
                            city.setCityCode(jsonObject.optString("cityCode"));
                            cities.add(city);// 获得城市列表
                        }
                        selectCityType.addAll(cities);
                        selectCityAdapter.notifyDataSetChanged();
                        // Side bar labels in order of first appearance, without duplicates: an
                        // entry with pinyin contributes its first character, one without
                        // contributes its whole name, which is how a label such as 定位 can reach
                        // the bar. Pinyin Beijing, Baoding, Chengdu give B, C.
                        List<String> abc = new ArrayList<>();//有的那些首字母 A B
                        for (City city : selectCityType) {
                            if (!TextUtils.isEmpty(city.getNamePinyin())) {
                                String c = city.getNamePinyin().charAt(0) + "";
                                if (!abc.contains(c)) {
                                    abc.add(c);
                                }
                            } else {
                                String c = city.getName() + "";
                                if (!abc.contains(c)) {
                                    abc.add(c);
                                }
                            }
                        }
                        String[] abcArray = new String[abc.size()];
                        abc.toArray(abcArray);
                        sideBar.setABC(abcArray);
                        sideBar.setTextView(layer);
                        sideBar.setOnTouchingLetterChangedListener(CitySelectActivity.this);
                        // Location starts only once the placeholder row and the cities are in
                        // place.
                        setLocation();

                    } else {
                        showNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity and keep delivering to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list and the preferences are touched from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // selectedcity carries a row position in selectCityType as a decimal string, counting the
        // location row as 0; the chosen city's id, name and code are saved and region_name is
        // cleared.
        if (event.getMsg().equals("selectedcity")) {
            int position = Integer.parseInt(event.getNum());
            City city = selectCityType.get(position);
            SPUtils.putString(mContext, "region_name", "");
            EventBus.getDefault().post(new RefreshEvent("refreshMovie"));
            EventBus.getDefault().post(new RefreshEvent("refreshCinema"));
            SPUtils.putString(mContext, "city_id", city.getId() + "");
            SPUtils.putString(mContext, "city_name", city.getName() + "");
            SPUtils.putString(mContext, "city_code", city.getCityCode() + "");
            finish();
        } else if (event.getMsg().equals("selectedLocationcity")) {
            // selectedLocationcity carries a city name instead; the first entry in cities with
            // exactly that name is saved. With no match nothing is written and the screen stays
            // open.
            String city_name = event.getNum();
            for (int i = 0; i < cities.size(); i++) {
                if (city_name.equals(cities.get(i).getName())) {
                    SPUtils.putString(mContext, "city_id", cities.get(i).getId() + "");
                    SPUtils.putString(mContext, "city_name", cities.get(i).getName() + "");
                    SPUtils.putString(mContext, "city_code", cities.get(i).getCityCode() + "");
                    SPUtils.putString(mContext, "region_name", "");
                    EventBus.getDefault().post(new RefreshEvent("refreshMovie"));
                    EventBus.getDefault().post(new RefreshEvent("refreshCinema"));
                    finish();
                    break;
                }
            }
        }
    }

}
