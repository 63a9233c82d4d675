/*
 * Works both as a started and as a bound service. onStartCommand runs the download on a new
 * thread, while a bound client gets the service through DownloadBinder and registers the progress
 * listener. The file is written to apk/update.apk under the app's files directory, replacing any
 * earlier download. Progress values are posted to the main looper; on success a final 2 is
 * reported, then the installer is opened and the service stops. An IOException only stops the
 * service, with no further progress callback.
 */
package com.ixsanix.coupons.network;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK named by the "url" extra, reports progress as a fraction (2 when done) on
 * the main thread, then hands the file to the package installer and stops.
 */
public class UpdateGameAppVersionService extends Service {

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Read only on the main thread, inside posted runnables; while it is null, progress reports
     * are dropped.
     */
    private OnProgressListener onProgressListener;

    public class DownloadBinder extends Binder {
        public UpdateGameAppVersionService getService() {
            return UpdateGameAppVersionService.this;
        }
    }

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        new Thread(() -> download(url)).start();
        // Not sticky: if the process is killed, the service is not recreated, so an interrupted
        // download does not resume.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        File dir = new File(getFilesDir(), "apk");
        // The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream
        // below throws and the service stops.
        dir.mkdirs();
        File apk = new File(dir, "update.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // This is -1 when the server sends no length. The total > 0 check below then skips
            // every percentage report, and only the final 2 is sent.
            int total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                // A long, so done * 100 does not overflow an int for files above about 21 MB.
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // One report per whole percent.
                    if (total > 0 && done * 100 / total != lastPercent) {
                        // Example: with total 200000 and done 8192, the percent is 819200 / 200000
                        // = 4, reported as 0.04096. The next report comes only when done reaches
                        // 10000, which is 5 percent.
                        lastPercent = (int) (done * 100 / total);
                        float progress = (float) done / total;
                        handler.post(() -> reportProgress(progress));
                    }
                }
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(this::stopSelf);
            return;
        }
        handler.post(() -> {
            // The value 2 lies outside the 0 to 1 range of real progress, so a listener can tell
            // completion apart from a full bar.
            reportProgress(2);
            install(apk);
            stopSelf();
        });
    }

    private void reportProgress(float progress) {
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress);
        }
    }

    private void install(File apk) {
        // The authority must match a FileProvider declared in the manifest with a path covering
        // files/apk; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.ixsanix.coupons.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service context. The read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
