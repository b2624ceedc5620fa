package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.City;

import java.util.List;

/**
 * 城市搜索结果. Tapping a row reports its position in the result list to the listener.
 */
public class ReachCityResultAdapter extends RecyclerView.Adapter<ReachCityResultAdapter.ViewHolder> {

    public interface ReachCityResultAdapterListener {
        void onSelected(int position);
    }

    private Context context;
    private List<City> cities;
    private ReachCityResultAdapterListener listener;

    public ReachCityResultAdapter(Context context, List<City> cities, ReachCityResultAdapterListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_city, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onSelected(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(cities.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_city_name);
        }
    }
}
