/*
 * Stand-in for the pictureviewer library (not served by the registry): a full-screen pager of
 * image URLs, loaded with Glide 3. Its views are built in code, so it needs no layout resource.
 */
package com.SuperKotlin.pictureviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Pages through the images from the configured position. A tap closes the viewer; with download
 * enabled, a long press offers to save the image under the app's files dir in the download folder.
 */
public class ImagePagerActivity extends Activity {

    private static final String EXTRA_LIST = "list";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_PATH = "download_path";
    private static final String EXTRA_NUMBER = "show_number";
    private static final String EXTRA_DOWNLOAD = "need_download";
    private static final String EXTRA_PLACEHOLDER = "placeholder";

    private ArrayList<String> urls;
    private TextView numberView;

    public static void startActivity(Context context, PictureConfig config) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(EXTRA_LIST, config.list);
        intent.putExtra(EXTRA_POSITION, config.position);
        intent.putExtra(EXTRA_PATH, config.downloadPath);
        intent.putExtra(EXTRA_NUMBER, config.showNumber);
        intent.putExtra(EXTRA_DOWNLOAD, config.needDownload);
        intent.putExtra(EXTRA_PLACEHOLDER, config.placeHolder);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra(EXTRA_LIST);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final int placeHolder = intent.getIntExtra(EXTRA_PLACEHOLDER, 0);
        final boolean needDownload = intent.getBooleanExtra(EXTRA_DOWNLOAD, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        numberView = new TextView(this);
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(16);
        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        numberParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(numberView, numberParams);
        numberView.setVisibility(intent.getBooleanExtra(EXTRA_NUMBER, false) ? View.VISIBLE : View.GONE);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final String url = urls.get(position);
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                if (needDownload) {
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            askSave(url);
                            return true;
                        }
                    });
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(ImagePagerActivity.this).load(url).placeholder(placeHolder).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                Glide.clear((View) object);
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        pager.setCurrentItem(position, false);
        showNumber(position);
        setContentView(root);
    }

    private void showNumber(int position) {
        numberView.setText((position + 1) + "/" + urls.size());
    }

    private void askSave(final String url) {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save(url);
                    }
                })
                .show();
    }

    /** Copies Glide's downloaded file into <files dir>/<download path>/ off the main thread. */
    private void save(final String url) {
        final Context context = getApplicationContext();
        String folder = getIntent().getStringExtra(EXTRA_PATH);
        File base = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        final File dir = new File(base, folder == null ? "" : folder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File source = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    String name = Uri.parse(url).getLastPathSegment();
                    if (name == null || name.isEmpty()) {
                        name = System.currentTimeMillis() + ".jpg";
                    }
                    dir.mkdirs();
                    File target = new File(dir, name);
                    InputStream in = new FileInputStream(source);
                    OutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.close();
                    message = "图片已保存到" + target.getAbsolutePath();
                } catch (Exception e) {
                    message = "保存失败";
                }
                final String text = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
