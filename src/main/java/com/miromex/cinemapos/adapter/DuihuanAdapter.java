/*
 * Lists vouchers with a checkbox on each and caps how many can be checked at the ticket count. map
 * holds the checked state for each position. The constructor fills it with false for every item,
 * convert reads it to set each checkbox, and selectedOrUnchecked, getSelectedPosition and
 * singAllUnlesel change or read it. All lookups unbox map.get directly, so only positions that
 * existed when the adapter was built can be used.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.VouchersResponseBean;
import com.miromex.cinemapos.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DuihuanAdapter extends BaseQuickAdapter<VouchersResponseBean, BaseViewHolder> {
    /**
     * Keys are 0 to data.size()-1 as created in the constructor. The loops below rely on that
     * range being contiguous.
     */
    public HashMap<Integer,Boolean> map = new HashMap<Integer, Boolean>();

    private Context context;

    /**
     * Unchecking is always allowed. Checking counts the boxes already checked and refuses if one
     * more would exceed ticket_num. For example, with ticket_num 2 and two checked, a third tap
     * shows a toast and the box stays unchecked.
     */
    public void selectedOrUnchecked(int position,int ticket_num) {
        if (map.get(position)) {
            map.put(position, false);
        } else {
            int selectedCount = 0;
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i)) {
                    selectedCount += 1;
                }
            }
            if (selectedCount+1 > ticket_num){
                ToastUtils.toastShow(context,"您购买了"+ticket_num+"张电影票，只能使用"+ticket_num+"张兑换券");
            }else {
                map.put(position, true);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Returns checked positions in ascending order, because it walks keys from 0 upward.
     */
    public List<Integer> getSelectedPosition() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < map.size(); i++) {
            if (map.get(i)) {
                list.add(i);
            }
        }
        return list;
    }

    public void singAllUnlesel() {
        Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entries) {
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }
    public DuihuanAdapter(int layoutResId, @Nullable List<VouchersResponseBean> data, Context context) {

        super(layoutResId, data);

        // data must not be null here, since its size sets up the initial state.
        for (int i = 0; i < data.size(); i++) {
            map.put(i, false);
        }
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VouchersResponseBean item) {
        helper.setText(R.id.vou_name,item.getVoucherName());
        helper.setText(R.id.vou_shuoming,item.getApplyCinemas());
        helper.setText(R.id.vou_time,"有效期至："+item.getExpireDate());
        // The checkbox follows the stored state by layout position, so a recycled row never keeps
        // a stale check.
        helper.setChecked(R.id.check_vou_item, map.get(helper.getLayoutPosition()));

        // A non-zero validate gives all three texts one shared color; zero gives the name its own
        // color and the details another.
        if (item.getValidate() != 0){
            helper.setTextColor(R.id.vou_name, Color.parseColor("#D1D1D1"));
            helper.setTextColor(R.id.vou_shuoming, Color.parseColor("#D1D1D1"));
            helper.setTextColor(R.id.vou_time, Color.parseColor("#D1D1D1"));
        }else {
            helper.setTextColor(R.id.vou_name, Color.parseColor("#000000"));
            helper.setTextColor(R.id.vou_shuoming, Color.parseColor("#929292"));
            helper.setTextColor(R.id.vou_time, Color.parseColor("#929292"));
        }
    }
}
