/*
 * Binds a list of hot-movie beans into reusable rows and marks which movies carry a promotion.
 * setData swaps the movie list and setActiviteData rebuilds the promotion state (`all` plus the
 * `movies` id list). Both end with notifyDataSetChanged, so getView reads the new state on the
 * next redraw. getView fills a cached ViewHolder and resets each optional view on every call,
 * because recycled rows keep whatever an earlier movie left in them. Tapping a row's goupiaoImg
 * opens MoviesCinemaDetailsActivity with that movie's id as the "movieid" string extra.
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
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.bean.ActiveBean;
import com.miromex.cinemapos.bean.HotMovieBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * List adapter for hot movies. Each row shows the poster, name, score, director, actors, a
 * sale-type button and a format mark. The promotion tag textView8 is shown for every movie while
 * `all` is set, otherwise only for movies whose id is in `movies`.
 */
public class HotMovieItemAdapter extends BaseAdapter {
    private Context context;
    private List<HotMovieBean> hotMovieBeans=new ArrayList<>();
    private int width=0;
    private  int height=0;
    private List<ActiveBean> activeBeans=new ArrayList<>();
    /**
     * Movie ids as strings, filled from the JSON value of rules in setActiviteData. getView
     * matches them against each movie id turned into text. The list is cleared on each rebuild.
     */
    List<String> movies=new ArrayList<>();
    /**
     * When true the promotion tag shows on every row and `movies` is not consulted.
     */
    private  boolean all=false;
    private ImageView imageView;
    private TextView textView2,textView6,textView7,textView8,textView9,textView10;
    private ImageView imageView3,imageView4;

