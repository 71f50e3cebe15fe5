/*
 * Process-wide holder of one SpeedTestBean result; reset replaces it with a fresh instance rather
 * than clearing its fields.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.message

import com.jalrivio.easy.clean.cache.net.SpeedTestBean

object WifiStateHolder {

    //网络测试结果
    private var state: SpeedTestBean = SpeedTestBean()

    fun getState(): SpeedTestBean {
        return state
    }

    fun reset() {
        state = SpeedTestBean()
    }

}
