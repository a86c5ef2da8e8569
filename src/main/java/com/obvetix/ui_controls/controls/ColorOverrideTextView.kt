package com.obvetix.ui_controls.controls

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Toolbar title text; its colour comes from the layout, not the toolbar theme. */
class ColorOverrideTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
