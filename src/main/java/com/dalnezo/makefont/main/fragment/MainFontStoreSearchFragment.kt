/*
 * A search panel that prefills its box with a keyword given beforehand, opens the soft keyboard
 * and passes the typed text to the listener when the keyboard's search action fires. Both that
 * action and the search button close the panel by hiding the keyboard and going back, but only the
 * keyboard action reports a search.
 */
package com.dalnezo.makefont.main.fragment

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.dalnezo.makefont.base.fragment.SuperFragment
import com.dalnezo.makefont.databinding.FragmentMainFontStoreSearchBinding
import com.dalnezo.makefont.util.KeyboardUtils

/** 搜索弹窗  */

class MainFontStoreSearchFragment : SuperFragment() {
    /**
     * Read only while the content view is built, so setKeyWord must be called before then to take
     * effect.
     */
    private var keyWord: String? = null
    private var listener: SearchListener? = null
    private lateinit var contentBinding : FragmentMainFontStoreSearchBinding

    private fun close() {
        KeyboardUtils.hideKeyboardForActivity(activity)
        onBackPressed()
    }

    override fun onCreateContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        this.contentBinding = FragmentMainFontStoreSearchBinding.inflate(inflater, parent, true)
        contentBinding.setListener(this)
        contentBinding.searchEdit.setText(keyWord)
        // Puts the cursor after the prefilled text; with a null keyword the box is empty and the
        // cursor sits at 0.
        contentBinding.searchEdit.setSelection(contentBinding.searchEdit.text.length)
        contentBinding.searchEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // With no listener set, the search action does nothing and the panel stays open.
                // Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                    val word = contentBinding.searchEdit.text.toString()
                    listener!!.onSearch(word)
                    close()
                }
                return false
            }
        })


        // Posted so the keyboard is requested after the edit view is attached.
        contentBinding.searchEdit.post(object : Runnable {
            override fun run() {
                KeyboardUtils.showKeyboard(activity, contentBinding.searchEdit)
            }
        })

        return contentBinding.root
    }

    override fun onViewClick(view: View) {
        super.onViewClick(view)
        // The search button only closes the panel and never calls onSearch.
        if (view === contentBinding.searchButton) {
            close()
        }
    }

    override fun interceptBackPressed(): Boolean {
        return true
    }

    fun setKeyWord(keyWord: String?) {
        this.keyWord = keyWord
    }

    fun setOnSearchListener(listener: SearchListener?) {
        this.listener = listener
    }

    override fun isOpenViewState(): Boolean {
        return false
    }



    interface SearchListener {
        fun onSearch(keyWords: String)
    }


}
