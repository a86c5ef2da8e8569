/*
 * Looks up the resource id of ic_launcher_foreground, trying the mipmap type first and falling
 * back to drawable when getIdentifier returns 0.
 */
package app.favorites

import android.content.Context

object AppIconHelper {
    fun resolveIconResId(context: Context): Int {
        val iconName = "ic_launcher_foreground"
        return context.getResources().getIdentifier(
            iconName,
            "mipmap", context.getPackageName()
        )
            .takeIf { it != 0 }
            ?: context.resources.getIdentifier(
                iconName,
                "drawable", context.packageName
            )
    }
}
