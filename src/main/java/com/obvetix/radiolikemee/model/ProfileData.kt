package com.obvetix.radiolikemee.model

/** The profile form's values; gender is a Gender code. */
data class ProfileData(
    val gender: String?, val firstName: String?, val lastName: String?, var email: String?, val phone: String?,
    val street: String?, val zip: String?, val birthday: String?, val city: String?, val isNewsletter: Boolean
)
