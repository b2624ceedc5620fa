/*
 * Builds one ACTION_SEND intent and opens it through a chooser titled "分享到". The title goes in
 * EXTRA_SUBJECT and the combined text in EXTRA_TEXT.
 */
package com.miromex.cinemapos.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享：the system share sheet (ACTION_SEND chooser) with plain text. The image is a web address,
 * so it is not attached; the page link goes at the end of the text.
 */
public class ShareUtils {

    public static void share(Activity activity, String title, String text, String url, String image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null text becomes "". Text "A" with url "U" gives "A U"; with no url the text is sent
        // alone.
        String body = text == null ? "" : text;
        if (!TextUtils.isEmpty(url)) {
            body = body + " " + url;
        }
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
