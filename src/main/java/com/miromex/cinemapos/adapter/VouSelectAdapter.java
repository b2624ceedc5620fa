/*
 * Binds voucher beans to rows showing name, applicable cinemas, expiry and a check box. Single
 * choice is kept through one stored position that every bind compares against. singlesel and
 * singAllUnlesel change that position and rebind the whole list, which is what unchecks the old
 * row.
 */
package com.miromex.cinemapos.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.VouchersResponseBean;

import java.util.List;

/**
 * 抵值券选择列表. At most one voucher is checked at a time; selectedPosition is -1 when none is.
 */
public class VouSelectAdapter extends BaseQuickAdapter<VouchersResponseBean, BaseViewHolder> {

    /**
     * -1 never equals a layout position, so no box is checked.
     */
    private int selectedPosition = -1;

    public VouSelectAdapter(int layoutResId, @Nullable List<VouchersResponseBean> data) {
        super(layoutResId, data);
    }

    /**
     * 单选: checks the voucher at position and unchecks the one checked before.
     */
    public void singlesel(int position) {
        // There is no range check; a position past the end of the list leaves every box unchecked.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 全部取消选中
     */
    public void singAllUnlesel() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VouchersResponseBean item) {
        helper.setText(R.id.vou_name, item.getVoucherName());
        helper.setText(R.id.vou_shuoming, item.getApplyCinemas());
        helper.setText(R.id.vou_time, "有效期至：" + item.getExpireDate());
        // Compares against the holder's layout position, so the stored position must count rows
        // the same way.
        helper.setChecked(R.id.check_vou_item, helper.getLayoutPosition() == selectedPosition);

        // 不可用的券显示为灰色
        if (item.getValidate() != 0) {
            helper.setTextColor(R.id.vou_name, Color.parseColor("#D1D1D1"));
            helper.setTextColor(R.id.vou_shuoming, Color.parseColor("#D1D1D1"));
            helper.setTextColor(R.id.vou_time, Color.parseColor("#D1D1D1"));
        } else {
            helper.setTextColor(R.id.vou_name, Color.parseColor("#000000"));
            helper.setTextColor(R.id.vou_shuoming, Color.parseColor("#929292"));
            helper.setTextColor(R.id.vou_time, Color.parseColor("#929292"));
        }
    }
}
