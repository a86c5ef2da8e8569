/*
 * Shows the page at the URL given to newInstance in a WebView built in code, with no layout file.
 */
package com.obvetix.radiolikemee.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/** Shows a web page; links open in the same view. */
class WebViewFragment : BaseFragment2() {

    companion object {
        const val TAG = "WebViewFragment"
        private const val ARG_URL = "url"

        @JvmStatic
        fun newInstance(url: String?): BaseFragment2 =
            WebViewFragment().apply { arguments = Bundle().apply { putString(ARG_URL, url) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            webViewClient = WebViewClient()
            // Scripts on the page are allowed to run.
            settings.javaScriptEnabled = true
            // A null URL is stored as is and loads as an empty string.
            loadUrl(requireArguments().getString(ARG_URL) ?: "")
        }
}
