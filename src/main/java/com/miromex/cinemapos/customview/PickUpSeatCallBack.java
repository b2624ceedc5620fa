/*
 * Callback the seat picker calls with a special seat, the picked seats, or a member-zone refusal.
 */
package com.miromex.cinemapos.customview;

import com.miromex.cinemapos.bean.SpecialSeatBean;

import java.util.List;

public interface PickUpSeatCallBack {
    void setSpecialSeatState(SpecialSeatBean seat);//是否为特殊座位（情侣座）

    void markSeat(List<MySeat> mySeats);            //选座callback，将选中的座位信息回调过去

    void vipMemberTip();                           //非会员价不允许选择会员专区座位的提示
}
