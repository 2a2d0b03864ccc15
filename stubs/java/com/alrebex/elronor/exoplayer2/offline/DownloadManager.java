// Stand-in for ExoPlayer's offline DownloadManager (repackaged): fetches a video URL over plain HTTP
// into a cache file on a worker and tells the listener when the file is complete or the fetch failed.
package com.alrebex.elronor.exoplayer2.offline;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike ExoPlayer's DownloadManager, which is built from a database, a cache and a data source
 * factory and tracks downloads added as requests, this stub needs only a Context and writes each
 * URL straight to one file.
 */
public class DownloadManager {

    public interface Listener {
        void onDownloadCompleted(String url);

        void onDownloadFailed(String url, Exception error);
    }

    private final File dir;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DownloadManager(Context context) {
        dir = new File(context.getCacheDir(), "exo_downloads");
    }

    public File getDownloadFile(String url) {
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)) + ".mp4");
    }

    public boolean isDownloaded(String url) {
        return getDownloadFile(url).isFile();
    }

    public void download(final String url, final Listener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File target = getDownloadFile(url);
                File part = new File(dir, target.getName() + ".part");
                HttpURLConnection connection = null;
                try {
                    dir.mkdirs();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != 200) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot keep " + target);
                    }
                    listener.onDownloadCompleted(url);
                } catch (Exception e) {
                    part.delete();
                    listener.onDownloadFailed(url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
