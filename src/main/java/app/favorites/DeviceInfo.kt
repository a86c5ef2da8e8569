package app.favorites

import android.os.Build

object DeviceInfo {

    /**
     * The function `describeDevice` returns a string containing the device's Android version, brand,
     * model, and the version of the app being used.
     *
     * @return The `describeDevice()` function returns a string containing information about the device
     * and app version. The returned string includes the Android version, device brand and model, and the
     * app version.
     */
    @JvmStatic
    fun describeDevice(): String {
        val osVersion = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
        val deviceInfo = "${Build.BRAND} ${Build.MODEL}"
        // The app version is a literal, not read from the installed package, e.g. "Android 14 (API
        // 34); brand model; Version 1.8.1 (257)".
        return "$osVersion; $deviceInfo; Version 1.8.1 (257)"
    }
}
