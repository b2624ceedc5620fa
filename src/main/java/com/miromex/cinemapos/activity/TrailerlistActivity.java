/*
 * Shows the image URLs passed in the intent's "list" extra as a three-column grid, titled with
 * their count, and opens a paging image viewer at the tapped position. The same list object backs
 * both the grid adapter and the viewer config, so a grid position is also the viewer's page index.
 * The inner decoration adds a right-hand gap between cells.
 */
package com.miromex.cinemapos.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.MovieTrailerListAdapter;
import com.miromex.cinemapos.base.BaseActivity;

import java.util.ArrayList;

public class TrailerlistActivity extends BaseActivity {


    private RecyclerView trailerList;
    ArrayList<String> list;
    private MovieTrailerListAdapter movieTrailerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailerlist);
        // The caller must put a "list" string array extra, because its size is read on the next
        // line with no null check.
        list = getIntent().getStringArrayListExtra("list");
        initTitle("共" + list.size() + "张剧照", null, null);
        initView();
    }

    private void initView() {
        trailerList = (RecyclerView) findViewById(R.id.trailer_list);
        // Keeps up to 100 off-screen item views cached, so scrolling back over them does not
        // rebind them.
        trailerList.setItemViewCacheSize(100);
        movieTrailerListAdapter = new MovieTrailerListAdapter(R.layout.all_trailer_item_adpter, list, mContext);

        GridLayoutManager layoutManage = new GridLayoutManager(mContext, 3);
        trailerList.setLayoutManager(layoutManage);
        // This value is used directly as outRect.right, so it is 5 raw pixels rather than a
        // density-scaled size.
        int spacingInPixels = 5;
        trailerList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        trailerList.setAdapter(movieTrailerListAdapter);
        movieTrailerListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Because the adapter holds this same list, tapping grid position 4 opens the
                // viewer on list element 4.
                PictureConfig config = new PictureConfig.Builder()
                        .setListData(list)
                        .setPosition(position)
                        .setDownloadPath("pictureviewer")
                        .setIsShowNumber(true)
                        .needDownload(true)//长按是否弹出下载图片的dialog
                        .setPlacrHolder(R.mipmap.ic_film_placeholder)
                        .build();
                ImagePagerActivity.startActivity(TrailerlistActivity.this, config);
            }
        });
    }

    /**
     * Non-static so it can read the activity's adapter. That field is assigned in initView before
     * this decoration is added.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            // With 7 items, positions 0 to 5 get a 5-pixel right gap and position 6 gets none.
            // Only the last item overall is exempt, not the last cell of each row.
            if (parent.getChildPosition(view) == movieTrailerListAdapter.getItemCount() - 1) {
                outRect.right = 0;
            }
        }
    }
}
