/*
 * Stand-in for the multi-image-selector library (not served by the registry). The photo gallery
 * is a device service: this plain stand-in "picks" one image it writes itself.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes a small PNG into the app's cache dir and returns RESULT_OK with its path as the only
 * entry of EXTRA_RESULT.
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0xE0, 0x39, 0x3E));
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ArrayList<String> result = new ArrayList<>();
            result.add(file.getAbsolutePath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        bitmap.recycle();
        finish();
    }
}
