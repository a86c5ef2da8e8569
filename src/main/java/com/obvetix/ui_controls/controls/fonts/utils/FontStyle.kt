package com.obvetix.ui_controls.controls.fonts.utils

/** The app's font faces, each an asset file. */
enum class FontStyle(val assetPath: String) {
    semi_bold("fonts/semi_bold.ttf")
}
