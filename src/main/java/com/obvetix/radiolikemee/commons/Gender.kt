package com.obvetix.radiolikemee.commons

import androidx.annotation.StringRes
import de.regiocast.radio90s90s.R

/** The titles a user can pick; code is the value the account server stores. */
enum class Gender(val code: String, @StringRes val titleRes: Int) {
    MALE("male", R.string.gender_male),
    FEMALE("female", R.string.gender_female),
    DIVERSE("diverse", R.string.gender_diverse)
}
