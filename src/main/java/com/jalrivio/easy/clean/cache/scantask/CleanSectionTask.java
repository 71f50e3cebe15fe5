/*
 * Deletes the given clean sections as a one-shot AsyncTask. The constructor stores the list and
 * callback, the background step hands the list to JunkScanEngine, and the main-thread finish step
 * notifies the caller.
 */
package com.jalrivio.easy.clean.cache.scantask;

import android.os.AsyncTask;

import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.wechat.JunkScanEngine;
import com.jalrivio.easy.clean.cache.model.CleanSectionModel;

import java.util.List;

/**
 * Runs JunkScanEngine.deleteSections on a background thread, then calls callback.onComplete on the
 * main thread; no result is passed on.
 */
public class CleanSectionTask extends AsyncTask<Void, Void, Void> {

    /**
     * Passed to JunkScanEngine.deleteSections exactly as given at construction.
     */
    private List<CleanSectionModel> sections;
    private Callback callback;

    public CleanSectionTask(List<CleanSectionModel> sections, Callback callback) {
        this.sections = sections;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... aVoid) {
        return deleteSections(aVoid);
    }

    protected Void deleteSections(Void... voids) {
        JunkScanEngine.deleteSections(sections);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyFinished(result);
    }

    protected void notifyFinished(Void result) {
        super.onPostExecute(result);
        // A null callback is allowed: the deletion still runs, and nobody is told when it ends.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
