/*
 * A panel under a text editor: a row of operation buttons from a data binding, plus a container
 * that shows either a font style fragment or a template pager in the soft keyboard's place. The
 * container height follows the last reported keyboard height plus the toolbar height. These
 * heights come from a KeyboardHeightPopup that attach creates and starts one second later.
 * allowAutoHide decides whether a closing keyboard also hides the container. Opening a panel
 * clears it, so the panel survives the soft input being hidden for it; binding a section or
 * destroying a panel sets it again. Panel changes are forwarded to ProductKeyboardCallback with
 * the active section and edit text. Because the buttons reach the host activity, attach must come
 * before they are used.
 */
package com.dalnezo.makefont.product.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.DestroyListener;
import com.dalnezo.makefont.base.ISuperView;
import com.dalnezo.makefont.commbean.ProductSection;
import com.dalnezo.makefont.commbean.ProductTemplate;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.softInput.KeyboardHeightPopup;
import com.dalnezo.makefont.databinding.ViewProductEditTypefaceOperationBinding;
import com.dalnezo.makefont.javaBean.FontItem;

import java.util.Arrays;

public class ProductKeyboardView extends FrameLayout {
    /**
     * Set by bindSection. While it is null, the font panel refuses to open and shows a toast
     * instead.
     */
    private ProductSection activeSection;
    private TextView activatedView;
    /**
     * Whether the popup last reported a keyboard height above zero. It lets a closing keyboard
     * hide the container only after an opening was seen.
     */
    private boolean keyboardShown;
    /**
     * Stays 0 until the popup reports a keyboard height; showKeyboard then falls back to the
     * width_336 dimension.
     */
    private int contentHeight;
    private int toolbarHeight;
    /**
     * When false, a keyboard closing leaves the container visible, so a panel opened in its place
     * stays shown.
     */
    private boolean allowAutoHide;
    /**
     * Remembered so that each new template panel starts with the last chosen template.
     */
    private String selectedTemplateId;

    /**
     * A new panel is created on every open. Each reference is cleared in onDestroyed once that
     * panel's destroy callback arrives.
     */
    private FontStyleHomeFragment fontFragment;
    private TemplateViewPagerFragment templateFragment;
    private FrameLayout keyboardContainer;

    /**
     * Set by attach. showFragment, initKeyboardListener and startListening all reach the activity
     * through it.
     */
    private ISuperView host;
    private KeyboardHeightPopup keyboardListener;
    private InputMethodManager inputMethodManager;
    private DestroyListener destroyListener;
    private ProductKeyboardCallback commonListener;


