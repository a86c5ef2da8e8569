/*
 * Gives every spanCount-th position the large span and the rest the small one, starting at
 * position 0 when alternating and at 2 otherwise; with spanCount 3 and no alternation, positions
 * 2, 5 and 8 are large.
 */
package app.favorites

import androidx.recyclerview.widget.GridLayoutManager

class GridSpanSizeLookup(
    private var spanCount: Int, private var smallSize: Int, private var largeSize: Int,
    private val isAlternating: Boolean
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (!isAlternating) {
            if ((position - 2) % spanCount == 0) largeSize else smallSize
        } else {
            if (position % spanCount == 0) largeSize else smallSize
        }
    }
}
