/*
 * Shows region names as selectable chips. The entry equal to the name given at construction gets
 * red text and the selected background; all other entries get grey text and the normal background.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;

import java.util.List;

public class RegionNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private String region_name;

    public RegionNameAdapter(int layoutResId, @Nullable List<String> data, Context context, String regionName) {
        super(layoutResId, data);
        this.context = context;
        this.region_name = regionName;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView regionName = helper.getView(R.id.regionName);
        regionName.setText(item);
        // region_name must be non-null because equals is called on it. The match is exact and
        // case-sensitive.
        if (region_name.equals(item)) {
            regionName.setTextColor(Color.parseColor("#ff0000"));
            regionName.setBackgroundResource(R.drawable.shap_region_selected);
        } else {
            regionName.setTextColor(Color.parseColor("#999999"));
            regionName.setBackgroundResource(R.drawable.shape_region_name);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only delegates to the base class.
        super.onBindViewHolder(holder, position);

    }
}
