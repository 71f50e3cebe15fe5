/*
 * Declares the callback through which the clean engine view reports a scan tap.
 */
package com.jalrivio.easy.clean.cache.activity.main.clean

interface CleanEngineContract {
    interface OnClickScanListener {
        fun onScanClick()
    }
}
