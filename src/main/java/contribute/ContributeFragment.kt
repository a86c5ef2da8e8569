/*
 * Fills the shared text-screen layout with the contribute title and text, and turns its button
 * into a close button.
 */
package contribute

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.regiocast.radio90s90s.R

/** The participation campaign ("mitmachen"): how to take part; its button closes it. */
class ContributeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_text_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.screen_title).setText(R.string.contribute_title)
        view.findViewById<TextView>(R.id.screen_text).setText(R.string.contribute_text)
        view.findViewById<TextView>(R.id.screen_button).apply {
            setText(R.string.close)
            // Popping the parent fragment manager's back stack closes this screen when it was
            // added with addToBackStack; otherwise there is nothing to pop.
            setOnClickListener { parentFragmentManager.popBackStack() }
        }
    }
}
