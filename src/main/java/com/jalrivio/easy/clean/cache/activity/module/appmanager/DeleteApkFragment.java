/*
 * Shows APK entries from a CacheScanner scan in a RecyclerView, where tapping an entry installs
 * that file. One button installs each selected entry. The other passes the whole list and the
 * selected count to AppManagerActivity.showCleanConfirmDialog, which carries out the deletion.
 * apkModels is set only when a scan result arrives; until then the install button does nothing
 * past its first two calls, and the delete button returns early.
 */
package com.jalrivio.easy.clean.cache.activity.module.appmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseFragment;
import com.jalrivio.easy.clean.cache.adapter.CleanAdapter;
import com.jalrivio.easy.clean.cache.adapter.SectionItemDecoration;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.cleaner.ApkCleaner;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;

import java.io.File;
import java.util.List;

public class DeleteApkFragment extends BaseFragment implements CleanAdapter.OnItemClickListener {
    @BindView(R.id.delete_apk_recycler)
    RecyclerView recycler;
    @BindView(R.id.install_now)
    Button install_now;
    @BindView(R.id.delete_now)
    Button delete_now;
    @BindView(R.id.no_apk_view)
    View no_apk_view;

    private Context context;
    private CleanAdapter adapter;
    private List<CleanModel> apkModels;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_apk, container, false);
        ButterKnife.bind(this, view);
        initRecycler();
        return view;
    }

    private void initRecycler() {
        // The application context, not the host activity, backs the adapter, the layout manager
        // and later installs.
        context = CleanApp.getInstance();
        adapter = new CleanAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new SectionItemDecoration(context));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        loadApkList();
    }

    private void loadApkList() {
        CacheScanner.getInstance().scan(result -> {
            onApkListLoaded(result);
        }, null);
    }


    private void onApkListLoaded(JunkScanResult result) {
        // A null result, or a result arriving before the adapter exists, is dropped and leaves
        // apkModels unchanged.
        if (result == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        apkModels = CleanModel.createListFromApk(result.apkInfos);
        // An empty list shows no_apk_view and returns before setData, though apkModels is still
        // set to the empty list.
        if (apkModels.size()<=0){
            no_apk_view.setVisibility(View.VISIBLE);
            return;
        }
        no_apk_view.setVisibility(View.INVISIBLE);
        install_now.setTextColor(CleanApp.getInstance().getResources().getColor(R.color.colorBlackAlpha50));
        // Every entry starts unselected and shows its ApkInfo.versionName as its subtitle.
        for (int index = 0; index <apkModels.size() ; index++) {
            apkModels.get(index).selected = false;
            apkModels.get(index).subtitle = ((ApkInfo)apkModels.get(index).data).versionName;
        }
        adapter.setData(apkModels);
    }

    @Override
    public void onItemClick(CleanModel model) {
        // A null model or null data is ignored; any other data must be an ApkInfo for the cast.
        if (model == null||model.data==null) {
            return;
        }
        PackageUtil.installApk(context, (new File(((ApkInfo)model.data).path)));
    }

    @OnClick(R.id.install_now)
    public void onClickInstallNow() {
        ApkCleaner.getStore().run();
        PopupAdManager.getInstance().preloadAd(true);
        // Installs are started one per selected entry, in list order.
        if(apkModels!=null&&!apkModels.isEmpty())
          for(int j=0;j<apkModels.size();j++){
              if(apkModels.get(j).selected)
                   PackageUtil.installApk(context,(new File(((ApkInfo)apkModels.get(j).data).path)));
          }
    }

    @OnClick(R.id.delete_now)
    public void onClickDeleteNow() {
        PopupAdManager.getInstance().preloadAd(true);
        ApkCleaner.getStore().run();
        if (apkModels == null) {
            return;
        }
        Activity activity = getActivity();
        // A missing or finishing host gets no dialog; otherwise the host must be an
        // AppManagerActivity for the cast below.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if(apkModels!=null&&!apkModels.isEmpty()){
            int count=0;
            for(int k=0;k<apkModels.size();k++){
                if(apkModels.get(k).selected)
                    count++;
            }
            // The dialog opens only when at least one entry is selected.
            if(count!=0){
                ((AppManagerActivity) activity).showCleanConfirmDialog(apkModels,count);
            }
            }
        }
}
