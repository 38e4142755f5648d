/*
 * Hosts an image editor for the picture whose path arrives in the bundle, and writes the edited
 * result back over that same path. bindBundleByQsPlugin reads the path, initData hands it to the
 * edit view, and switchEditState decides which edit tools and toolbar buttons are active. On a
 * tvValue click, the view is exported and checked for non-blank content. It then goes through
 * native processing into a temporary PNG and is thresholded from that file back onto the original
 * path. Each exit of that click path tells the listener the outcome when a listener is set.
 */
package com.dalnezo.makefont.createrttf.ocr.fragment

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.font.personalfont.PersonalFontNativePng
import com.dalnezo.makefont.LogUtil
import com.dalnezo.makefont.R
import com.dalnezo.makefont.base.fragment.SuperFragment
import com.dalnezo.makefont.commview.progress.CustomSeekBar
import com.dalnezo.makefont.databinding.FragmentBitmapEditBinding
import com.dalnezo.makefont.util.BitmapUtils
import com.dalnezo.makefont.util.IoUtils
import com.dalnezo.makefont.util.ResourceHelper
import com.garletix.qsbase.plugin.bind.ViewBindHelper
import java.io.FileOutputStream

class BitmapEditFragment : SuperFragment() {
    /**
     * Edit mode: 0 means no tool, 1 enables rotate, scale and translate together, and 2 enables
     * the eraser. Only switchEditState changes it.
     */
    private var currentState = 0
    private var listener: EditImageListener?=null

    private var imagePathIn: String?=null

    /**
     * Keeps the edit view's tool flags and the toolbar in step with the mode. Each tool button is
     * visible in mode 0 and in its own mode, and is gray only in its own mode. The confirm button
     * shows only while a tool is active, and the size bar only in mode 2.
     */
    private fun switchEditState(state: Int) {
        LogUtil.logError(initTag(), "switchEditState........." + state)
        currentState = state
        contentBinding.bitmapEditView.setRotateSelected(state == 1)
        contentBinding.bitmapEditView.setScaleSelected(state == 1)
        contentBinding.bitmapEditView.setTranslateSelected(state == 1)
        contentBinding.bitmapEditView.setEraserSelected(state == 2)
        contentBinding.seekBar.visibility = if (state == 2) View.VISIBLE else View.INVISIBLE
        contentBinding.ivRotate.visibility = if (state != 0 && state != 1) View.GONE else View.VISIBLE
        contentBinding.ivRotate.setBackgroundColor(if (state == 1) ResourceHelper.resolveColor(R.color.gray_FFC1C1C1) else 0)
        contentBinding.ivFlip.visibility = if (state != 0 && state != 2) View.GONE else View.VISIBLE
        contentBinding.ivFlip.setBackgroundColor(if (state == 2) ResourceHelper.resolveColor(R.color.gray_FFC1C1C1) else 0)
        contentBinding.ivConfirm.visibility = if (state == 0) View.GONE else View.VISIBLE
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Passes the path read by bindBundleByQsPlugin, which stays null if that method got no
        // bundle.
        contentBinding.bitmapEditView.setImagePath(imagePathIn)
    }

    lateinit var contentBinding: FragmentBitmapEditBinding

    override fun onCreateContentView(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): View {
        contentBinding = FragmentBitmapEditBinding.inflate(inflater, parent, false)
        contentBinding.setPresenter(this)
        // The slider runs from 5 to 100 and starts at 50, matching the 0.5 eraser size set below
        // because the listener divides by 100 (5 gives 0.05, 100 gives 1.0).
        contentBinding.seekBar.setMaxValue(100)
        contentBinding.seekBar.setMinValue(5)
        contentBinding.seekBar.setValue(50)
        contentBinding.bitmapEditView.setEraserSize(0.5f, true)
        contentBinding.seekBar.setOnSizeChangedListener(object : CustomSeekBar.OnValueChangeListener {
            override fun onValueChanged(value: Int, fromUser: Boolean) {
                contentBinding.bitmapEditView.setEraserSize(value / 100.0f, fromUser)
            }
        })
        // Opens in mode 1, so rotate, scale and translate are live and ivRotate is highlighted.
        switchEditState(1)
        return contentBinding.root
    }

        override fun onViewClick(view: View) {
        if (view == contentBinding.ivBack) {
            onBackPressed()
        } else if (view == contentBinding.tvValue) {
            try {
                // A null export is reported as failure, and the screen stays open.
                val bitmap =
                    contentBinding.bitmapEditView.exportBitmap(500, 500, -1)
                if (bitmap == null) {
                    if (listener != null) {
                        listener!!.onEditFinished(java.lang.Boolean.FALSE, imagePathIn)
                    }
                    return
                }
                val rectF = RectF()
                // A zero width or height in rectF counts as no content and is reported as failure.
                BitmapUtils.getTrimBounds(bitmap, rectF)
                if (rectF.width() > 0.0f) {
                    if (rectF.height() > 0.0f) {
                        val processed = PersonalFontNativePng.processBitmap(bitmap)
                        // The native result goes to a file named by appending _temp to the input
                        // path, for example /x/a.png becomes /x/a.png_temp. The threshold step
                        // reads that file and writes the final image over the original path.
                        val path = "${imagePathIn}_temp"
                        val out = FileOutputStream(path)
                        processed.compress(Bitmap.CompressFormat.PNG, 100, out)
                        IoUtils.closeQuietly(out)
                        val res = PersonalFontNativePng.PNGFileAdaptiveThreshold(path, imagePathIn)
                        if (listener != null) {
                            // Only a native return of 1 counts as success, and the fragment closes
                            // after reporting either outcome.
                            val ret = res == 1
                            listener!!.onEditFinished(ret, imagePathIn)
                        }
                        onBackPressed()
                        return
                    }
                }
                if (listener != null) {
                    listener!!.onEditFinished(java.lang.Boolean.FALSE, imagePathIn)
                }
                return
            } catch (e: Exception) {
                e.printStackTrace()
                if (listener != null) {
                    listener!!.onEditFinished(java.lang.Boolean.FALSE, imagePathIn)
                }
            }
        } else if (view == contentBinding.ivRotate) {
            switchEditState(if (currentState == 1) 0 else 1)
        } else if (view == contentBinding.ivFlip) {
            // Toggles between eraser mode 2 and mode 0.
            switchEditState(if (currentState == 2) 0 else 2)
        } else if (view == contentBinding.ivConfirm) {
            // Applies the pending edit in the view, then returns to mode 0.
            contentBinding.bitmapEditView.commitEdit()
            switchEditState(0)
        }
    }

    override fun bindBundleByQsPlugin(bundle: Bundle?) {
        super.bindBundleByQsPlugin(bundle)
        if (bundle == null) {
            return
        }
        imagePathIn = ViewBindHelper.getString(bundle, "IMAGE_PATH")
    }

    override fun interceptBackPressed(): Boolean {
        return true
    }

    fun setEditImageListener(listener: EditImageListener?) {
        this.listener = listener
    }

    override fun isOpenViewState(): Boolean {
        return false
    }

    interface EditImageListener {
        fun onEditFinished(success: Boolean, imagePath: String?)
    }

    companion object {
        /**
         * The bundle key that bindBundleByQsPlugin reads for the path of the image to edit.
         */
        const val IMAGE_PATH_IN = "IMAGE_PATH"
    }



}