    public HotMovieItemAdapter(Context context, List<HotMovieBean> hotMovieBeans){
        this.context=context;
        this.hotMovieBeans=hotMovieBeans;
    }
    /**
     * A null list is ignored and the old rows stay. Otherwise the given list itself is kept and
     * the view redrawn, so later edits to that same list show only after another
     * notifyDataSetChanged.
     */
    public void setData(List<HotMovieBean> hotMovieBeans){
        if(hotMovieBeans!=null){
            this.hotMovieBeans=hotMovieBeans;
            notifyDataSetChanged();
        }
  }
    /**
     * Rebuilds the promoted movie ids and `all` from activity rules. A rule with NOT_IN for both
     * movies and cinemas sets `all`. A rule with NOT_IN only for cinemas contributes its movie ids.
     * A null list is ignored; an empty list clears the tags.
     */
    public  void setActiviteData(List<ActiveBean> activeBeans){
        if(activeBeans!=null){
            this.activeBeans=activeBeans;
            // Both are reset before the loop so rules from an earlier call never carry into the
            // new state.
            movies.clear();
            all=false;
            if(activeBeans.size()>0){
                for (int i=0;i<activeBeans.size();i++){
                     // Rules are checked in order, and once `all` is set no later rule can clear
                     // it. A rule whose cinemas operand is not NOT_IN adds nothing.
                     if(activeBeans.get(i).getMovies().getOperand().equals("NOT_IN")&&activeBeans.get(i).getCinemas().getOperand().equals("NOT_IN")){
                         all=true;
                     }else if(activeBeans.get(i).getCinemas().getOperand().equals("NOT_IN")){
                         JSONArray jsonArray= null;
                         try {
                             // The movies value must be JSON array text; e.g. ["101","205"] adds
                             // "101" and "205". If the text is not a valid array, the exception is
                             // logged, this rule adds nothing and the loop goes on with the next
                             // rule.
                             jsonArray = new JSONArray(activeBeans.get(i).getMovies().getValue());
                             for (int j=0;j<jsonArray.length();j++){
                                 movies.add(jsonArray.getString(j));
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                     }
                }
            }
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return hotMovieBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the movie's id rather than the bean, so callers of getItem receive the id.
        return hotMovieBeans.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            // Rows are inflated only when no recycled view is offered. The holder is then stored
            // as the view's tag, so later calls skip the findViewById lookups.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_movie_adpter_copy,null);
                holder=new ViewHolder();
                holder.movieImg= (ImageView) convertView.findViewById(R.id.movie_img);
                holder.movieNam= (TextView) convertView.findViewById(R.id.movie_nam);
                holder.showMark= (ImageView) convertView.findViewById(R.id.show_mark);
                holder.directorText= (TextView) convertView.findViewById(R.id.director_text);
                holder.textView8= (TextView) convertView.findViewById(R.id.textView8);
                holder.scoreShow= (TextView) convertView.findViewById(R.id.score_show);
                holder.scoreText= (TextView) convertView.findViewById(R.id.score_text);
                holder.actorText= (TextView) convertView.findViewById(R.id.actor_text);
                holder.goupiaoImg= (ImageView) convertView.findViewById(R.id.goupiao_text);
                holder.score_lin= (LinearLayout) convertView.findViewById(R.id.score_lin);
                holder.textView8.setTag(position);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
        // Both branches set visibility explicitly, since a recycled row may still show the tag
        // from an earlier movie.
        if(all){
            holder.textView8.setVisibility(View.VISIBLE);
        }else{
            // The id is turned into text to match the strings parsed from JSON; e.g. id 205
            // becomes "205".
            String id=hotMovieBeans.get(position).getId()+"";
            if(movies.contains(id)){
                holder.textView8.setVisibility(View.VISIBLE);
            }else{
                holder.textView8.setVisibility(View.GONE);
            }
        }
         Glide.with(context).load(hotMovieBeans.get(position).getBackground_picture()).asBitmap().placeholder(R.mipmap.ic_film_placeholder).into(holder.movieImg);
        holder.movieNam.setText(hotMovieBeans.get(position).getName());
         // A score of exactly 0.0 hides the score row. Any other value shows it with the number as
         // text; e.g. 8.5 shows "8.5".
         if(hotMovieBeans.get(position).getScore()!= 0.0){
             holder.score_lin.setVisibility(View.VISIBLE);
             holder.scoreShow.setVisibility(View.VISIBLE);
             holder.scoreText.setText(hotMovieBeans.get(position).getScore()+"");
         }else{
            holder.score_lin.setVisibility(View.GONE);
         }
        if(!TextUtils.isEmpty(hotMovieBeans.get(position).getDirector())){
            holder.directorText.setVisibility(View.VISIBLE);
            holder.directorText.setText("导演："+hotMovieBeans.get(position).getDirector());
        }else{
            holder.directorText.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(hotMovieBeans.get(position).getActor())){
            holder.actorText.setVisibility(View.VISIBLE);
            holder.actorText.setText("主演："+hotMovieBeans.get(position).getActor());
        }else{
            holder.actorText.setVisibility(View.GONE);
        }
        // This runs after the score step, so sale type 2 overrides it: the row is shown again with
        // the open time plus " 上映" and scoreShow hidden, even when the score was 0.0. Sale types
        // other than 1 to 3 leave goupiaoImg with whatever image it already had.
        if(hotMovieBeans.get(position).getSaleType()==1){
            holder.goupiaoImg.setImageResource(R.drawable.goupiao_bg);
        }else if(hotMovieBeans.get(position).getSaleType()==2){
            holder.goupiaoImg.setImageResource(R.drawable.yushou_showmark);
            holder.scoreShow.setVisibility(View.GONE);
            holder.scoreText.setText(hotMovieBeans.get(position).getOpen_time()+" 上映");
           holder.score_lin.setVisibility(View.VISIBLE);
        }else if(hotMovieBeans.get(position).getSaleType()==3){
            holder.goupiaoImg.setImageResource(R.drawable.xiangkan_bg);
        }
         //显示showmark标签
        if(!TextUtils.isEmpty(hotMovieBeans.get(position).getShow_mark())){
            holder.showMark.setVisibility(View.VISIBLE);
            if(hotMovieBeans.get(position).getShow_mark().equals("3D")){
                holder.showMark.setImageResource(R.drawable.d3);
            }else if(hotMovieBeans.get(position).getShow_mark().equals("IMAX3D")){
                holder.showMark.setImageResource(R.drawable.d3_showmark);
            }else if(hotMovieBeans.get(position).getShow_mark().equals("3D 中国巨幕")){
                holder.showMark.setImageResource(R.drawable.d3_ch_showmark);
            }else if(hotMovieBeans.get(position).getShow_mark().equals("2D 中国巨幕")){
                holder.showMark.setImageResource(R.drawable.d2_ch_showmark);
            }else if(hotMovieBeans.get(position).getShow_mark().equals("2D IMAX")){
                holder.showMark.setImageResource(R.drawable.d2_showmark);
            }else if(hotMovieBeans.get(position).getShow_mark().equals("2D")){
                holder.showMark.setImageResource(R.drawable.d2);
            }
        }else{
            holder.showMark.setVisibility(View.GONE);
        }



        // A new listener is set on each bind so it captures the current position. Without this, a
        // recycled row would still open the movie it showed before.
        holder.goupiaoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,MoviesCinemaDetailsActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("movieid",""+hotMovieBeans.get(position).getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
    /**
     * Caches a row's child views; one instance lives in the tag of each inflated row.
     */
    class ViewHolder{
        ImageView movieImg;
        TextView movieNam;
        ImageView showMark;
        TextView directorText;
        TextView textView8;
        TextView scoreShow;
        TextView scoreText;
        TextView actorText;
        ImageView goupiaoImg;
        LinearLayout score_lin;

    }
}
