/*
 * Presents the finished scan: a total risk count, two VirusScanResultItemView cards (one for
 * private items, one for network items) and a repair button. setData keeps copies of both lists
 * and hands them to the cards. A repair tap merges the two lists and passes the result to the
 * registered RepairCallback. playExitAnimation slides both cards off to the left while fading them
 * out.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean
import com.tendcloud.dot.DotOnclickListener

class VirusScanResultView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: android.util.AttributeSet) : super(context, attributeSet) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        initView(context)
    }

    private lateinit var riskNumberView: TextView
    private lateinit var privateRiskView: VirusScanResultItemView
    private lateinit var networkRiskView: VirusScanResultItemView
    private lateinit var repairButton: Button
    private lateinit var viewContext: Context

    /**
     * Stays null until setCallBack runs, so a tap before then reaches no callback.
     */
    private var callBack: RepairCallback? = null


    private var safeList = mutableListOf<ScanItemBean>()
    private var netList = mutableListOf<ScanItemBean>()

    private fun initView(context: Context) {
        viewContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.view_virus_scan_result, this)
        riskNumberView = view.findViewById(R.id.virus_result_number)
        networkRiskView = view.findViewById(R.id.virus_result_network_risk)
        privateRiskView = view.findViewById(R.id.virus_result_private_risk)
        repairButton = view.findViewById(R.id.virus_result_repair)
        // The listener is wrapped by DotOnclickListener. Each tap builds a fresh list with the
        // private items first, then the network items.
        repairButton.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            val data = mutableListOf<ScanItemBean>()
            data.addAll(safeList)
            data.addAll(netList)
            callBack?.onRepair(data)
        }))

    }

    /**
     * Call this before a repair tap; until then both lists are empty and onRepair receives an
     * empty list. A card whose list is empty hides itself.
     */
    fun setData(safeItems: List<ScanItemBean>, netItems: List<ScanItemBean>) {
        safeList.clear()
        safeList.addAll(safeItems)

        netList.clear()
        netList.addAll(netItems)

        networkRiskView.setItems(netList)
        privateRiskView.setItems(safeList)

        // The count is the sum of both lists, followed by a fixed suffix; for example, 2 network
        // items and 3 private items show 5.
        riskNumberView.text = (netList.size + safeList.size).toString() + "项风险"
    }

    fun playExitAnimation(onFinishDo: () -> Unit) {
        // Animates x from the card's current position to minus its width. For example, x 24 and
        // width 300 go from 24 to -300, which puts the card fully past the left edge.
        val safeAnimator = ObjectAnimator.ofFloat(privateRiskView, "x", privateRiskView.x, -privateRiskView.width.toFloat())
        val abAnimator = ObjectAnimator.ofFloat(privateRiskView, "alpha", 1f, 0f)
        val safeSet = AnimatorSet()
        safeSet.play(safeAnimator).with(abAnimator)
        safeSet.duration = 500
        // onFinishDo is tied to the private card only. The network card starts 100 ms later and
        // ends at about 600 ms, after the callback has run at about 500 ms.
        safeSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                onFinishDo()
            }
        })
        safeSet.start()

        val resultAnimator = ObjectAnimator.ofFloat(networkRiskView, "x", networkRiskView.x, -networkRiskView.width.toFloat())
        val resultAb = ObjectAnimator.ofFloat(networkRiskView, "alpha", 1f, 0f)
        val resultSet = AnimatorSet()
        resultSet.play(resultAnimator).with(resultAb)
        resultSet.duration = 500
        resultSet.startDelay = 100
        resultSet.start()
    }

    fun setCallBack(callBack: RepairCallback) {
        this.callBack = callBack
    }

    /**
     * Receives the merged private and network items when the repair button is tapped.
     */
    interface RepairCallback {
        fun onRepair(list: List<ScanItemBean>)
    }
}
