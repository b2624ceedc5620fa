/*
 * Binds each membership card entry into its row: the batch name, the card number after a label
 * prefix, and the money amount as text.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.VipCardBean;

import java.util.List;

public class VipCardAdapter extends BaseQuickAdapter<VipCardBean.VipCardRespsBean, BaseViewHolder> {
    private Context context;
    public VipCardAdapter(int layoutResId, @Nullable List<VipCardBean.VipCardRespsBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipCardBean.VipCardRespsBean item) {
            helper.setText(R.id.tv_name,item.getBatch_name());
            helper.setText(R.id.tv_card_number,"卡号："+item.getCardNumber());
            // Appending an empty string turns the amount into text before it is set.
            helper.setText(R.id.tv_price,item.getMoney()+"");
    }
}
