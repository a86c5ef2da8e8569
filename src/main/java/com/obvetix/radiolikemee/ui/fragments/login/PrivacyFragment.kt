package com.obvetix.radiolikemee.ui.fragments.login

/** The login flow's privacy screen is the settings' privacy screen. */
typealias PrivacyFragment = com.obvetix.radiolikemee.ui.fragments.settings.PrivacySettingsFragment
