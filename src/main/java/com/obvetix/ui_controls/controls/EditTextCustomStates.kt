package com.obvetix.ui_controls.controls

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.obvetix.ui_controls.controls.fonts.CustomEditText
import de.regiocast.radio90s90s.R

/** Form field that can be marked invalid: its underline turns red until the state is cleared. */
class EditTextCustomStates(context: Context, attrs: AttributeSet?) : CustomEditText(context, attrs) {

    fun setErrorState(error: Boolean) {
        supportBackgroundTintList =
            if (error) ColorStateList.valueOf(ContextCompat.getColor(context, R.color.error_red)) else null
    }
}
