// Stand-in for the okhttputils library (not served by the registry): saves the body to a file.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Writes the body to destFileDir/destFileName (the folder is created if needed) and delivers that
 * file. inProgress gets the fraction done (0 to 1) on the main thread after every chunk.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void inProgress(float progress, long total, int id) {
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[8192];
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // An unknown length (-1) reports 0 until the download ends.
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        return file;
    }
}
