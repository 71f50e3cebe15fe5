/*
 * Builds the grouped WeChat cleanup list: each WechatCacheModel is a category that holds
 * WechatCacheItemModel entries and carries a total size plus that size as formatted text. The main
 * constructor and resetSize get the total by summing the items' sizes, while the second
 * constructor takes the size as given. The companion builds either a list backed by a CleanResult
 * or a placeholder list with no data. Both lists use the same five-group order with types 0, 4, 5,
 * 6 and 3, and calculateCacheSize adds up the group totals. The two companion counters are shared
 * across calls and change after every result-backed build.
 */
package com.jalrivio.easy.clean.cache.model

import com.jalrivio.easy.clean.cache.activity.base.bean.DeleteCategory
import com.jalrivio.easy.clean.cache.helper.SizeFormatter
import com.jalrivio.easy.clean.cache.net.CleanResult

class WechatCacheModel : DeleteCategory<WechatCacheItemModel> {
    /**
     * Second line of text under the title; only the companion builders set it, and neither
     * constructor touches it.
     */
    var subtitle: String? = null

    /**
     * Copies the incoming list into a new mutable list, so later changes to the caller's list do
     * not reach this model, then sums the items' sizes. A null or empty list gives size 0; items
     * of 1,024 and 2,048 give a size of 3,072, and desc holds that value formatted by
     * SizeFormatter.
     */
    constructor(title: String?, list: List<WechatCacheItemModel>?, selected: Boolean = false) {
        this.title = title
        this.data = list?.toMutableList()
        var size = 0L
        list?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    size += item.size
                }
            }
        }
        this.size = size
        this.desc = SizeFormatter.formatSize(size)
        this.selected = selected
    }


    /**
     * Keeps the passed list itself rather than a copy and trusts the given size without checking
     * it against the items, so call resetSize when the two must agree.
     */
    constructor(
        title: String?,
        data: MutableList<WechatCacheItemModel>?,
        size: Long,
        type: Int,
        selected: Boolean
    ) {
        this.title = title
        this.data = data
        this.size = size
        this.type = type
        this.selected = selected
        desc = SizeFormatter.formatSize(size)
    }

    /**
     * Recomputes size and desc from the current data, since nothing else keeps the total in step
     * after items are added, removed or resized; null or empty data resets the total to 0.
     */
    override fun resetSize() {
        var size = 0L
        data?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    size += item.size
                }
            }
        }
        this.size = size
        desc = SizeFormatter.formatSize(size)
    }

    companion object {
        /**
         * Builds five groups from a scan result: junk files, images, videos, files and voice, each
         * made of items tied to CleanResult collections. The order of the returned list is fixed,
         * and only the junk group starts selected.
         */
        @JvmStatic
        fun createWechatList(result: CleanResult): List<WechatCacheModel> {
            val list = mutableListOf<WechatCacheModel>()
            // The cache-file item takes the scan's other WeChat files, and its type argument 0
            // matches the junk group's type.
            val cache = WechatCacheItemModel(
                "缓存文件",
                result.otherWechatFiles,
                0
            )
            // These two items get no files, only the current pickerSize and accountSize values,
            // which were rolled at companion setup or at the end of the previous call.
            val ecg =
                WechatCacheItemModel(
                    "小程序垃圾",
                    mutableListOf(),
                    pickerSize,
                    7
                )
            val official =
                WechatCacheItemModel(
                    "公众号垃圾",
                    mutableListOf(),
                    accountSize,
                    8
                )

            val cacheModelList = ArrayList<WechatCacheItemModel>(3)
            cacheModelList.add(cache)
            cacheModelList.add(ecg)
            cacheModelList.add(official)

            // The group total is summed here from the three items, so it includes the two
            // counter-based sizes as they stood before this call re-rolls them.
            val cacheModel =
                WechatCacheModel(
                    "垃圾文件",
                    cacheModelList
                )
            cacheModel.subtitle = "可放心删除，不影响使用"
            cacheModel.desc = SizeFormatter.formatSize(cacheModel.size)
            // The other groups keep the constructor default of false.
            cacheModel.selected = true
            cacheModel.type = 0
            list.add(cacheModel)

            val camerImage =
                WechatCacheItemModel(
                    "拍摄和保存",
                    result.weixinImages,
                    4
                )
            val chatImage =
                WechatCacheItemModel(
                    "聊天图片",
                    result.images,
                    4
                )
            // Thumbnails and video preview images go into the chat-image item before the group is
            // built, so the group total sums the item sizes as they stand after these calls.
            chatImage.addData(result.imageThumbs)
            chatImage.addData(result.videoImages)

            val imageModelList = ArrayList<WechatCacheItemModel>(2)
            imageModelList.add(chatImage)
            imageModelList.add(camerImage)

            val imageModel =
                WechatCacheModel(
                    "图片",
                    imageModelList
                )
            imageModel.subtitle = "删除后无法查看，请谨慎清理"
            imageModel.desc = SizeFormatter.formatSize(imageModel.size)
            imageModel.type = 4

            list.add(imageModel)

            val cameraVideo =
                WechatCacheItemModel(
                    "聊天视频",
                    result.videos,
                    5
                )
            val chatVideo =
                WechatCacheItemModel(
                    "拍摄和保存",
                    result.weixinVideos,
                    5
                )
            val videoModelList = ArrayList<WechatCacheItemModel>(2)
            videoModelList.add(cameraVideo)
            videoModelList.add(chatVideo)
            val videoModel =
                WechatCacheModel(
                    "视频",
                    videoModelList
                )
            videoModel.subtitle = "删除后无法查看，请谨慎清理"
            videoModel.desc = SizeFormatter.formatSize(videoModel.size)
            videoModel.type = 5
            list.add(videoModel)

            val downloadFile =
                WechatCacheItemModel(
                    "文件",
                    result.downloads,
                    6
                )
            val fileModelList = ArrayList<WechatCacheItemModel>(1)
            fileModelList.add(downloadFile)
            val fileModel =
                WechatCacheModel(
                    "文件",
                    fileModelList
                )
            fileModel.subtitle = "删除后无法查看，请谨慎清理"
            fileModel.desc = SizeFormatter.formatSize(fileModel.size)
            fileModel.type = 6
            list.add(fileModel)

            val chatVoice =
                WechatCacheItemModel(
                    "语音",
                    result.voices,
                    3
                )
            val voiceModelList = ArrayList<WechatCacheItemModel>(1)
            voiceModelList.add(chatVoice)
            val voiceModel =
                WechatCacheModel(
                    "语音",
                    voiceModelList
                )
            voiceModel.subtitle = "删除后无法恢复，请谨慎清理"
            voiceModel.desc = SizeFormatter.formatSize(voiceModel.size)
            voiceModel.type = 3
            list.add(voiceModel)

            // Rolled only after the list is built, so this call keeps the old values and the next
            // call shows new ones, each from 0 up to but not including 10,000,000.
            pickerSize = (10000000 * Math.random()).toLong()
            accountSize = (10000000 * Math.random()).toLong()
            return list
        }

        // Sizes shown for the mini-program and official-account entries, re-rolled after each list is built
        private var pickerSize = (10000000 * Math.random()).toLong()
        private var accountSize = (10000000 * Math.random()).toLong()

        /**
         * Builds the same five groups with the same titles, subtitles, types and selection as
         * createWechatList, but every item has null data, so nothing depends on a scan or on the
         * counters. The junk group has only the cache-file entry, while images and videos are
         * split into three entries each instead of two.
         */
        @JvmStatic
        fun createEmptyCacheList(): List<WechatCacheModel> {
            val list = mutableListOf<WechatCacheModel>()

            //垃圾文件缓存文件
            val cache =
                WechatCacheItemModel(
                    "缓存文件",
                    null,
                    0
                )
            // The group totals come from whatever sizes these data-less items report.
            val cacheModelList = ArrayList<WechatCacheItemModel>(1)
            cacheModelList.add(cache)
            val cacheModel =
                WechatCacheModel(
                    "垃圾文件",
                    cacheModelList
                )
            cacheModel.subtitle = "可放心删除，不影响使用"
            cacheModel.desc = SizeFormatter.formatSize(cacheModel.size)
            cacheModel.selected = true //selected by default
            cacheModel.type = 0
            list.add(cacheModel)

            //图片
            val camerImage =
                WechatCacheItemModel(
                    "拍摄和保存的图片",
                    null,
                    4
                )
            val thumbnails =
                WechatCacheItemModel(
                    "缩略图",
                    null,
                    4
                )
            val largeImages =
                WechatCacheItemModel(
                    "大图",
                    null,
                    4
                )
            val imageModelList = ArrayList<WechatCacheItemModel>(3)
            imageModelList.add(thumbnails)
            imageModelList.add(largeImages)
            imageModelList.add(camerImage)

            val imageModel =
                WechatCacheModel(
                    "图片",
                    imageModelList
                )
            imageModel.subtitle = "删除后无法查看，请谨慎清理"
            imageModel.desc = SizeFormatter.formatSize(imageModel.size)
            imageModel.type = 4
            list.add(imageModel)

            //视频
            val videoThumbnails =
                WechatCacheItemModel(
                    "视频预览图",
                    null,
                    5
                )
            val cameraVideo =
                WechatCacheItemModel(
                    "视频",
                    null,
                    5
                )
            val cameraOtherVideo =
                WechatCacheItemModel(
                    "拍摄和保存的视频",
                    null,
                    5
                )
            val videoModelList = ArrayList<WechatCacheItemModel>(3)
            videoModelList.add(videoThumbnails)
            videoModelList.add(cameraVideo)
            videoModelList.add(cameraOtherVideo)
            val videoModel =
                WechatCacheModel(
                    "视频",
                    videoModelList
                )
            videoModel.subtitle = "删除后无法查看，请谨慎清理"
            videoModel.desc = SizeFormatter.formatSize(videoModel.size)
            videoModel.type = 5
            list.add(videoModel)


            //文件
            val downloadFile =
                WechatCacheItemModel(
                    "下载的文件",
                    null,
                    6
                )
            val fileModelList = ArrayList<WechatCacheItemModel>(1)
            fileModelList.add(downloadFile)
            val fileModel =
                WechatCacheModel(
                    "文件",
                    fileModelList
                )
            fileModel.subtitle = "删除后无法查看，请谨慎清理"
            fileModel.desc = SizeFormatter.formatSize(fileModel.size)
            fileModel.type = 6
            list.add(fileModel)
            //语音
            val chatVoice =
                WechatCacheItemModel(
                    "语音",
                    null,
                    3
                )
            val voiceModelList = ArrayList<WechatCacheItemModel>(1)
            voiceModelList.add(chatVoice)
            val voiceModel =
                WechatCacheModel(
                    "语音",
                    voiceModelList
                )
            voiceModel.subtitle = "删除后无法恢复，请谨慎清理"
            voiceModel.desc = SizeFormatter.formatSize(voiceModel.size)
            voiceModel.type = 3
            list.add(voiceModel)
            return list
        }

        /**
         * Adds up the stored group totals without rereading items, so a group whose data changed
         * without a resetSize call still contributes its old size. An empty list gives 0, and
         * groups of 3,072 and 1,000 give 4,072.
         */
        @JvmStatic
        fun calculateCacheSize(list: List<WechatCacheModel>): Long {
            var totalSize = 0L
            for (model in list) {
                totalSize += model.size
            }
            return totalSize
        }
    }
}
