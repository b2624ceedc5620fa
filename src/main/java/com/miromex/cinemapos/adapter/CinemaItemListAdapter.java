/*
 * Binds each Cinema to a list row showing its name, lowest price, address and distance in km, and
 * hides a divider on one row.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.Cinema;

import java.util.List;

public class CinemaItemListAdapter extends BaseQuickAdapter<Cinema,BaseViewHolder> {
   private Context context;
    public CinemaItemListAdapter(int layoutResId, @Nullable List<Cinema> data,Context context) {
        super(layoutResId, data);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Cinema item) {
        helper.setText(R.id.text_cienam_name,item.getName());
        // Whole-number prices drop the decimal part, so 35.0 is shown as "35" and 35.5 is shown as
        // "35.5".
        if (item.getMinPrice() %1.0 == 0.0){
            helper.setText(R.id.text_cinema_movie_price,""+(int)item.getMinPrice());
        }else {
            helper.setText(R.id.text_cinema_movie_price,""+item.getMinPrice());
        }
        helper.setText(R.id.text_cienam_adress,item.getAddress());
        helper.setText(R.id.text_cienam_juli,item.getDistance()+"km");
        // The divider is hidden only for the item whose index in the data equals getItemCount()
        // minus 2. With 5 counted rows, that is index 3.
        if (getData().indexOf(item) == getItemCount()-2){
            helper.setGone(R.id.linview,false);
        }else {
            helper.setGone(R.id.linview,true);
        }

    }
}
