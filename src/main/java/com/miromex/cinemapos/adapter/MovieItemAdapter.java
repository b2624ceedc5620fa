/*
 * Fills a ListView with movie rows showing poster, name, score or opening date, director, actor, a
 * format badge and an action button. Three setters replace the rows, the activity ids and the
 * want-to-see ids, and each one calls notifyDataSetChanged so that getView redraws with the new
 * data. getView reads those ids to show the activity marker and to pick the button image. A button
 * click opens login, sends a want-to-see toggle, or opens the cinema details screen. After a
 * toggle succeeds it posts a RefreshEvent, and the button image only changes once setWantMovieData
 * is called again with reloaded data.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.bean.ActiveBean;
import com.miromex.cinemapos.bean.HotMovieBean;
import com.miromex.cinemapos.bean.WantMovieBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Movie list adapter. Besides the movie rows it keeps two lookups that getView reads: activity
 * movie ids (movies, or the all flag) and want-to-see movie ids (wantmovies).
 */
public class MovieItemAdapter extends BaseAdapter {
    /**
     * Ids are stored as strings because getView and the click handler compare them with getId() +
     * "".
     */
    List<String> movies = new ArrayList<>();
    /**
     * Rebuilt from scratch by setWantMovieData. It may hold the same id more than once, which
     * contains() and the click loop both tolerate.
     */
    List<String> wantmovies = new ArrayList<>();
    /**
     * The constructor and setData keep the caller's list itself, not a copy, so getCount and
     * getView always read that list.
     */
    private List<HotMovieBean> hotMovieBeans = new ArrayList<>();
    private List<ActiveBean> activeBeans = new ArrayList<>();
    private ImageView imageView, imageView3, imageView4;
    private TextView textView2, textView6, textView7, textView8, textView9, textView10;

    private int width = 0, height = 0;
    private Context context;
    /**
     * When true, every row shows the activity marker and movies is not consulted.
     */
    private boolean all = false;
    /**
     * One field shared by the click handlers of all rows. Each click recomputes it before sending,
     * and the success callback flips it.
     */
    private String status = "1";
    private WantMovieBean wantMovieData;

    /**
     * The list must be non-null, because getCount calls size() on it without a check.
     */
    public MovieItemAdapter(Context context, List<HotMovieBean> hotMovieBeans) {
        this.context = context;
        this.hotMovieBeans = hotMovieBeans;
    }

