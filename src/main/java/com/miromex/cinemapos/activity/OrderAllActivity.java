/*
 * Shows the user's ticket orders in up to three sections (unpaid, paid and refunded), filtered by
 * the "order" extra. onCreate reads that extra and sets the title, binds the views, wires the
 * retry to getOrder and then fetches. The fetch posts with the stored token, parses a JSON array
 * into TicketOrderBean objects and routes each by status into one of three lists the activity
 * holds. setView then hides empty sections, sorts the paid and refunded lists by descending order
 * time, and gives each non-empty section its own ItemAdapter. Taps open the detail screen for paid
 * and refunded rows and SureOrderActivity for unpaid ones.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.TicketOrderBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ui.ListViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAllActivity extends BaseActivity {

    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private LinearLayout unpayLin;
    private ListViewUtils unpayList;
    private LinearLayout alreadepayLin;
    private ListViewUtils alreadepayList;
    private LinearLayout tuikuanLin;
    private ListViewUtils tuikuanList;
    /**
     * These three lists are filled by getOrder and read by setView and the item-click listeners;
     * the adapters hold these same list objects, so a list position matches a row position.
     */
    private List<TicketOrderBean> ticketOrderBeanList_unpay = new ArrayList<>();
    private List<TicketOrderBean> ticketOrderBeanList_alrear_pay = new ArrayList<>();
    private List<TicketOrderBean> ticketOrderBeanList_tuikuan = new ArrayList<>();
    /**
     * View filter from the "order" extra, expected as "all", "pay", "tuikuan" or "unpay"; it
     * decides both the title and which statuses getOrder keeps.
     */
    private String order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_all);
        getConfig();
        initView();
        // A retry from the error view runs getOrder again.
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
                getOrder();
            }
        });
        getOrder();
    }

    private void getConfig() {
        // Defaults to "all" when the extra has no "order" key. A value outside the four handled
        // ones sets no title, and getOrder then keeps no order at all, so the screen ends in the
        // no-data state.
        order = getIntent().getExtras().getString("order", "all");
        if (order.equals("all")) {
            initTitle("全部订单", null, null);
        } else if (order.equals("pay")) {
            initTitle("已付款订单", null, null);
        } else if (order.equals("tuikuan")) {
            initTitle("退款订单", null, null);
        } else if (order.equals("unpay")) {
            initTitle("待付款订单", null, null);
        }
    }

    /**
     * 获取订单数据
     */
    private void getOrder() {
        showLoading();
        // Posts with the saved token as the "token" header and no body parameters; the callback
        // parses the reply and then picks one of three screen states.
        OkHttpUtils
                .post()
                .url(UrlConstant.ORDER)
                .addHeader("token", SPUtils.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request shows the no-data state, while an empty body below
                        // shows the error state.
                        showNoData();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!EmptyUtils.isEmpty(response)) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = new JSONArray(response);
                                // An empty array means no orders and goes to the no-data state.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        TicketOrderBean ticketOrderBean = GsonUtil.fromJson(jsonObject.toString(), TicketOrderBean.class);
                                        // Routing by status: 2 goes to unpaid, 8 to refunded, 4 is
                                        // dropped and every other value counts as paid, each kept
                                        // only when the filter is "all" or names that section. For
                                        // example, with order "pay" a status 2 order is skipped
                                        // and a status 1 order lands in the paid list.
                                        if (ticketOrderBean.getStatus() == 2) {//待付款
                                            if (order.equals("all") || order.equals("unpay")) {
                                                ticketOrderBeanList_unpay.add(ticketOrderBean);
                                            }
                                        } else if (ticketOrderBean.getStatus() == 8) { //退款
                                            if (order.equals("all") || order.equals("tuikuan")) {
                                                ticketOrderBeanList_tuikuan.add(ticketOrderBean);
                                            }
                                        } else {
                                            if (ticketOrderBean.getStatus() == 4) {
                                                //状态为4的订单不显示
                                            } else {
                                                if (order.equals("all") || order.equals("pay")) {
                                                    ticketOrderBeanList_alrear_pay.add(ticketOrderBean);
                                                }

                                            }
                                        }
                                    }
                                    // All three lists can stay empty even for a non-empty array,
                                    // when the filter or status 4 excluded every order.
                                    if (EmptyUtils.isEmpty(ticketOrderBeanList_unpay) && EmptyUtils.isEmpty(ticketOrderBeanList_alrear_pay) && EmptyUtils.isEmpty(ticketOrderBeanList_tuikuan)) {
                                        showNoData();
                                    } else {
                                        // The lists are complete before setView runs, which
                                        // matters because setView reads their sizes to decide
                                        // which sections to hide.
                                        setView();
                                        hideErrorAndLoading();
                                    }
                                } else {
                                    showNoData();
                                }

                            } catch (JSONException e) {
                                // A reply that is not a list, such as an error object, offers the retry.
                                showError();
                                e.printStackTrace();
                            }
                        } else {
                            showError();
                        }
                    }
                });
    }

    /**
     * 设置数据
     */
    private void setView() {

        // An empty section is hidden, so a filtered view such as "pay" hides the other two
        // sections this way.
        if (ticketOrderBeanList_unpay.size() == 0) {
            unpayLin.setVisibility(View.GONE);
        } else {
            // Unpaid orders keep the order of the reply; only the paid and refunded lists are
            // sorted.
            ItemAdapter unpayAdapter = new ItemAdapter();
            unpayAdapter.setData(ticketOrderBeanList_unpay, 0);
            unpayList.setAdapter(unpayAdapter);
        }
        if (ticketOrderBeanList_alrear_pay.size() == 0) {
            alreadepayLin.setVisibility(View.GONE);
        } else {
            // Descending by getOrderTime: swapping the arguments of compareTo puts the greater
            // time first.
            Collections.sort(ticketOrderBeanList_alrear_pay, new Comparator<TicketOrderBean>() {
                @Override
                public int compare(TicketOrderBean o1, TicketOrderBean o2) {
                    return o2.getOrderTime().compareTo(o1.getOrderTime());
                }
            });
            ItemAdapter alreadepayAdapter = new ItemAdapter();
            // Type 1 gives each row the paid-section heading; 0 and 2 serve the unpaid and
            // refunded sections.
            alreadepayAdapter.setData(ticketOrderBeanList_alrear_pay, 1);
            alreadepayList.setAdapter(alreadepayAdapter);
        }
        if (ticketOrderBeanList_tuikuan.size() == 0) {
            tuikuanLin.setVisibility(View.GONE);
        } else {
            Collections.sort(ticketOrderBeanList_tuikuan, new Comparator<TicketOrderBean>() {
                @Override
                public int compare(TicketOrderBean o1, TicketOrderBean o2) {
                    return o2.getOrderTime().compareTo(o1.getOrderTime());
                }
            });
            ItemAdapter tuikuanAdapter = new ItemAdapter();
            tuikuanAdapter.setData(ticketOrderBeanList_tuikuan, 2);
            tuikuanList.setAdapter(tuikuanAdapter);
        }
        // The position passed in indexes the same list the adapter shows, because setData keeps
        // the passed list and the sort ran before the adapter was set.
        alreadepayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("tickets_no", ticketOrderBeanList_alrear_pay.get(position).getTicketNo());
                readyGo(OrderDetailActivity.class,bundle);
            }
        });

        tuikuanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("tickets_no", ticketOrderBeanList_tuikuan.get(position).getTicketNo());
                readyGo(OrderDetailActivity.class,bundle);
            }
        });

        unpayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unpaid rows open SureOrderActivity with no extras, so the tapped order is not
                // passed on.
                readyGo(SureOrderActivity.class);

            }
        });
    }


    /**
     * Backs one section list: setData swaps in the list and a type code that picks the heading
     * text, and getView fills one row per order.
     */
    class ItemAdapter extends BaseAdapter {
        private List<TicketOrderBean> list = new ArrayList<>();
        private int type;

        public void setData(List<TicketOrderBean> data, int type) {
            // Keeps the caller's list itself, not a copy, so the activity's list and this adapter
            // share the same items and order.
            this.list = data;
            this.type = type;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and looks up the child views only for a new row; a recycled row reuses the
            // holder stored as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_adpter, null);
                viewHolder = new ViewHolder();
                viewHolder.imageMovie = (ImageView) convertView.findViewById(R.id.image_movie);
                viewHolder.imageView_tag = (ImageView) convertView.findViewById(R.id.imageView_tag);
                viewHolder.movieName = (TextView) convertView.findViewById(R.id.movie_name);
                viewHolder.movieTiem = (TextView) convertView.findViewById(R.id.movie_tiem);
                viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
                viewHolder.movieCinemaName = (TextView) convertView.findViewById(R.id.movie_cinema_name);
                viewHolder.movieCinemaTing = (TextView) convertView.findViewById(R.id.movie_cinema_ting);
                viewHolder.textView14 = (TextView) convertView.findViewById(R.id.textView14);
                viewHolder.viewLine = convertView.findViewById(R.id.view_line);
                viewHolder.orderPay = (TextView) convertView.findViewById(R.id.order_pay);
                viewHolder.orderDetail = (TextView) convertView.findViewById(R.id.order_detail);
                viewHolder.moviePrice = (TextView) convertView.findViewById(R.id.movie_price);
                viewHolder.textView17 = (TextView) convertView.findViewById(R.id.textView17);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Loads the order's small banner as a bitmap, showing the placeholder until it
            // arrives.
            Glide.with(mContext)
                    .load(list.get(position).getBannervsmallurl())
                    .asBitmap()
                    .placeholder(R.mipmap.ic_film_placeholder)
                    .into(viewHolder.imageMovie);

            // Status 2 shows the pay action and every other status the detail action, set both
            // ways so a recycled row does not keep the previous state.
            if (list.get(position).getStatus() == 2) {
                viewHolder.orderPay.setVisibility(View.VISIBLE);
                viewHolder.orderDetail.setVisibility(View.GONE);
            } else {
                viewHolder.orderPay.setVisibility(View.GONE);
                viewHolder.orderDetail.setVisibility(View.VISIBLE);
            }

            // Joins name and quantity, e.g. a quantity of 2 gives the name followed by " 2张"; the
            // next line appends the screen type in parentheses after the start time.
            viewHolder.movieName.setText(list.get(position).getMovieName() + " " + list.get(position).getQuantity() + "张");
            viewHolder.movieTiem.setText(list.get(position).getStart_time() + "(" + list.get(position).getScreen_type() + ")");
            viewHolder.movieCinemaName.setText(list.get(position).getCinemaName());
            viewHolder.movieCinemaTing.setText(list.get(position).getHallName() + " " + list.get(position).getSeatName());
            // Appending "" makes the argument a String whatever type the getter returns, so the
            // CharSequence overload of setText is used.
            viewHolder.moviePrice.setText(list.get(position).getTotalDiscountPrice() + "");

            // The heading comes from the section type given to setData, not from the row's own
            // status.
            if (type == 0) {
                viewHolder.text_title.setText("待付款订单");
            } else if (type == 1) {
                viewHolder.text_title.setText("已付款订单");
            } else {
                viewHolder.text_title.setText("退款订单");
            }
            // Status tag icons: 5, 7, 1 and 8 each have an image. Other statuses show none, also
            // in a recycled row.
            if (list.get(position).getStatus() == 5) {
                viewHolder.imageView_tag.setImageResource(R.drawable.chupiaoshibai);
            } else if (list.get(position).getStatus() == 7) {
                viewHolder.imageView_tag.setImageResource(R.drawable.zhengzchupiao);
            } else if (list.get(position).getStatus() == 1) {
                viewHolder.imageView_tag.setImageResource(R.drawable.chupiaochenggong);
            } else if (list.get(position).getStatus() == 8) {
                viewHolder.imageView_tag.setImageResource(R.drawable.yituikuan);
            } else {
                viewHolder.imageView_tag.setImageDrawable(null);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            ImageView imageMovie;
            ImageView imageView_tag;
            TextView movieName;
            TextView movieTiem;
            TextView text_title;
            TextView movieCinemaName;
            TextView movieCinemaTing;
            TextView textView14;
            View viewLine;
            TextView orderPay;
            TextView orderDetail;
            TextView moviePrice;
            TextView textView17;
        }
    }


    /**
     * Binds the section views that setView hides or fills; it runs in onCreate before getOrder
     * starts the request.
     */
    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        unpayLin = (LinearLayout) findViewById(R.id.unpay_lin);
        unpayList = (ListViewUtils) findViewById(R.id.unpay_list);
        alreadepayLin = (LinearLayout) findViewById(R.id.alreadepay_lin);
        alreadepayList = (ListViewUtils) findViewById(R.id.alreadepay_list);
        tuikuanLin = (LinearLayout) findViewById(R.id.tuikuan_lin);
        tuikuanList = (ListViewUtils) findViewById(R.id.tuikuan_list);
    }
}
