/*
 * Finds WeChat-related files on external storage, sorts them into categories inside a shared
 * CleanResult, and deletes lists of files on request. scanAll runs the directory walk on an RxJava
 * io thread. scanTencentDirs picks the root folders, scanMicroMsgDirs and scanWeiXinDirs pick the
 * subfolders, and scanFiles walks each tree. Each match is returned in a list and also reported
 * through a FileCallback, which becomes an emission delivered on the main thread. Each category
 * list is sorted oldest first and appended under resultLock, which getResult also takes when it
 * copies the result during a scan.
 */
package com.jalrivio.easy.clean.cache.wechat;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.Logger;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.net.CleanResult;
import com.jalrivio.easy.clean.cache.activity.module.wechat.WechatCleanConfig;
import com.jalrivio.easy.clean.cache.common.util.FileUtil;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WeChatCacheScanner {
    /**
     * Set once by getInstance; volatile so the first null check, made without the lock, sees a
     * fully built object.
     */
    private static volatile WeChatCacheScanner instance;
    /**
     * Taken from CleanApp.getInstance() when the singleton is built, then used for the permission
     * check and passed to the scan helpers.
     */
    private Context context;
    private ClassLogger logger = ClassLogger.forClass(getClass());
    /**
     * True from scan() until its result callback runs or its subscription is disposed. scan()
     * refuses to start while it is set, and getResult copies the result instead of returning the
     * live object.
     */
    private boolean scanning = false;
    /**
     * Replaced at the start of every scanAll call and again inside the walk. addTo fills its
     * category lists as the walk goes, and completion hands over whatever object the field holds
     * at that moment.
     */
    private CleanResult result;
    /**
     * Subscription of the latest scanAll; a new call disposes it, so only the newest scan delivers
     * file events and completion.
     */
    private Disposable disposable;
    private final Object walkLock = new Object();
    /**
     * Guards the category lists inside result, so getResult's copy and addTo's appends never
     * interleave.
     */
    private final Object resultLock = new Object();

    private WeChatCacheScanner() {
        context = CleanApp.getInstance();
    }

    public static WeChatCacheScanner getInstance() {
        if(instance == null) {
            synchronized (WeChatCacheScanner.class) {
                if(instance == null) {
                    instance = new WeChatCacheScanner();
                }
            }
        }
        return instance;
    }


    /**
     * Starts a background scan with no per-file callback. It returns silently without storage
     * permission or while a scan() is already running, and the flag clears when the scan
     * completes.
     */
    public void scan() {
        if(!PermissionHelper.hasStoragePermission(context)) {
            return;
        }
        if(scanning) {
            return;
        }
        scanning = true;
        scanAll((result) -> {
            scanning = false;
        }, null);
    }

    /**
     * The walk runs on an io thread, while file events and the final result arrive on the main
     * thread. resultCallback must be non-null because completion calls it unchecked; callback may
     * be null.
     */
    public void scanAll(ResultCallback<CleanResult> resultCallback, FileCallback callback) {
        // Reset on the caller's thread, so a getResult call right after this sees an empty result
        // rather than the previous scan's.
        result = new CleanResult();
        if(disposable != null && ! disposable.isDisposed()) {
            disposable.dispose();
        }
        // Here scanning is only true when scan() started this call; if it is cancelled, the flag is cleared.
        final boolean startedByScan = scanning;
        disposable = Observable.create(new ObservableOnSubscribe<FileEntry>() {
            @Override
            public void subscribe(ObservableEmitter<FileEntry> e) throws Exception {
                // Turns the walk's synchronous callbacks into emissions; each found file becomes a
                // FileEntry carried to the main thread.
                FileCallback fc = (file, type) -> e.onNext(new FileEntry(file, type));
                // A walk still running from an earlier call finishes before this one starts on a
                // fresh result.
                synchronized (walkLock) {
                    result = new CleanResult();
                    scanTencentDirs(context, fc);
                }
                // scanMicroMsgDirs and scanWeiXinDirs catch their own exceptions, so a failing
                // folder inside them does not prevent completion.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> { if(startedByScan) scanning = false; })
                .subscribe(new Consumer<FileEntry>() {
            @Override
            public void accept(FileEntry fileEntry) throws Exception {
                // scan() passes null here and relies only on completion.
                if(callback != null) {
                    callback.onFileFound(fileEntry.file, fileEntry.type);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An error only logs; resultCallback is not called on this path.
                Logger.log(throwable.toString());
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // Passes the field itself, not a copy: the object created inside the walk.
                resultCallback.onResult(result);
            }
        });
    }

    /**
     * Deletes each file on an io thread and then reports completion. Null or empty input completes
     * at once on the caller's thread.
     */
    public void deleteFiles(List<File> files, Callback callback) {
        if(files == null || files.size() == 0) {
            if(callback != null) callback.onComplete();
            return;
        }
        // Every FileUtil.delete call and the completion callback run on the io scheduler, so
        // callers must switch threads before touching UI.
        Observable.fromIterable(files)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        FileUtil.delete(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If a delete throws, the remaining files are skipped and callback is not
                        // invoked.
                        Logger.log(throwable.toString());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if(callback != null) callback.onComplete();
                    }
                });
    }

    /**
     * While a scan runs, returns a snapshot made under resultLock, so the caller never iterates
     * lists that addTo is still appending to. Afterwards it returns the live object.
     */
    public CleanResult getResult() {
        if(scanning) {
            CleanResult re  = new CleanResult();
            synchronized (resultLock) {
                re.copyFrom(result);
            }
            return re;
        }
        return result;
    }

    /**
     * Appending a whole category batch in one locked call means a snapshot taken mid-scan holds
     * either none or all of that batch.
     */
    private void addTo(List<File> target, List<File> files) {
        synchronized (resultLock) {
            target.addAll(files);
        }
    }

    /**
     * <pre>
     *   Tencent/MicroMsg/
     *   tencent/MicroMsg/
     *   Android/data/com.tencent.mm/MicroMsg/
     *   Pictures/WeiXin/
     * </pre>
     */
    private void scanTencentDirs(Context context, FileCallback fc) {
        // Checks four fixed roots in order: Tencent/MicroMsg, tencent/MicroMsg,
        // Android/data/com.tencent.mm/MicroMsg, then Pictures/WeiXin. Every hit appends to the
        // same result lists, so a file reached through more than one root appears more than once.
        File root = Environment.getExternalStorageDirectory();
        if(root == null) return;
        String oldTecent = "tencent";
        String newTencent = "Tencent";
        String oldMsg = "MicroMsg";
        // Only the root folder is checked here. A missing MicroMsg subfolder gives empty lists,
        // because listFiles returns null and scanFiles tests exists().
        File file = new File(root, newTencent);
        if(file.exists() && file.isDirectory()) {
            File msgFile = new File(file, oldMsg);
            scanMicroMsgDirs(context, msgFile, fc);
        }
        file = new File(root, oldTecent);
        if(file.exists() && file.isDirectory()) {
            File msgFile = new File(file, oldMsg);
            scanMicroMsgDirs(context, msgFile, fc);
        }
        file = new File(root, "Android");
        file = new File(file, "data");
        file = new File(file, "com.tencent.mm");
        if(file.exists() && file.isDirectory()) {
            File msgFile = new File(file, oldMsg);
            scanMicroMsgDirs(context, msgFile, fc);
        }
        file = new File(root, "Pictures");
        if(file.exists() && file.isDirectory()) {
            scanWeiXinDirs(file, fc);
        }
    }

    /**
     * Scans Pictures/WeiXin twice: image extensions with type 4 and video extensions with type 5.
     * It fills the same weixinImages and weixinVideos lists as the MicroMsg/WeiXin scans.
     */
    private void scanWeiXinDirs(File file, FileCallback fc) {
        try {
            File weiXinFile = new File(file, "WeiXin");
            List<File> list = scanFiles(weiXinFile, null, WechatCleanConfig.IMAGE_EXTENSIONS, fc, 4);
            // Sorts ascending by lastModified, oldest first: times 300, 100 and 200 become 100,
            // 200, 300.
            if(!list.isEmpty())
                Collections.sort(list, (lhs, rhs) -> Long.compare(lhs.lastModified(), rhs.lastModified()));
            addTo(result.getWeixinImages(), list);
            weiXinFile = new File(file, "WeiXin");
            list = scanFiles(weiXinFile, null, WechatCleanConfig.VIDEO_EXTENSIONS, fc, 5);
            if(!list.isEmpty())
                Collections.sort(list, (lhs, rhs) -> Long.compare(lhs.lastModified(), rhs.lastModified()));
            addTo(result.getWeixinVideos(), list);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <pre>
     *   MicroMsg/Download/                      下载文件
     *   MicroMsg/[wx_id]/emoji/                 表情收藏
     *   MicroMsg/[wx_id]/favorite/              收藏
     *   MicroMsg/[wx_id]/voice2/                语音
     *   MicroMsg/[wx_id]/image2/th_*            缓存图片(小)
     *   MicroMsg/[wx_id]/image2/                缓存图片
     *   MicroMsg/[wx_id]/video/                 视频
     *   MicroMsg/WeiXin/                        保存图片、视频
     * </pre>
     */
    private void scanMicroMsgDirs(Context context, File dir, FileCallback fc) {
        // Per-account folders come from listAccountDirs, while Download, WeiXin and the cache
        // folders sit directly under MicroMsg. Each category is scanned, sorted oldest first, then
        // appended in one addTo call.
        try {
            List<File> weChatDirs = listAccountDirs(dir);

            File downloadDir = new File(dir, "Download");
            // With a null prefix and null extensions, every non-empty file in the Download tree is
            // taken. Type 0 is also used for the cache folders below.
            List<File> files = scanFiles(downloadDir, null, null, fc, 0);
            if(!files.isEmpty()) {
                Collections.sort(files, (lhs, rhs) -> Long.compare(lhs.lastModified(), rhs.lastModified()));
            }
            addTo(result.getDownloads(), files);

            files = scanSubDirs(weChatDirs, "emoji", null, null, fc, 2);
            if(!files.isEmpty())
                Collections.sort(files, (lhs, rhs) -> Long.compare(lhs.lastModified(), rhs.lastModified()));
            addTo(result.getEmojis(), files);

            files = scanSubDirs(weChatDirs, "favorite", null, null, fc, 1);
            if(!files.isEmpty())
                Collections.sort(files, (l,r)->Long.compare(l.lastModified(), r.lastModified()));
            addTo(result.getFavorites(), files);

            files = scanSubDirs(weChatDirs, "voice2", null, null, fc, 3);
            if(!files.isEmpty())
                Collections.sort(files, (l,r)->Long.compare(l.lastModified(), r.lastModified()));
            addTo(result.getVoices(), files);

            // image2 is scanned twice: first by the th_ prefix with any extension, then by image
            // extension with any prefix. A th_ file with an image extension therefore lands in
            // both imageThumbs and images, and is reported to the callback twice.
            files = scanSubDirs(weChatDirs, "image2", "th_", null, fc, 4);
            if(!files.isEmpty())
                Collections.sort(files, (l,r)->Long.compare(l.lastModified(), r.lastModified()));
            addTo(result.getImageThumbs(), files);

            files = scanSubDirs(weChatDirs, "image2", null, WechatCleanConfig.IMAGE_EXTENSIONS, fc, 4);
            if(!files.isEmpty())
                Collections.sort(files, (l,r)->Long.compare(l.lastModified(), r.lastModified()));
            addTo(result.getImages(), files);

            // video is scanned twice too: image extensions go into videoImages and video
            // extensions into videos. Type 4 is shared by thumbs, images, video-folder images and
            // WeiXin images, so a FileCallback can't tell these apart by type alone.
            files = scanSubDirs(weChatDirs, "video", null, WechatCleanConfig.IMAGE_EXTENSIONS, fc, 4);
            if(!files.isEmpty())
                Collections.sort(files, (l,r)->Long.compare(l.lastModified(), r.lastModified()));
            addTo(result.getVideoImages(), files);

            files = scanSubDirs(weChatDirs, "video", null, WechatCleanConfig.VIDEO_EXTENSIONS, fc, 5);
            if(!files.isEmpty())
                Collections.sort(files, (l,r)->Long.compare(l.lastModified(), r.lastModified()));
            addTo(result.getVideos(), files);

            File weiXinFile = new File(dir, "WeiXin");
            files = scanFiles(weiXinFile, null, WechatCleanConfig.IMAGE_EXTENSIONS, fc, 4);
            if(!files.isEmpty())
                Collections.sort(files, (l,r)->Long.compare(l.lastModified(), r.lastModified()));
            addTo(result.getWeixinImages(), files);

            weiXinFile = new File(dir, "WeiXin");
            files = scanFiles(weiXinFile, null, WechatCleanConfig.VIDEO_EXTENSIONS, fc, 5);
            if(!files.isEmpty())
                Collections.sort(files, (l,r)->Long.compare(l.lastModified(), r.lastModified()));
            addTo(result.getWeixinVideos(), files);

            // All cache folders are pooled before sorting, so otherWechatFiles is ordered by time
            // across folders rather than folder by folder.
            files = new ArrayList<>();
            for(String cacheDir: WechatCleanConfig.CACHE_DIR_NAMES) {
                File dirX = new File(dir, cacheDir);
                List<File> dirXfiles = scanFiles(dirX, null, null, fc, 0);
                files.addAll(dirXfiles);
            }
            if(!files.isEmpty())
                Collections.sort(files, (l,r)->Long.compare(l.lastModified(), r.lastModified()));
            addTo(result.getOtherWechatFiles(), files);

        } catch (Exception ex) {
            // Categories already appended for this MicroMsg folder stay in the result; the ones
            // after the failure are dropped.
            ex.printStackTrace();
        }
    }


    // Account folders are the sub-directories with 32-character names.
    private List<File> listAccountDirs(File weChatDir) {
        // Returns an empty list, never null. With no account folders, every per-account scan
        // yields nothing, while Download, WeiXin and the cache folders are still scanned.
        List<File> files = new ArrayList<File>();
        if(!FileUtil.isAccessible(weChatDir)) {
            return files;
        }
        File[] dirs = weChatDir.listFiles();
        if(dirs == null || dirs.length == 0) {
            return files;
        }
        for(File dir : dirs) {
            if(dir.isDirectory() && dir.getName().length() == 32) {
                files.add(dir);
            }
        }
        return files;
    }

    /**
     * Concatenates the scanFiles results across account folders in listFiles order. The caller
     * sorts afterwards, but callbacks have already fired in walk order.
     */
    private List<File> scanSubDirs(List<File> folders, String subDir, String prefix, Set<String> extensions, FileCallback fc, int type) {
        List<File> results = new ArrayList<>();
        for(File folder: folders) {
            File thumbDir = new File(folder, subDir);
            List<File> files = scanFiles(thumbDir, prefix, extensions, fc, type);
            results.addAll(files);
        }
        return results;
    }

    /**
     * Walks the whole tree under dir with no depth limit and returns matching regular files. Each
     * match goes to fc at once, so callbacks arrive before the caller sorts. A missing dir gives
     * an empty list, and a plain file gives one too, since listFiles returns null.
     */
    private List<File> scanFiles(File dir, String prefix, Set<String> extensions, FileCallback fc, int type) {
        List<File> list = new ArrayList<>();
        if(!dir.exists()) {
            return list;
        }
        // add appends at the tail and pop takes from the head, so folders are visited
        // breadth-first, level by level.
        LinkedList<File> stack = new LinkedList<>();
        stack.add(dir);
        while(!stack.isEmpty()) {
            File parentDir = stack.pop();
            if(!FileUtil.isAccessible(parentDir)) {
                continue;
            }
            File[] files = parentDir.listFiles();
            if(files == null || files.length == 0) continue;
            for(File file: files) {
                // Subfolders are always queued, whatever the prefix or extensions; the filters
                // apply only to files.
                if(file.isDirectory()) {
                    stack.add(file);
                } else {
                    String path = file.getAbsolutePath();
                    String name = file.getName();
                    // Zero-length files are skipped in every category.
                    if(file.length() > 0 && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
                        if(TextUtils.isEmpty(prefix) || name.startsWith(prefix)) {
                            if(extensions == null) {
                                list.add(file);
                                if(fc != null) fc.onFileFound(file, type);
                            } else {
                                // The extension is the piece after the last dot, looked up in the
                                // set as is. a.b.JPG gives JPG, and .nomedia gives nomedia because
                                // the leading empty piece still counts. Both file and file. split
                                // into a single piece and are skipped.
                                String[] divs = name.split("\\.");
                                if(divs.length > 1) {
                                    String ext = divs[divs.length - 1];
                                    if(extensions.contains(ext)) {
                                        list.add(file);
                                        if(fc != null) fc.onFileFound(file, type);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Carries one match and its type number from the io walk to the main-thread consumer.
     */
    private static class FileEntry {
        File file;
        int type;

        public FileEntry(File file, int type) {
            this.file = file;
            this.type = type;
        }
    }

    /**
     * Receives each matched file with the type number its scan passed. Inside scanAll this runs on
     * the io thread as the bridge to the emitter, while the caller's own instance is called on the
     * main thread.
     */
    public interface FileCallback {
        void onFileFound(File file, int type);
    }
}