    public ProductKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ProductKeyboardView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        init();
    }

    public TextView getActivatedView() {
        return activatedView;
    }

    /**
     * Each attach replaces the keyboard popup, so calling it again with a new host moves the
     * height reports to that host's activity.
     */
    public void attach(ISuperView view) {
        host = view;
        initKeyboardListener();
    }

    /**
     * Hides both the panel container and the soft input; hiding the soft input also clears focus
     * from the bound edit text.
     */
    public void hideKeyboard() {
        hideKeyboardContainer();
        hideSoftInput();
    }

    private void onOperationClick(View view) {
        if (view.getId() == R.id.iv_operation_bg) {//选择背景
            // allowAutoHide is cleared before hiding the soft input. Otherwise the keyboard-closed
            // report could hide the container that is about to be shown.
            allowAutoHide = false;
            hideSoftInput();
            showFragment(createTemplateFragment());
            showKeyboard();
        } else if (view.getId() == R.id.iv_operation_font) {//选择字体
            // This is null when no section is bound; nothing changes then, and only the toast
            // appears.
            FontStyleHomeFragment fragment = createFontStyleFragment();
            if (fragment != null) {
                allowAutoHide = false;
                hideSoftInput();
                showFragment(fragment);
                showKeyboard();
            }
        } else if (view.getId() == R.id.iv_operation_img) {//选择贴图
            // The image button opens no panel; it only forwards to the callback, if one is set.
            ProductKeyboardCallback productKeyboardCallback = commonListener;
            if (productKeyboardCallback != null) {
                productKeyboardCallback.onImageClicked();
            }
        }
    }

    private void startListening() {
        // A screen closed within the delay has already dismissed the popup at its finishing pause.
        if (!host.getActivity().isFinishing()) keyboardListener.show();
    }

    private void showKeyboard() {
        LogUtil.logError("ProductKeyboardView", "showKeyboard............. contentHeight:" + contentHeight);
        // Before any keyboard report, the height comes from the width_336 dimension. Once the
        // keyboard has been seen, the height is the keyboard height plus the toolbar height.
        if (contentHeight == 0) {
            contentHeight = (int) getResources().getDimension(R.dimen.width_336);
        }
        keyboardContainer.setVisibility(VISIBLE);
        ViewGroup.LayoutParams layoutParams = keyboardContainer.getLayoutParams();
        // Layout is requested only when the height actually changes.
        if (layoutParams.height != contentHeight) {
            layoutParams.height = contentHeight;
            requestLayout();
        }
    }

    /**
     * Copies the active section's size range and size, bold flag (stored as an int, 1 meaning
     * bold), color, alignment and font into the font panel. Nothing is copied without a panel or a
     * section.
     */
    private void updateFontStyleFragment() {
        if (fontFragment != null && activeSection != null) {
            LogUtil.logError("ProductKeyboardView", "updateFontStyleFragment.......textSize:" + activeSection.getFontSize() + ", range:" + Arrays.toString(activeSection.getTextSizeRange()));
            LogUtil.logError("ProductKeyboardView", "updateFontStyleFragment.......isBold:" + activeSection.getIsBold());
            LogUtil.logError("ProductKeyboardView", "updateFontStyleFragment.......textColor:" + Integer.toHexString(activeSection.getTextColorInt()));
            LogUtil.logError("ProductKeyboardView", "updateFontStyleFragment.......alignType:" + activeSection.getAlignType());
            LogUtil.logError("ProductKeyboardView", "updateFontStyleFragment.......fontId:" + activeSection.getFontId() + ", fontName:" + activeSection.getFontName());
            fontFragment.setSelectedTextSize(activeSection.getTextSizeRange(), activeSection.getFontSize());
            fontFragment.setSelectedTextBold(activeSection.getIsBold() == 1);
            fontFragment.setSelectedTextColor(activeSection.getTextColorInt());
            fontFragment.setSelectedTextAlignType(activeSection.getAlignType());
            fontFragment.setSelectedFont(activeSection.getFontId(), activeSection.getFontName());
        }
    }

    private void updateTemplateFragment() {
        if (templateFragment != null) {
            LogUtil.logError("ProductKeyboardView", "updateTemplateFragment.......templateId:" + selectedTemplateId);
            templateFragment.setSelectedTemplateId(selectedTemplateId);
        }
    }

    private void clearEditFocus() {
        TextView activatedView;
        if (this.activatedView != null) {
            activatedView = this.activatedView;
            activatedView.clearFocus();
        }
    }

    private void showFragment(Fragment fragment) {
        // A fragment that is already added is left as it is. Otherwise it replaces whatever
        // occupies the container, tagged with its class's simple name.
        if (fragment != null && !fragment.isAdded()) {
            String simpleName = fragment.getClass().getSimpleName();
            // The panel being replaced is unhooked too, so its destroy callback leaves the new one shown.
            Fragment shown = host.getActivity().getSupportFragmentManager().findFragmentById(keyboardContainer.getId());
            if (shown instanceof ISuperView) ((ISuperView) shown).setOnDestroyListener(null);
            FragmentTransaction transaction = host.getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(keyboardContainer.getId(), fragment, simpleName);
            transaction.setTransition(0);
            // Committing while allowing state loss means a commit made after the activity has
            // saved its state does not throw; the transaction may be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * A new panel is built on every call. The previous one has its listeners removed, so its late
     * callbacks and its destroy no longer touch this view's state. The style listener reads
     * activeSection and activatedView when it fires, so changes follow whichever section was bound
     * last.
     */
    private FontStyleHomeFragment createFontStyleFragment() {
        if (activeSection == null) {
            ToastUtils.showText("请选择文本段落");
            LogUtil.logWarning("ProductKeyboardView", "createFontStyleFragment.......activeSection:null");
            return null;
        }
        if (fontFragment != null) {
            fontFragment.setOnFontStyleChangedListener(null);
            fontFragment.setOnDestroyListener(null);
        }
        fontFragment = new FontStyleHomeFragment();
        fontFragment.setOnDestroyListener(destroyListener);
        fontFragment.setOnFontStyleChangedListener(new FontStyleHomeFragment.StyleChangedListener() {
            @Override
            public void onFontChanged(FontItem fontItem) {
                if (commonListener != null) {
                    commonListener.onFontChanged(activeSection, activatedView, fontItem);
                }
            }

            @Override
            public final void onTextSizeChanged(float value) {
                if (commonListener != null) {
                    commonListener.onTextSizeChanged(activeSection, activatedView, value);
                }
            }

            @Override
            public final void onAlignChanged(int align) {
                if (commonListener != null) {
                    commonListener.onAlignChanged(activeSection, activatedView, align);
                }
            }

            @Override
            public void onColorChanged(int color) {
                if (commonListener != null) {
                    commonListener.onColorChanged(activeSection, activatedView, color);
                }
            }

            @Override
            public final void onBoldChanged(boolean isBold) {
                if (commonListener != null) {
                    commonListener.onBoldChanged(activeSection, activatedView, isBold);
                }
            }
        });
        updateFontStyleFragment();
        return fontFragment;
    }

    /**
     * Works like createFontStyleFragment but needs no bound section. Choosing a template goes
     * through onTemplateSelected, which records the id before forwarding it.
     */
    private TemplateViewPagerFragment createTemplateFragment() {
        if (templateFragment != null) {
            templateFragment.setOnTemplateSelectedListener(null);
            templateFragment.setOnDestroyListener(null);
        }
        templateFragment = new TemplateViewPagerFragment();
        templateFragment.setOnTemplateSelectedListener(template -> onTemplateSelected(template));
        templateFragment.setOnDestroyListener(destroyListener);
        updateTemplateFragment();
        return templateFragment;
    }

    private void hideKeyboardContainer() {
        keyboardContainer.setVisibility(GONE);
    }

    private void hideSoftInput() {
        if (inputMethodManager != null) {
            // Hides the input method for this view's window. Focus is cleared only when an
            // InputMethodManager was obtained.
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            clearEditFocus();
        }
    }

    private void init() {
        allowAutoHide = true;
        toolbarHeight = (int) getResources().getDimension(R.dimen.width_50);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // One listener instance is handed to every panel, so onDestroyed can tell panels apart by
        // identity.
        destroyListener = this::onDestroyed;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //创建操作按钮
        OnClickListener clickListener = this::onOperationClick;
        ViewProductEditTypefaceOperationBinding binding = ViewProductEditTypefaceOperationBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.setClickListener(clickListener);

        //创建Fragment容器
        keyboardContainer = new FrameLayout(getContext());
        keyboardContainer.setVisibility(GONE);
        keyboardContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The fixed id is the container id used by showFragment to find and replace the panel.
        keyboardContainer.setId(R.id.product_keyboard_container);
        addView(keyboardContainer);
    }

    private void initKeyboardListener() {
        // A popup of an earlier attach is dismissed, so only one reports the keyboard height.
        if (keyboardListener != null) keyboardListener.dismiss();
        // A height above zero sets contentHeight to that height plus toolbarHeight; for example,
        // 700 with a toolbar of 100 gives 800. The container is shown only on the first report
        // after a closed state, and only if it is hidden. A height of zero hides the container
        // only when allowAutoHide is set and the keyboard had been seen open.
        keyboardListener = new KeyboardHeightPopup(host.getActivity()) {
            @Override
            public void onKeyboardHeightChanged(int systemKeyboardHeight, int systemKeyboardY, int systemKeyboardOffset) {
                LogUtil.logError("ProductKeyboardView", "onKeyboardHeightChanged.......systemKeyboardHeight:" + systemKeyboardHeight + ", systemKeyboardY:" + systemKeyboardY);
                if (systemKeyboardHeight > 0) {//展开键盘
                    contentHeight = systemKeyboardHeight + toolbarHeight;
                    // This updates the layout params in place without a layout request, so a
                    // visible container keeps its old size until the next layout pass.
                    keyboardContainer.getLayoutParams().height = contentHeight;

                    if (!keyboardShown) {
                        keyboardShown = true;
                        if (!isKeyboardContainerVisible()) {
                            showKeyboard();
                        }
                    }
                } else {//隐藏键盘
                    if (allowAutoHide && keyboardShown) {
                        hideKeyboardContainer();
                    }
                    keyboardShown = false;
                }
            }
        };
        // Listening begins one second after attach.
        host.postDelayed(this::startListening, 1000);
    }

    private void onTemplateSelected(ProductTemplate template) {
        // The id is kept so that the next template panel opens with this template selected.
        selectedTemplateId = template.getId();
        if (commonListener != null) {
            commonListener.onTemplateSelected(template);
        }
    }

    /**
     * Restores auto-hide. The container is hidden unless the keyboard is up; in that case a later
     * keyboard-closed report hides it. Only the reference matching the destroyed panel is cleared.
     */
    private void onDestroyed(ISuperView view) {
        allowAutoHide = true;
        if (!keyboardShown) {
            hideKeyboardContainer();
        }
        if (view == fontFragment) {
            fontFragment = null;
        }
        if (view == templateFragment) {
            templateFragment = null;
        }
    }

    /**
     * Switching sections hides the views of panels that are still added rather than removing them,
     * and turns auto-hide back on.
     */
    public void bindSection(ProductSection section, EditText editText) {
        activeSection = section;
        activatedView = editText;
        allowAutoHide = true;
        if (fontFragment != null && fontFragment.isAdded() && fontFragment.getView() != null) {
            fontFragment.getView().setVisibility(GONE);
        }
        if (templateFragment != null && templateFragment.isAdded() && templateFragment.getView() != null) {
            templateFragment.getView().setVisibility(GONE);
        }
    }

    public void setCommonListener(ProductKeyboardCallback listener) {
        commonListener = listener;
    }

    public void setSelectedTemplateId(String id) {
        selectedTemplateId = id;
    }

    public boolean isKeyboardContainerVisible() {
        return keyboardContainer.getVisibility() == VISIBLE;
    }

    /**
     * Extends TemplateSelectedListener, which supplies the onTemplateSelected that
     * onTemplateSelected forwards to. Every style method receives the section and edit text bound
     * when the change happened.
     */
    public interface ProductKeyboardCallback extends TemplateSelectedListener {
        void onColorChanged(ProductSection section, TextView view, int color);

        void onFontChanged(ProductSection section, TextView view, FontItem item);

        void onBoldChanged(ProductSection section, TextView view, boolean isBold);

        void onTextSizeChanged(ProductSection section, TextView view, float value);

        void onAlignChanged(ProductSection section, TextView view, int align);

        void onImageClicked();
    }
}
