/*
 * Ranks home-screen suggestions from two fixed weight tables, a basic group and an extra group.
 * getTopKeys builds one HomeAlterBean per table key on first use, refreshes every bean's power,
 * sorts each group by descending power and returns the leading non-zero names. The bean lists live
 * in this object and are reused across calls, so each sort starts from the previous order.
 * HomeAlterBean reads the key getters and weight tables back from here during its refresh.
 */
package com.jalrivio.easy.clean.cache.activity.main.homeconfig

import com.jalrivio.easy.clean.cache.activity.main.homealter.HomeAlterBean

object HomeAlterManager{
    private const val KEY_SPEED = "speed"
    private const val KEY_VIRUS = "virus"
    private const val KEY_CPU = "cpu"
    private const val KEY_WECHAT = "wechat"
    private const val KEY_VIDEO = "video"
    private const val KEY_WIFI = "wifi"
    private const val KEY_NOTIFICATION = "notification"
    private const val KEY_POWER = "power"
    private const val KEY_DEEP_SPEED = "deep_speed"
    private const val KEY_APP = "app"
    val speedKey: String get() {
        return KEY_SPEED
    }
    val virusKey: String get() {
        return KEY_VIRUS
    }
    val cpuKey: String get() {
        return KEY_CPU
    }
    val wechatKey: String get() {
        return KEY_WECHAT
    }
    val videoKey: String get() {
        return KEY_VIDEO
    }
    val wifiKey: String get() {
        return KEY_WIFI
    }
    val notificationKey: String get() {
        return KEY_NOTIFICATION
    }
    val powerKey: String get() {
        return KEY_POWER
    }
    val appKey: String get() {
        return KEY_APP
    }
    val deepSpeedKey: String get() {
        return KEY_DEEP_SPEED
    }
    /**
     * mapOf keeps insertion order, which sets the initial bean order and therefore decides ties,
     * since the list sort is stable.
     */
    private val basicWeights = mapOf(
        KEY_SPEED   to 2,
        KEY_VIRUS   to 3,
        KEY_CPU     to 1
    )
    private val extraWeights = mapOf(
        KEY_WECHAT  to 7,
        KEY_VIDEO   to 5,
        KEY_WIFI    to 6,
        KEY_NOTIFICATION to 4,
        KEY_POWER   to 3
    )
    /**
     * Filled only on the first getTopKeys call. Later calls refresh and re-sort these same
     * instances rather than rebuilding them.
     */
    private val basicBeans = ArrayList<HomeAlterBean>()
    private val extraBeans = ArrayList<HomeAlterBean>()
    val basicWeightsPrivate : Map<String, Int> get() {
            return basicWeights
        }
    val extraWeightsPrivate : Map<String, Int> get() {
            return extraWeights
        }
    /**
     * Returns at most four keys: up to two from the basic group, then up to two from the extra
     * group. For example, speed and cpu overdue with virus not gives powers 2, 0 and 1, which sort
     * to speed, cpu, virus and yield "speed" and "cpu".
     */
    fun getTopKeys() : List<String> {
        val topList = ArrayList<String>()
        if (basicBeans.isEmpty()){
            for (key in basicWeights.keys){
                val bean = HomeAlterBean(key, basicWeights[key] ?: 0)
                basicBeans.add(bean)
            }
        }
        if (extraBeans.isEmpty()){
            for (key in extraWeights.keys){
                val bean = HomeAlterBean(key, extraWeights[key] ?: 0)
                extraBeans.add(bean)
            }
        }
        for (bean in basicBeans){
            bean.refreshPower()
        }
        for (bean in extraBeans){
            bean.refreshPower()
        }
        if (basicBeans.size > 1) {
            // The comparator puts o2 before o1, which gives descending order by power.
            basicBeans.sortWith { o1, o2 -> o2.power.compareTo(o1.power) }
        }
        if (extraBeans.size > 1) {
            extraBeans.sortWith { o1, o2 -> o2.power.compareTo(o1.power) }
        }
        // The fixed indices 0 and 1 need at least two beans per group, and the tables supply three
        // and five. Zero-power beans are skipped, so the result can be empty.
        if (basicBeans[0].power != 0){
            topList.add(basicBeans[0].name)
        }
        if (basicBeans[1].power != 0){
            topList.add(basicBeans[1].name)
        }
        if (extraBeans[0].power != 0){
            topList.add(extraBeans[0].name)
        }
        if (extraBeans[1].power != 0){
            topList.add(extraBeans[1].name)
        }
        return topList
    }
}
