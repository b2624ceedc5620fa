/*
 * Prepares blurred backdrops. zoomImg shrinks a bitmap by ZOOM, then blur runs a box blur of
 * RADIUS over it in two one-dimensional passes. Shrinking first means the blur touches 64 times
 * fewer pixels, and each averaged pixel covers a wider part of the picture.
 */
package com.miromex.cinemapos.utils;

import android.graphics.Bitmap;

/**
 * 图片处理：缩小与模糊，用于封面背景
 */
public class CommonUtil {

    private static final int ZOOM = 8;
    private static final int RADIUS = 8;

    /**
     * Shrinks the bitmap to 1/8 of its size (at least 1 x 1), which makes the blur cheap.
     */
    public static Bitmap zoomImg(Bitmap bm) {
        // For example, 800 x 600 gives 100 x 75, and any side under 8 px becomes 1.
        int w = Math.max(1, bm.getWidth() / ZOOM);
        int h = Math.max(1, bm.getHeight() / ZOOM);
        return Bitmap.createScaledBitmap(bm, w, h, true);
    }

    /**
     * Box blur, a horizontal then a vertical pass. With canReuseInBitmap the pixels of the given
     * bitmap are replaced; otherwise a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap sentBitmap, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // The second buffer makes each pass read unblurred values rather than ones it has already
        // written.
        int[] tmp = new int[w * h];
        // Horizontal pass: the lines are rows, with neighbours 1 apart.
        boxPass(pix, tmp, w, h, 1, w);
        // Vertical pass: the lines are columns, with neighbours w apart and line starts 1 apart.
        boxPass(tmp, pix, h, w, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its RADIUS neighbours on both sides along one direction. len is
     * the line length, lines the line count, step the index distance between neighbours on a line
     * and lineStep the distance between line starts.
     */
    private static void boxPass(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window shrinks at the edges: with RADIUS 8, i = 0 averages 9 pixels and a
                // middle pixel averages 17.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[start + k * step];
                    // The unsigned shift keeps alpha positive, and each channel sum stays at most
                    // 17 * 255.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
