/*
 * Static checks for the profile form: whether server rules mark a field required, validation on
 * focus loss, mapping the profile's gender code, and whether all nine profile fields are filled.
 */
package o3

import c5.FieldRule
import c5.UserProfile
import com.obvetix.radiolikemee.commons.Gender
import com.obvetix.radiolikemee.model.ProfileData
import com.obvetix.radiolikemee.ui.registration.RegistrationField
import com.obvetix.ui_controls.controls.EditTextCustomStates

/** The profile form's rules. */
object ProfileHelper {
    /**
     * True only if some rule has this field's key and is marked required. An empty rule list means
     * nothing is required.
     */
    @JvmStatic
    fun isRequired(rules: List<FieldRule>, field: RegistrationField) = rules.any { it.key == field.value && it.isRequired }

    /** Runs [validator] whenever the field loses focus. */
    @JvmStatic
    fun attachValidator(field: EditTextCustomStates, validator: () -> Unit) {
        field.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) validator() }
    }

    @JvmStatic
    fun getGender(profile: UserProfile): Gender? = Gender.values().firstOrNull { it.code == profile.gender }

    @JvmStatic
    fun isProfileComplete(data: ProfileData) = listOf(data.gender, data.firstName, data.lastName, data.email, data.phone,
        data.street, data.zip, data.birthday, data.city).none { it.isNullOrEmpty() }
}