    /**
     * A null argument is ignored, so the rows already shown stay in place.
     */
    public void setData(List<HotMovieBean> hotMovieBeans) {
        if (hotMovieBeans != null) {
            this.hotMovieBeans = hotMovieBeans;
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the activity movie ids and the all flag. A null list leaves the current state; an
     * empty one clears the markers.
     */
    public void setActiviteData(List<ActiveBean> activeBeans) {
        if (activeBeans != null) {
            this.activeBeans = activeBeans;
            movies.clear();
            all = false;
            if (activeBeans.size() > 0) {
                for (int i = 0; i < activeBeans.size(); i++) {
                    // A rule whose movie and cinema operands are both NOT_IN turns the marker on
                    // for every row. A rule with only the cinema operand NOT_IN adds the ids from
                    // its movies value, read as a JSON array. For example, the value ["12","40"]
                    // adds "12" and "40". Rules whose cinema operand is not NOT_IN add nothing.
                    if (activeBeans.get(i).getMovies().getOperand().equals("NOT_IN") &&
                            activeBeans.get(i).getCinemas().getOperand().equals("NOT_IN")) {
                        all = true;
                    } else {
                        if (activeBeans.get(i).getCinemas().getOperand().equals("NOT_IN")) {
                            try {
                                // If a value is malformed, the error is logged and that rule is
                                // skipped. Ids added before the failure stay in the list.
                                JSONArray jsonArray = new JSONArray(activeBeans.get(i).getMovies().getValue());
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    movies.add(jsonArray.getString(j));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setWantMovieData(WantMovieBean wantMovieData) {
        if (wantMovieData != null) {
            // The list is cleared first so that ids no longer wanted are dropped. A null bean
            // returns before this point and keeps the old ids.
            wantmovies.clear();
            this.wantMovieData = wantMovieData;
            if (wantMovieData.getList() != null && wantMovieData.getList().size() > 0) {
                for (int i = 0; i < wantMovieData.getList().size(); i++) {
                    for (int j = 0; j < wantMovieData.getList().get(i).getMovies().size(); j++) {
                        // Ids from every group are flattened into one list.
                        wantmovies.add(wantMovieData.getList().get(i).getMovies().get(j).getId() + "");
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the movie id rather than the bean.
        return hotMovieBeans.get(position).getId();
    }

    @Override
    public int getCount() {
        return hotMovieBeans.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row keeps the previous row's state, which is why the blocks below set
        // visibility and text in both their branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_movie_adpter_copy, null);
            viewHolder = new ViewHolder();
            viewHolder.movieImg = (ImageView) convertView.findViewById(R.id.movie_img);
            viewHolder.movieNam = (TextView) convertView.findViewById(R.id.movie_nam);
            viewHolder.showMark = (ImageView) convertView.findViewById(R.id.show_mark);
            viewHolder.directorText = (TextView) convertView.findViewById(R.id.director_text);
            viewHolder.textView8 = (TextView) convertView.findViewById(R.id.textView8);
            viewHolder.scoreShow = (TextView) convertView.findViewById(R.id.score_show);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.score_text);
            viewHolder.actorText = (TextView) convertView.findViewById(R.id.actor_text);
            viewHolder.goupiaoImg = (ImageView) convertView.findViewById(R.id.goupiao_text);
            viewHolder.score_lin = (LinearLayout) convertView.findViewById(R.id.score_lin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (all) {
            viewHolder.textView8.setVisibility(View.VISIBLE);
        } else {
            // Marks the row only when its id came from a cinema-NOT_IN rule in setActiviteData.
            String id = hotMovieBeans.get(position).getId() + "";
            if (movies.contains(id)) {
                viewHolder.textView8.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textView8.setVisibility(View.GONE);
            }
        }
        Glide.with(context)
                .load(hotMovieBeans.get(position).getBackground_picture())
                .asBitmap()//强制Glide返回一个Bitmap对象
                .placeholder(R.mipmap.ic_film_placeholder)
                .into(viewHolder.movieImg);
        viewHolder.movieNam.setText(hotMovieBeans.get(position).getName());
        // A score of 0 counts as no score, so the score line is hidden. For example, a score of
        // 8.5 is shown as "8.5". Sale types 2 and 3 below then replace this text with the opening
        // date and show the line again.
        if (hotMovieBeans.get(position).getScore() != 0d) {
            viewHolder.score_lin.setVisibility(View.VISIBLE);
            viewHolder.scoreShow.setVisibility(View.VISIBLE);
            viewHolder.scoreText.setText(hotMovieBeans.get(position).getScore() + "");
        } else {
            viewHolder.score_lin.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(hotMovieBeans.get(position).getDirector())) {
            viewHolder.directorText.setVisibility(View.VISIBLE);
            viewHolder.directorText.setText("导演：" + hotMovieBeans.get(position).getDirector());
        } else {
            viewHolder.directorText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(hotMovieBeans.get(position).getActor())) {
            viewHolder.actorText.setVisibility(View.VISIBLE);
            viewHolder.actorText.setText("主演：" + hotMovieBeans.get(position).getActor());
        } else {
            viewHolder.actorText.setVisibility(View.GONE);
        }
        // Type 1 gets the buy image, type 2 the presale image plus the date, and type 3 the
        // want-to-see image. Any other type keeps whatever image the recycled row or the layout
        // already had.
        if (hotMovieBeans.get(position).getSaleType() == 1) {
            viewHolder.goupiaoImg.setImageResource(R.drawable.goupiao_bg);
        } else if (hotMovieBeans.get(position).getSaleType() == 2) {
            viewHolder.goupiaoImg.setImageResource(R.drawable.yushou_showmark);
            viewHolder.scoreShow.setVisibility(View.GONE);
            viewHolder.scoreText.setText(hotMovieBeans.get(position).getOpen_time() + " 上映");
            viewHolder.score_lin.setVisibility(View.VISIBLE);
        } else if (hotMovieBeans.get(position).getSaleType() == 3) {
            viewHolder.scoreShow.setVisibility(View.GONE);
            viewHolder.scoreText.setText(hotMovieBeans.get(position).getOpen_time() + " 上映");
            viewHolder.score_lin.setVisibility(View.VISIBLE);
            // Type 3 rows show the want-to-see button; the alternate image marks rows whose
            // id is in wantmovies.
            if (!EmptyUtils.isEmpty(wantmovies)) {
                viewHolder.goupiaoImg.setImageResource(R.drawable.xiangkan_bg);
                if (wantmovies.contains(hotMovieBeans.get(position).getId() + "")) {
                    viewHolder.goupiaoImg.setImageResource(R.drawable.xinangkan_un_bg);
                }
            } else {
                viewHolder.goupiaoImg.setImageResource(R.drawable.xiangkan_bg);
            }
        }
        // Only these exact strings pick an image. Any other non-empty mark leaves the badge
        // visible with the image it already had.
        if (!TextUtils.isEmpty(hotMovieBeans.get(position).getShow_mark())) {
            viewHolder.showMark.setVisibility(View.VISIBLE);
            if (hotMovieBeans.get(position).getShow_mark().equals("3D")) {
                viewHolder.showMark.setImageResource(R.drawable.d3);
            } else if (hotMovieBeans.get(position).getShow_mark().equals("IMAX3D")) {
                viewHolder.showMark.setImageResource(R.drawable.d3_showmark);
            } else if (hotMovieBeans.get(position).getShow_mark().equals("3D 中国巨幕")) {
                viewHolder.showMark.setImageResource(R.drawable.d3_ch_showmark);
            } else if (hotMovieBeans.get(position).getShow_mark().equals("2D 中国巨幕")) {
                viewHolder.showMark.setImageResource(R.drawable.d2_ch_showmark);
            } else if (hotMovieBeans.get(position).getShow_mark().equals("2D IMAX")) {
                viewHolder.showMark.setImageResource(R.drawable.d2_showmark);
            } else if (hotMovieBeans.get(position).getShow_mark().equals("2D")) {
                viewHolder.showMark.setImageResource(R.drawable.d2);
            }
        } else {
            viewHolder.showMark.setVisibility(View.GONE);
        }
        // The listener is set again on every bind so that it captures this row's position. The
        // list is read again at click time.
        viewHolder.goupiaoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotMovieBeans.get(position).getSaleType() == 3) {
                    // With no stored token, the user is sent to login and no request is made.
                    if (EmptyUtils.isEmpty(SPUtils.getToken())) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        String url = UrlConstant.WANTMOVIE;
                        // status is "2" when the movie is already wanted, else "1".
                        status = "1";
                        for (int i = 0; i < wantmovies.size(); i++) {
                            if ((hotMovieBeans.get(position).getId() + "").equals(wantmovies.get(i))) {
                                status = "2";
                                break;
                            }
                        }

                        // The movie id is sent under the key "moiveid" as it stands, and status
                        // tells the server which way to toggle.
                        OkHttpUtils.post().url(url)
                                .addHeader("token", SPUtils.getToken())
                                .addParams("moiveid", hotMovieBeans.get(position).getId() + "")
                                .addParams("status", status)
                                .build()
                                .execute(new StringCallback() {
                                    // A failed request posts no event and leaves status unchanged.
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // Flips status after success; the next click works it out
                                        // again from wantmovies. The event asks listeners to reload
                                        // the want-to-see data.
                                        if (status.equals("2")) {
                                            status = "1";
                                        } else {
                                            status = "2";
                                        }
                                        EventBus.getDefault().post(new RefreshEvent("wantmovie"));
                                    }
                                });
                    }

                } else {
                    // Every sale type other than 3 opens the details screen with the movie id as
                    // the "movieid" extra.
                    Intent intent = new Intent(context, MoviesCinemaDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("movieid", hotMovieBeans.get(position).getId() + "");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so recycled rows can skip findViewById.
     */
    class ViewHolder {
        ImageView movieImg;
        TextView movieNam;
        ImageView showMark;
        TextView directorText;
        TextView actorText;
        TextView textView8;
        TextView scoreShow;
        TextView scoreText;
        ImageView goupiaoImg;
        LinearLayout score_lin;
    }

}
