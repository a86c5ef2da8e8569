package com.obvetix.ui_controls.controls.fonts

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

// The app's text widgets, inflated from layouts; their look comes from the layout attributes.

open class CustomTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)

open class CustomEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)

open class CustomButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)

/** A button with a compound drawable (android:drawableStart etc. in the layout). */
open class CustomDrawableButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
