package y4

import android.content.Context
import android.graphics.Color
import androidx.annotation.StyleRes

/** Wraps an HTML fragment into a page styled like the app's text appearances. */
object HtmlFormatter {
    @JvmStatic
    fun formatHtml(context: Context, html: String, @StyleRes textStyle: Int, @StyleRes boldStyle: Int, centered: Boolean): String =
        "<html><head><meta charset=\"utf-8\"><style>body{margin:0;${css(context, textStyle)}" +
            (if (centered) "text-align:center;" else "") + "}b,strong,h1,h2,h3{${css(context, boldStyle)}}</style></head>" +
            "<body>$html</body></html>"

    private fun css(context: Context, @StyleRes style: Int): String {
        // textSize and textColor in ascending attribute order, as obtainStyledAttributes needs.
        val values = context.obtainStyledAttributes(style, intArrayOf(android.R.attr.textSize, android.R.attr.textColor))
        val size = values.getDimension(0, 0f) / context.resources.displayMetrics.density
        val color = values.getColor(1, Color.BLACK) and 0xFFFFFF
        values.recycle()
        return (if (size > 0) "font-size:${size}px;" else "") + String.format("color:#%06X;", color)
    }
}
