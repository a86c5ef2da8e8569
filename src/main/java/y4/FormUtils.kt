/*
 * Form helpers that hide the soft keyboard for the focused view and clear the error look of
 * several custom text fields in one call.
 */
package y4

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import com.obvetix.ui_controls.controls.EditTextCustomStates

object FormUtils {
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // Without an activity or a focused view there is no window token, so nothing happens.
        val view = activity?.currentFocus ?: return
        (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun resetErrorStates(vararg fields: EditTextCustomStates) = fields.forEach { it.setErrorState(false) }
}
