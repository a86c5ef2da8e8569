/*
 * Sets a paint's typeface from a font asset. Each FontStyle is loaded once, and later calls reuse
 * the cached Typeface.
 */
package com.obvetix.ui_controls.controls.fonts.utils

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint

object FontUtils {
    private val typefaces = HashMap<FontStyle, Typeface>()

    @JvmStatic
    fun applyFont(context: Context, paint: TextPaint, style: FontStyle) {
        paint.typeface = typefaces.getOrPut(style) { Typeface.createFromAsset(context.assets, style.assetPath) }
    }
}
