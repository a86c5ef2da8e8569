package app.favorites

import android.content.Context

object AppIconHelper {
    /**
     * Tries mipmap first, then drawable; 0 means neither resource exists.
     */
    fun resolveIconResId(context: Context): Int {
        val colorMode = "ic_launcher_foreground"
        return context.getResources().getIdentifier(
            colorMode,
            "mipmap", context.getPackageName()
        )
            .takeIf { it != 0 }
            ?: context.resources.getIdentifier(
                colorMode,
                "drawable", context.packageName
            )
    }
}
