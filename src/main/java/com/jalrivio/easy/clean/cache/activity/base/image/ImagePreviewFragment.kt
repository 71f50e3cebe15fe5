/*
 * Shows one image file in an ImageView through GlideUtil, accepting the file either before or
 * after the view exists. showImage saves the file and loads it at once if the view is ready.
 * Otherwise onCreateContentView loads the saved file once it has found the ImageView.
 */
package com.jalrivio.easy.clean.cache.activity.base.image

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.BaseFragment
import com.jalrivio.easy.clean.cache.common.util.GlideUtil
import java.io.File

/**
 * 图片预览
 */
class ImagePreviewFragment : BaseFragment() {

	private var imageView: ImageView? = null
	private var imageFile: File? = null

	override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view = inflater.inflate(R.layout.fragment_image, container, false)

		imageView = view.findViewById(R.id.fragment_image_image)
		if (imageFile != null) {
			// Needs the fragment to be attached, because activity is unwrapped with !!.
			GlideUtil.loadFile(activity!!, imageFile!!, imageView!!)
		}

		return view
	}

	/**
	 * Loads at once if the view exists; the file from the latest call is always kept for
	 * onCreateContentView to load.
	 */
	fun showImage(context: Context, res: File) {
		imageFile = res
		if (imageView != null) {
			GlideUtil.loadFile(context, res, imageView!!)
		} else {
			// 视图尚未创建，先保存，创建视图时再加载
			imageFile = res
		}
	}
}
