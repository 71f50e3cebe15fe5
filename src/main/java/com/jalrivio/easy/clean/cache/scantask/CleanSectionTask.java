package com.jalrivio.easy.clean.cache.scantask;

import android.os.AsyncTask;

import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner2;
import com.jalrivio.easy.clean.cache.model.CleanSectionModel;

import java.util.List;

/**
 * Runs CacheScanner2.scanSections on a background thread, then calls callback.onComplete on the
 * main thread; no result is passed on.
 */
public class CleanSectionTask extends AsyncTask<Void, Void, Void> {

    private List<CleanSectionModel> sections;
    private Callback callback;

    public CleanSectionTask(List<CleanSectionModel> sections, Callback callback) {
        this.sections = sections;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... aVoid) {
        return scanSections(aVoid);
    }

    protected Void scanSections(Void... voids) {
        CacheScanner2.scanSections(sections);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyFinished(result);
    }

    /**
     * A null callback is allowed; the task then ends without notifying anyone.
     */
    protected void notifyFinished(Void result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onComplete();
        }
    }
}
