/*
 * Builds a multipart body by hand on a new thread for each call. The body holds the form fields,
 * then one file part streamed from disk in 8 KB chunks, then the closing boundary. Callbacks are
 * posted to the main looper in order: initUpload once, onUploadProcess after each chunk, and
 * finally onUploadDone. The one shared instance holds a single listener. Each upload captures the
 * listener present when uploadFile is called, so it must be set before that call.
 */
package com.ixsanix.coupons.utils;

import android.os.Handler;
import android.os.Looper;

import com.ixsanix.coupons.network.RxVolleyCache;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file with form fields as a multipart/form-data POST on a background thread.
 * Listener callbacks run on the main thread.
 */
public class UploadUtil {

    /** onUploadDone code for a reply with HTTP status 200; any other outcome reports 2. */
    private static final int UPLOAD_SUCCESS_CODE = 1;
    private static final int UPLOAD_FAILED_CODE = 2;

    /**
     * Single shared instance, so every caller sets and reads the same listener.
     */
    private static final UploadUtil INSTANCE = new UploadUtil();

    private OnUploadProcessListener onUploadProcessListener;

    public static UploadUtil getInstance() {
        return INSTANCE;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        onUploadProcessListener = listener;
    }

    public void uploadFile(File file, String fileKey, String requestURL, Map<String, String> params) {
        // Captured once, so a listener set while this thread runs only affects later uploads.
        OnUploadProcessListener listener = onUploadProcessListener;
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code = UPLOAD_FAILED_CODE;
            String message;
            try {
                // A random UUID as boundary is unlikely to appear inside the field values or the
                // file bytes.
                String boundary = UUID.randomUUID().toString();
                HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                    StringBuilder head = new StringBuilder();
                    // Each field becomes a part made of a boundary line, a Content-Disposition
                    // with the name, a blank line, then the value. For example {"uid": "7"} with
                    // boundary B gives "--B\r\nContent-Disposition: form-data;
                    // name=\"uid\"\r\n\r\n7\r\n".
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        head.append("--").append(boundary).append("\r\n")
                                .append("Content-Disposition: form-data; name=\"")
                                .append(entry.getKey()).append("\"\r\n\r\n")
                                .append(entry.getValue()).append("\r\n");
                    }
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(fileKey)
                            .append("\"; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    int fileSize = (int) file.length();
                    handler.post(() -> listener.initUpload(fileSize));
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int sent = 0;
                        int n;
                        // Progress is cumulative. With full reads, a 20000-byte file is sent as
                        // chunks of 8192, 8192 and 3616 bytes, and onUploadProcess receives 8192,
                        // 16384 and then 20000.
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // Copied into an effectively final local because the posted lambda
                            // cannot capture the changing sent.
                            int uploadSize = sent;
                            handler.post(() -> listener.onUploadProcess(uploadSize));
                        }
                    }
                    // The CRLF ends the file part's data, and the boundary followed by "--" ends
                    // the whole body.
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                }
                // The try-with-resources has already closed the output stream; getResponseCode
                // then waits for the server's reply.
                int status = conn.getResponseCode();
                // Replies of 400 and above carry their body on the error stream, and
                // getInputStream would throw for them.
                message = RxVolleyCache.readAll(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                // Only exactly 200 counts as success; a 201 or 204 still reports code 2, with the
                // body as the message.
                if (status == HttpURLConnection.HTTP_OK) {
                    code = UPLOAD_SUCCESS_CODE;
                }
                conn.disconnect();
            } catch (Exception e) {
                // Any exception reports code 2 with the exception text as the message. This covers
                // a malformed URL, a 15 s connect or read timeout, or a missing file.
                message = e.toString();
            }
            int doneCode = code;
            String doneMessage = message;
            handler.post(() -> listener.onUploadDone(doneCode, doneMessage));
        }).start();
    }

    public interface OnUploadProcessListener {

        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
