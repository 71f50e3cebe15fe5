/*
 * Lists the launcher apps that are neither system apps nor this app, and starts the system
 * uninstall when one is tapped. Each onResume calls loadApps, which rebuilds the rows, shows the
 * empty view when none remain, and passes the rows to querySizes. querySizes walks the rows on one
 * shared background thread, adds each cache size reply to its row and formats it, then posts a
 * single list refresh back to the main thread.
 */
package com.jalrivio.easy.clean.cache.activity.module.appmanager;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseFragment;
import com.jalrivio.easy.clean.cache.adapter.CleanAdapter;
import com.jalrivio.easy.clean.cache.helper.CacheSizeQuery;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * First tab: the apps the user can uninstall, with their sizes. Tapping one asks the system to
 * uninstall it; the list is read again when the user comes back.
 */
public class UnInstallAppFragment extends BaseFragment implements CleanAdapter.OnItemClickListener {
    /**
     * Static and single-threaded, so size queries from successive resumes run one after another
     * instead of in parallel.
     */
    private static final Executor SIZE_EXECUTOR = Executors.newSingleThreadExecutor();
    private RecyclerView recycler;
    private View emptyView;
    private CleanAdapter adapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uninstall_app, container, false);
        recycler = view.findViewById(R.id.uninstall_app_recycler);
        emptyView = view.findViewById(R.id.no_app_view);
        adapter = new CleanAdapter(getContext());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so an app removed through the system uninstall
        // screen drops out when the user comes back.
        loadApps();
    }

    private void loadApps() {
        List<AppInfo> apps = new ArrayList<>();
        for (AppInfo app : PackageUtil.getLauncherApps(getContext())) {
            // The own-package check keeps this app from offering to uninstall itself.
            if (!app.isSystemApp && !app.packageName.equals(getContext().getPackageName())) {
                apps.add(app);
            }
        }
        List<CleanModel> models = CleanModel.createListFromApp(apps);
        for (CleanModel model : models) {
            model.selected = false;
            model.subtitle = ((AppInfo) model.data).versionName;
        }
        adapter.setData(models);
        // INVISIBLE rather than GONE, so the empty view keeps its place in the layout.
        emptyView.setVisibility(models.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        querySizes(models);
    }

    /**
     * One app at a time: CacheSizeQuery has a single listener, and below API 26 it answers later.
     */
    private void querySizes(List<CleanModel> models) {
        // Taken up front on the main thread, because getContext() returns null once the fragment
        // is detached, and the loop runs later.
        android.content.Context context = getContext().getApplicationContext();
        SIZE_EXECUTOR.execute(() -> {
            for (CleanModel model : models) {
                // A new latch for each app ties the reply to its own row. On API 26 and later the
                // loop does not wait, so a size is counted only if the listener has already run by
                // the time queryCacheSize returns.
                CountDownLatch latch = new CountDownLatch(1);
                CacheSizeQuery.getInstance().setListener(size -> {
                    model.size += size;
                    latch.countDown();
                }).queryCacheSize(context, ((AppInfo) model.data).packageName);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    try {
                        // The wait lasts at most two seconds. On timeout the row is formatted with
                        // the size it has so far.
                        latch.await(2, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop without the final list refresh.
                        return;
                    }
                }
                model.desc = SizeFormatter.formatSize(model.size);
            }
            // One refresh after all the rows are done. It is posted because adapter changes must
            // run on the main thread.
            recycler.post(() -> adapter.notifyDataSetChanged());
        });
    }

    @Override
    public void onItemClick(CleanModel model) {
        // Only starts the system uninstall. The list catches up through onResume.
        PackageUtil.uninstallPackage(getActivity(), ((AppInfo) model.data).packageName);
    }
}
