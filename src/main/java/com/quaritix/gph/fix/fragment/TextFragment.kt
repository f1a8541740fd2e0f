/*
 * Shows one string split across two TextViews: the first three characters go into the type view
 * and the rest into the title view, with the text passed in through the factory's arguments.
 */
package com.quaritix.gph.fix.fragment

import android.os.Bundle
import android.widget.TextView

import com.quaritix.gph.BaseFragment
import com.quaritix.gph.R

class TextFragment : BaseFragment() {
    companion object {
        private const val KEY_TEXT = "text"

        fun newInstance(text: String) : TextFragment {
            val fragment = TextFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TEXT, text)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mText: String = ""

    override fun initData() {
        mText = arguments?.getString(KEY_TEXT) ?:  mText
    }

    override fun bindData() {
        // Strings shorter than four characters go entirely into the type view and leave the title
        // unchanged. For example, "ABCDE" becomes type "ABC" and title "DE".
        if(mText.length<4)
        requireView().findViewById<TextView>(R.id.tv_fragment_type).text = mText
        else {
            requireView().findViewById<TextView>(R.id.tv_fragment_type).text = mText.substring(0, 3)
            requireView().findViewById<TextView>(R.id.tv_fragment_title).text = mText.substring(3, mText.length)
        }
    }

    override fun bindLayoutRes() = R.layout.fragment_text
}
