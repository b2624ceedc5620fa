/*
 * Lists the showtimes of one cinema and movie with start and end time, screen type, hall and
 * price. setData swaps the list and also supplies the voucher mode and the cinema and movie ids
 * that the discount request needs. In voucher mode, getView leaves the price to setMatchings,
 * which posts one JSON request per bind. Each ViewHolder records the bean it last showed, and the
 * callbacks compare against it by reference.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.bean.CinemaMovieScheduleBean;
import com.miromex.cinemapos.bean.SeatActiveBean;
import com.miromex.cinemapos.bean.SeatActiveRequestBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Showtime list. With isvoucher set, each bound row sends a discount request and replaces its
 * price text when the answer arrives, if the row still shows that showtime.
 */
public class SessionsAdapter extends BaseAdapter {
    private List<CinemaMovieScheduleBean> cinemaMovieScheduleBeans;
    private Context context;
    /**
     * Decides whether getView prices a row locally or through a discount request.
     */
    private boolean isvoucher = false;
    /**
     * Shared by the callbacks of all rows; it holds the most recently parsed response.
     */
    private SeatActiveBean seatActiveBean;
    private String movie_id, cinema_id;

    public SessionsAdapter(Context context, List<CinemaMovieScheduleBean> cinemaMovieScheduleBeans) {
        this.cinemaMovieScheduleBeans = cinemaMovieScheduleBeans;
        this.context = context;
    }

    /**
     * The list is kept by reference. cinemaid and movieid are used only when isvoucher is true.
     */
    public void setData(List<CinemaMovieScheduleBean> cinemaMovieScheduleBeans, boolean isvoucher, String cinemaid, String movieid) {
        this.cinemaMovieScheduleBeans = cinemaMovieScheduleBeans;
        this.isvoucher = isvoucher;
        this.movie_id = movieid;
        this.cinema_id = cinemaid;
        notifyDataSetChanged();
    }

    /**
     * Clears the list held by reference, which is the caller's own list from the constructor or
     * setData.
     */
    public void emptyData() {
        cinemaMovieScheduleBeans.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cinemaMovieScheduleBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return cinemaMovieScheduleBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_sessions, null);
            viewHolder = new ViewHolder();
            viewHolder.showStartTiem = (TextView) convertView.findViewById(R.id.show_start_tiem);
            viewHolder.showEndTiem = (TextView) convertView.findViewById(R.id.show_end_tiem);
            viewHolder.goupiaoImage = (ImageView) convertView.findViewById(R.id.goupiao_image);
            viewHolder.showPrice = (TextView) convertView.findViewById(R.id.show_price);
            viewHolder.showLangue = (TextView) convertView.findViewById(R.id.show_langue);
            viewHolder.showTing = (TextView) convertView.findViewById(R.id.show_ting);
            viewHolder.text_voucher = (TextView) convertView.findViewById(R.id.text_voucher);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recorded before any request starts, so that a callback can tell whether this row still
        // shows its showtime.
        viewHolder.bean = cinemaMovieScheduleBeans.get(position);
        viewHolder.showStartTiem.setText(cinemaMovieScheduleBeans.get(position).getStartTime());
        viewHolder.showEndTiem.setText(cinemaMovieScheduleBeans.get(position).getEndTime() + "散场");
        viewHolder.showLangue.setText(cinemaMovieScheduleBeans.get(position).getScreenType());
        viewHolder.showTing.setText(cinemaMovieScheduleBeans.get(position).getHallName());
        // In voucher mode the price is not set here. A recycled row shows its previous price until
        // the callback answers.
        if (isvoucher) {
            setMatchings(cinemaMovieScheduleBeans.get(position),viewHolder);
        } else {

            // Whole prices drop the decimals: 35.0 is shown as "35" and 35.5 as "35.5", each
            // followed by the currency suffix.
            if ((cinemaMovieScheduleBeans.get(position).getPrice() % 1) == 0) {
                viewHolder.showPrice.setText(((int) cinemaMovieScheduleBeans.get(position).getPrice()) + "元");
            } else {
                viewHolder.showPrice.setText(cinemaMovieScheduleBeans.get(position).getPrice() + "元");
            }
            viewHolder.text_voucher.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView showStartTiem;
        private TextView showEndTiem;
        private ImageView goupiaoImage;
        private TextView showPrice, showLangue, showTing;
        private TextView text_voucher;
        private CinemaMovieScheduleBean bean;
    }

    /**
     * Builds the discount request for one seat of this showtime and sends it. The callbacks then
     * update this holder's price and voucher label.
     */
    private void setMatchings(final CinemaMovieScheduleBean cinemaMovieScheduleBean, final ViewHolder viewHolder) {
        SeatActiveRequestBean seatActiveRequestBean = new SeatActiveRequestBean();
        seatActiveRequestBean.setCinemaId(cinema_id);
        seatActiveRequestBean.setMovieId(movie_id);
        // The amount is in cents, rounded: 35.5 becomes 3550 and 32.3 becomes 3230.
        seatActiveRequestBean.setOrderAmount((int) Math.round(cinemaMovieScheduleBean.getPrice() * 100));
        seatActiveRequestBean.setQuantity(1);
        seatActiveRequestBean.setScheduleId(cinemaMovieScheduleBean.getPlanId());
        // The request body is sent as JSON with a "Token" header taken from the stored login.
        final String json = GsonUtil.toJson(seatActiveRequestBean);
        OkHttpUtils
                .postString()
                .url(UrlConstant.GETACTIVE)
                .addHeader("Token", SPUtils.getToken())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A row reused for another showtime meanwhile is left to that one's request.
                        if (viewHolder.bean != cinemaMovieScheduleBean) return;
                        if ((cinemaMovieScheduleBean.getPrice() % 1) == 0) {
                            viewHolder.showPrice.setText(((int) cinemaMovieScheduleBean.getPrice()) + "元");
                        } else {
                            viewHolder.showPrice.setText(cinemaMovieScheduleBean.getPrice() + "元");
                        }
                        viewHolder.text_voucher.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (viewHolder.bean != cinemaMovieScheduleBean) return;
                        try {
                            // An empty response changes nothing, so the row keeps whatever price
                            // it showed before.
                            if (!EmptyUtils.isEmpty(response)) {
                                seatActiveBean = GsonUtil.fromJson(response, SeatActiveBean.class);
                                if (!EmptyUtils.isEmpty(seatActiveBean)) {
                                    // The discount comes back in cents and is divided by 100.0.
                                    // For example, 3000 is shown as "30.0", keeping the ".0" that
                                    // the local format drops.
                                    viewHolder.showPrice.setText((seatActiveBean.getDiscountAmount() / 100.0) + "元");
                                    viewHolder.text_voucher.setVisibility(View.VISIBLE);
                                } else {
                                    if ((cinemaMovieScheduleBean.getPrice() % 1) == 0) {
                                        viewHolder.showPrice.setText(((int) cinemaMovieScheduleBean.getPrice()) + "元");
                                    } else {
                                        viewHolder.showPrice.setText(cinemaMovieScheduleBean.getPrice() + "元");
                                    }
                                    viewHolder.text_voucher.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            // A response that fails to parse is logged, and the price text is left
                            // as it was.
                            e.printStackTrace();
                        }

                    }
                });
    }
}
