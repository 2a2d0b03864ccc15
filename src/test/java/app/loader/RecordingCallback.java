/*
 * Keeps the last data or failure a fetcher reports, so a test can check them after loadData; both
 * stay null until called.
 */
package app.loader;

import com.bumptech.glide.load.data.DataFetcher;

/** Records what a fetcher hands back. */
final class RecordingCallback<T> implements DataFetcher.DataCallback<T> {
    T data;
    Exception failure;

    @Override
    public void onDataReady(T data) {
        this.data = data;
    }

    @Override
    public void onLoadFailed(Exception e) {
        failure = e;
    }
}
