/*
 * Fills a generic text-screen layout with the teaser's title, text and button label. A tap on the
 * button adds the campaign fragment on the parent manager, in the container this fragment
 * occupies. The back-stack entry makes back return to the teaser.
 */
package teaser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import contribute.ContributeFragment
import de.regiocast.radio90s90s.R

/** The participation's teaser; its button opens the campaign (ContributeFragment) on top of it. */
class TeaserFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_text_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.screen_title).setText(R.string.teaser_title)
        view.findViewById<TextView>(R.id.screen_text).setText(R.string.teaser_text)
        view.findViewById<TextView>(R.id.screen_button).apply {
            setText(R.string.teaser_button)
            setOnClickListener {
                parentFragmentManager.beginTransaction().add(this@TeaserFragment.id, ContributeFragment()).addToBackStack(null).commit()
            }
        }
    }
}
