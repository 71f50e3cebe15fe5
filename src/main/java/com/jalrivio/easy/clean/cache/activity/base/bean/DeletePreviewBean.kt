/*
 * A file offered for deletion, with its type code and selection flag.
 */
package com.jalrivio.easy.clean.cache.activity.base.bean

import java.io.File
import java.io.Serializable

data class DeletePreviewBean(
        val file: File,
        val fileType: Int,
        var isSelected: Boolean
) : Serializable
