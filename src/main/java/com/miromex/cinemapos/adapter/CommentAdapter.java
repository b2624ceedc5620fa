/*
 * Binds a comment row: nickname, content, a time text built from create_time, and the date part of
 * create_time shown separately.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.Comment;
import com.miromex.cinemapos.utils.DateUtils;
import com.miromex.cinemapos.utils.TimeUtil;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Comment.CommentsBean,BaseViewHolder> {
    private Context context;
    public CommentAdapter(int layoutResId, @Nullable List<Comment.CommentsBean> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment.CommentsBean item) {
        helper.setText(R.id.tv_name,item.getUser_nickname());
        // create_time must match "yyyy-MM-dd HH:mm:ss" to be turned into a time value before
        // TimeUtil formats it.
        helper.setText(R.id.tv_time, TimeUtil.getTimeFormatText(DateUtils.getStringToDate(item.getCreate_time(),"yyyy-MM-dd HH:mm:ss")));
        helper.setText(R.id.tv_comment,item.getContent());
        // Takes everything before the first space, which is the date part in that pattern. A
        // create_time with no space gives an index of -1 and makes substring throw.
        String date = item.getCreate_time().substring(0,item.getCreate_time().indexOf(" "));
        helper.setText(R.id.tv_date,date);
    }
}
