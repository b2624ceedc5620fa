/*
 * Binds news items into one of three row layouts chosen by each item's type: 0 a single cover, 1
 * three covers, 2 a video cover with its length. All three types show title, author, creation
 * time, comment count and read count. The time is parsed with the pattern yyyy-MM-dd HH:mm:ss
 * before TimeUtil formats it. Images load through ImageUtils with the film placeholder.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;

import com.android.liuzhuang.rcimageview.RoundCornerImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.HomePageInfo;
import com.miromex.cinemapos.utils.DateUtils;
import com.miromex.cinemapos.utils.ImageUtils;
import com.miromex.cinemapos.utils.TimeUtil;

import java.util.List;

public class InformationAdapter extends BaseMultiItemQuickAdapter<HomePageInfo.Information, BaseViewHolder> {

    private Context context;

    public InformationAdapter(List<HomePageInfo.Information> data, Context context) {
        super(data);

        // Each addItemType call maps an item type value to a layout. BaseMultiItemQuickAdapter
        // inflates that layout for items reporting the type, and convert switches on the same
        // values.
        addItemType(0, R.layout.item_small);
        addItemType(1, R.layout.item_multi);
        addItemType(2, R.layout.item_video);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageInfo.Information item) {
        // A type outside 0 to 2 matches no case, so the row is left as inflated with nothing
        // bound.
        switch (helper.getItemViewType()) {
            case 0:
                RoundCornerImageView iv_small = helper.getView(R.id.iv_small);
                ImageUtils.loadNetImg(context, item.getImage_back(), R.mipmap.ic_film_placeholder, iv_small);
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_author, item.getAuthor());
                helper.setText(R.id.tv_time, TimeUtil.getTimeFormatText(DateUtils.getStringToDate(item.getCreat_time(),
                        "yyyy-MM-dd HH:mm:ss")));
                helper.setText(R.id.tv_comment, item.getComment_num() + "");
                helper.setText(R.id.tv_read, item.getRead_num() + "");
                break;
            case 1:
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_author, item.getAuthor());
                helper.setText(R.id.tv_time, TimeUtil.getTimeFormatText(DateUtils.getStringToDate(item.getCreat_time(),
                        "yyyy-MM-dd HH:mm:ss")));
                helper.setText(R.id.tv_comment, item.getComment_num() + "");
                helper.setText(R.id.tv_read, item.getRead_num() + "");
                RoundCornerImageView iv1 = helper.getView(R.id.iv1);
                RoundCornerImageView iv2 = helper.getView(R.id.iv2);
                RoundCornerImageView iv3 = helper.getView(R.id.iv3);
                // For this layout, image_back must hold at least three comma-separated URLs. E.g.
                // "a,b,c,d" loads a, b and c and ignores d, while fewer than three parts throws
                // ArrayIndexOutOfBoundsException.
                String[] imgs = item.getImage_back().split(",");
                ImageUtils.loadNetImg(context, imgs[0], R.mipmap.ic_film_placeholder, iv1);
                ImageUtils.loadNetImg(context, imgs[1], R.mipmap.ic_film_placeholder, iv2);
                ImageUtils.loadNetImg(context, imgs[2], R.mipmap.ic_film_placeholder, iv3);
                break;
            case 2:
                RoundCornerImageView iv_video = helper.getView(R.id.iv_video);
                // Video rows take their cover from video_back, not image_back.
                ImageUtils.loadNetImg(context, item.getVideo_back(), R.mipmap.ic_film_placeholder, iv_video);
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_author, item.getAuthor());
                helper.setText(R.id.tv_time, TimeUtil.getTimeFormatText(DateUtils.getStringToDate(item.getCreat_time(),
                        "yyyy-MM-dd HH:mm:ss")));
                helper.setText(R.id.tv_comment, item.getComment_num() + "");
                helper.setText(R.id.tv_read, item.getRead_num() + "");
                helper.setText(R.id.tv_video_length,
                        TimeUtil.stringForTime(item.getDuration()));
                break;
        }
    }
}
