/*
 * Uploads one local image file. uploadImage checks the file and builds a multipart request. It
 * wraps that request in ProgressBody to count the bytes sent, then enqueues it on the shared
 * OkHttp client. The reply, or the network failure, goes through finish, which posts onSuccess or
 * onError and then onComplete to the main thread. The caller sees onStart first, then any number
 * of onProgress calls, then exactly one onSuccess or onError, always followed by onComplete.
 */
package com.miromex.cinemapos.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miromex.cinemapos.api.UrlConstant;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 图片上传（头像）：POSTs the file as multipart ("key", "file") to BASE_URL + "api/upload". The
 * server answers {"status_code":200,"data":{"url":"...","key":"..."}}; url is the address of the
 * stored image. Every listener call after onStart runs on the main thread.
 */
public class OSSDoctorUtils {

    /**
     * Built once when the class loads, from UrlConstant.BASE_URL.
     */
    public static final String UPLOAD_URL = UrlConstant.BASE_URL + "api/upload";

    /**
     * One client shared by every upload, so connections and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks raised on OkHttp's background threads reach the UI
     * thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface UploadListener {
        void onStart();

        void onSuccess(String url, String key);

        void onProgress(int progress);

        void onError(String err);

        void onComplete();
    }

    /**
     * @param key  name to store the image under; empty means the file's own name
     * @param path local path of the image file
     */
    public static void uploadImage(String key, String path, final UploadListener listener) {
        // Runs on the caller's thread before any check, so even a missing file gives the sequence
        // onStart, onError, onComplete.
        listener.onStart();
        final File file = new File(path);
        // isFile is false both for a path that does not exist and for a directory.
        if (!file.isFile()) {
            finish(listener, null, null, "文件不存在");
            return;
        }
        // A null or empty key falls back to the file name, e.g. "avatar.png".
        final String name = TextUtils.isEmpty(key) ? file.getName() : key;
        // The MIME type is guessed from the file extension; an unknown extension gives null, and
        // the part is then sent as image/jpeg.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", name)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type == null ? "image/jpeg" : type), file))
                .build();
        // The token header comes from SPUtils.getToken(), which is an empty string when no one is
        // logged in.
        Request request = new Request.Builder()
                .url(UPLOAD_URL)
                .header("token", SPUtils.getToken())
                .post(new ProgressBody(body, listener))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; finish moves the report to the main thread.
                finish(listener, null, null, "上传失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and consumes the body, so it is read exactly once here. A missing
                // body becomes "", which JSONObject rejects, so that case ends in the catch below.
                String text = response.body() == null ? "" : response.body().string();
                try {
                    JSONObject json = new JSONObject(text);
                    JSONObject data = json.optJSONObject("data");
                    // Success needs all four at once: HTTP 2xx, status_code 200 (optInt gives 0
                    // when the field is missing), a data object and a non-empty url.
                    if (response.isSuccessful() && json.optInt("status_code") == 200 && data != null
                            && !TextUtils.isEmpty(data.optString("url"))) {
                        // When the server sends no key, the name that was sent as the form field
                        // is reported instead.
                        finish(listener, data.optString("url"), data.optString("key", name), null);
                    } else {
                        // The server's message field is used when present; otherwise the whole
                        // reply text is shown.
                        finish(listener, null, null, "上传失败：" + json.optString("message", text));
                    }
                } catch (Exception e) {
                    // A reply that is not JSON is passed on raw as the error text.
                    finish(listener, null, null, "上传失败：" + text);
                }
            }
        });
    }

    private static void finish(final UploadListener listener, final String url, final String key, final String err) {
        // One Runnable carries both calls, so onSuccess or onError always runs just before
        // onComplete, in order, on the main thread.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (err == null) {
                    listener.onSuccess(url, key);
                } else {
                    listener.onError(err);
                }
                listener.onComplete();
            }
        });
    }

    /**
     * Counts the bytes written and reports the percentage when it changes.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadListener listener;

        ProgressBody(RequestBody body, UploadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // contentLength can be -1 when the size is unknown; percent then stays 0.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                int last = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // For example, with total 2,000,000 bytes and 500,000 written the percent is
                    // 25. A post happens only when the value changes, so there are at most 101
                    // progress posts per upload.
                    final int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                }
            });
            // The multipart body writes through the counting sink, so every chunk passes through
            // write above.
            body.writeTo(counting);
            // Okio.buffer keeps bytes in its own buffer; without this flush the last chunk would
            // not reach the real sink or be counted.
            counting.flush();
        }
    }
}
