/*
 * Builds the video cache entries for a cleaning list. Each entry is a DeleteCategory of files with
 * a title, byte size, formatted size text, selected flag and numeric type. The factory methods add
 * one entry for each of three checked packages that is installed, followed by an entry for other
 * video files. For installed packages, createVideoList gives random sizes; createEmptyCacheList
 * leaves them at zero. calculateCacheSize then totals the size fields of a list.
 */
package com.jalrivio.easy.clean.cache.model

import android.content.Context
import com.jalrivio.easy.clean.cache.activity.base.bean.DeleteCategory
import com.jalrivio.easy.clean.cache.helper.PackageUtil
import com.jalrivio.easy.clean.cache.helper.SizeFormatter
import com.jalrivio.easy.clean.cache.net.JunkScanResult
import java.io.File

class VideoCacheModel : DeleteCategory<File> {
    companion object {
        /**
         * 检测当前视频内存
         */
        fun calculateCacheSize(list: MutableList<VideoCacheModel>): Long {
            // Adds the stored size fields without reading any files; an empty list gives 0.
            var cacheSize = 0L
            //计算内存占用
            list.forEach {
                cacheSize += it.size
            }
            return cacheSize
        }

        /**
         * 生成视频缓存列表，已安装应用的大小为随机值
         */
        fun createVideoList(context: Context, result: JunkScanResult): MutableList<VideoCacheModel> {
            val uiList = mutableListOf<VideoCacheModel>()
            //抖音
            if (PackageUtil.isInstalled(context, "com.ss.android.ugc.aweme")) {
                uiList.add(VideoCacheModel("抖音", null).apply {
                    // Math.random gives a value in [0, 1), so the size falls between 0 and just
                    // under 100,000,000 bytes.
                    size = (Math.random() * 100000000).toLong()
                    // desc must be recomputed here because the constructor formatted it while size
                    // was still 0.
                    desc = SizeFormatter.formatSize(size)
                    this.selected = true
                    this.type = 0
                })
            }
            //快手
            if (PackageUtil.isInstalled(context, "com.smile.gifmaker")) {
                uiList.add(VideoCacheModel("快手", null).apply {
                    size = (Math.random() * 100000000).toLong()
                    desc = SizeFormatter.formatSize(size)
                    this.selected = true
                    this.type = 2
                })
            }
            //微视
            if (PackageUtil.isInstalled(context, "com.tencent.weishi")) {
                uiList.add(VideoCacheModel("微视", null).apply {
                    size = (Math.random() * 100000000).toLong()
                    desc = SizeFormatter.formatSize(size)
                    this.selected = true
                    this.type = 1
                })
            }
            //其他缓存
            uiList.add(VideoCacheModel("其他视频", result.files).apply {
                desc = SizeFormatter.formatSize(size)
                // Unlike the package entries, this one does not set selected here.
                this.type = 3
            })
            return uiList
        }

        /**
         * 生成空的视频缓存列表
         */
        fun createEmptyCacheList(context: Context): MutableList<VideoCacheModel> {
            val uiList = mutableListOf<VideoCacheModel>()
            //抖音
            if (PackageUtil.isInstalled(context, "com.ss.android.ugc.aweme")) {
                uiList.add(VideoCacheModel("抖音", null).apply {
                    // The data is null, so size stays 0 and every package entry shows a formatted
                    // zero.
                    desc = SizeFormatter.formatSize(size)
                    this.selected = true
                    this.type = 0
                })
            }
            //快手
            if (PackageUtil.isInstalled(context, "com.smile.gifmaker")) {
                uiList.add(VideoCacheModel("快手", null).apply {
                    desc = SizeFormatter.formatSize(size)
                    this.selected = true
                    this.type = 2
                })
            }
            //微视
            if (PackageUtil.isInstalled(context, "com.tencent.weishi")) {
                uiList.add(VideoCacheModel("微视", null).apply {
                    desc = SizeFormatter.formatSize(size)
                    this.selected = true
                    this.type = 1
                })
            }
            //其他缓存
            uiList.add(VideoCacheModel("其他视频", null).apply {
                desc = SizeFormatter.formatSize(size)
                this.type = 3
            })
            return uiList
        }
    }

    constructor(title: String?, data: MutableList<File>?) {
        val cacheList = data
        this.title = title
        this.data = data
        var cacheSize = 0L
        // A null or empty list leaves the size at 0. File.length gives 0 for files that do not
        // exist.
        if (cacheList?.isNotEmpty() == true) {
            cacheList.forEach {
                cacheSize += it.length()
            }
        }
        this.size = cacheSize
        this.desc = SizeFormatter.formatSize(size)
    }

    /**
     * This constructor takes size as given and does not set desc, so desc keeps whatever value
     * DeleteCategory gives it.
     */
    constructor(title: String?, data: MutableList<File>?, size: Long, type: Int, select: Boolean) {
        this.title = title
        this.data = data
        this.size = size
        this.type = type
        this.selected = select
    }

    /**
     * Re-reads the current length of each file in data, so files that were deleted or shrank lower
     * the total. The formatted text is then refreshed to match.
     */
    override fun resetSize() {
        val cacheList = data
        var cacheSize = 0L
        if (cacheList?.isNotEmpty() == true) {
            cacheList.forEach {
                cacheSize += it.length()
            }
        }
        this.size = cacheSize
        this.desc = SizeFormatter.formatSize(size)
    }
}
