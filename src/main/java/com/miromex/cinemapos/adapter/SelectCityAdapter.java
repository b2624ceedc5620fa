/*
 * Shows a City list with two row types: a located-city row for LocationCity entries and a plain
 * name row for all others. It also supplies sticky headers through StickHeaders. The view type
 * chosen in getItemViewType decides which holder is created, and onBindViewHolder relies on that
 * match for its casts. Header id and header text both come from getHeaderText. Taps post a
 * RefreshEvent on the default EventBus rather than calling a listener, so the subscriber must read
 * the same items list to turn a position back into a city.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.City;
import com.miromex.cinemapos.bean.LocationCity;
import com.miromex.cinemapos.stickheader.StickHeaders;
import com.miromex.cinemapos.utils.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 城市列表, grouped by the first letter of the pinyin. A LocationCity row shows the located city;
 * tapping it posts "selectedLocationcity" with that name. Tapping a city posts "selectedcity" with
 * its index in the items list.
 */
public class SelectCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickHeaders<SelectCityAdapter.HeaderHolder> {

    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_CITY = 1;

    private Context context;
    private List<City> items = new ArrayList<>();

    public SelectCityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list itself, so changes the caller makes to it show after notifyDataSetChanged.
     */
    public void setItems(List<City> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public City getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A LocationCity anywhere in the list gets the location row type; every other City gets
        // the name row.
        return items.get(position) instanceof LocationCity ? TYPE_LOCATION : TYPE_CITY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOCATION) {
            final LocationHolder holder = new LocationHolder(inflater.inflate(R.layout.item_select_city_location, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed, or
                    // after the data changed but before a new layout has run. The tap is dropped
                    // then rather than read a wrong index.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The cast holds because this listener is attached only to location-type
                    // holders, which are only ever bound to LocationCity items.
                    LocationCity locationCity = (LocationCity) items.get(position);
                    EventBus.getDefault().post(new RefreshEvent("selectedLocationcity", locationCity.location));
                }
            });
            return holder;
        }
        final CityHolder holder = new CityHolder(inflater.inflate(R.layout.item_select_city, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only the index is posted, for example 5 for the sixth row. The receiver must map
                // it back with getItem against the same list.
                EventBus.getDefault().post(new RefreshEvent("selectedcity", position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        City city = items.get(position);
        if (holder instanceof LocationHolder) {
            ((LocationHolder) holder).tvLocation.setText(((LocationCity) city).location);
        } else {
            ((CityHolder) holder).tvName.setText(city.getName());
        }
    }

    /**
     * Rows with the same header text share a header: the upper-case first pinyin letter, or the
     * name for an entry without pinyin (the location entry gives "定位").
     */
    @Override
    public long getHeaderId(int position) {
        // The id is the char code of the header text's first character; for example, pinyin
        // beijing gives header B and id 66. Only that first character counts, so an entry without
        // pinyin shares a header with any neighbour whose header starts with the same character.
        return getHeaderText(position).charAt(0);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_select_city_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewHolder, int position) {
        viewHolder.tvHeader.setText(getHeaderText(position));
    }

    private String getHeaderText(int position) {
        City city = items.get(position);
        String pinyin = city.getNamePinyin();
        // Null, empty or blank pinyin falls back to the name. An empty name becomes a single
        // space, so charAt(0) in getHeaderId never fails.
        if (TextUtils.isEmpty(pinyin) || TextUtils.isEmpty(pinyin.trim())) {
            return TextUtils.isEmpty(city.getName()) ? " " : city.getName();
        }
        // Trimmed first so a leading space does not become the header letter. Locale.ROOT keeps
        // the upper-case mapping the same whatever the device locale is.
        return pinyin.trim().substring(0, 1).toUpperCase(Locale.ROOT);
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        CityHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_city_name);
        }
    }

    static class LocationHolder extends RecyclerView.ViewHolder {
        TextView tvLocation;

        LocationHolder(View itemView) {
            super(itemView);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location_city);
        }
    }

    /**
     * Public because it is the type argument this public adapter exposes through StickHeaders.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;

        HeaderHolder(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.tv_city_header);
        }
    }
}
