/*
 * A dialog for renaming a font: chained setters set up the title, the message, up to three buttons
 * and the close icon, and initData binds them to the inflated views. Pressing the button with
 * action 1 checks the typed name and starts a chain of async callbacks. The chain fetches the font
 * directory record, checks each character and the encoding, and, when the font has a TTF, makes
 * the local TTF file current (downloading it if needed) and generates images before
 * updateFontInfo; otherwise it calls updateFontInfo directly. On server success it renames the
 * local .ttf file and its database record, exports files, then reports 999 to the listener,
 * dismisses, and posts a PairBean event. The steps share fontId, fontNameOld, fontNameNew, data
 * and fontInfoItem, so setFontId and setFontName must be called before the dialog is shown.
 */
package com.dalnezo.makefont.createrttf.commpaylogic;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.DownloadListener;
import com.dalnezo.makefont.api.FontDownloadManager;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.model.PairBean;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.util.ColorStateListFactory;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Every setter returns this for chaining; initData reads the fields once, so setters called after
 * it has run do not change the views.
 */
public class SignAlertChangeFontNameDialog extends BaseDialog {

    /**
     * Set by setFontName; it pre-fills the edit box, is compared with the trimmed input to reject
     * unchanged names, and names the local .ttf file that is renamed after a successful update.
     */
    private String fontNameOld;
    /**
     * Copied untrimmed from the edit box when action 1 is pressed; every later step of the rename
     * chain reads it.
     */
    private String fontNameNew;
    /**
     * Identifies the font in every repository call, local database lookup and the posted event.
     */
    private String fontId;
    private DialogTextSpec title;
    private DialogTextSpec message;
    /**
     * Filled only in the fetchFontDir success callback; changeNameLogic, generateFontInfoImage and
     * editFontInfo read it, so they must run after that callback.
     */
    private FontDir data;

    /**
     * Title and message specs use action 0 and clickable false, so setView paints them with the
     * plain color and attaches no click listener.
     */
    public SignAlertChangeFontNameDialog setTitle(String text, int textColor) {
        title = new DialogTextSpec(0, text, textColor, false);
        return this;
    }

    public SignAlertChangeFontNameDialog setTitle(int textResId, int textColor) {
        title = new DialogTextSpec(0, textResId, textColor, false);
        return this;
    }

    public SignAlertChangeFontNameDialog setMessage(String text, int textColor) {
        message = new DialogTextSpec(0, text, textColor, false);
        return this;
    }

    public SignAlertChangeFontNameDialog setMessage(int textResId, int textColor) {
        message = new DialogTextSpec(0, textResId, textColor, false);
        return this;
    }

    /**
     * Overloads without a color fall back to fixed defaults; the String and resource-id message
     * overloads use different defaults.
     */
    public SignAlertChangeFontNameDialog setTitle(int textResId) {
        title = new DialogTextSpec(0, textResId, 0xff222222, false);
        return this;
    }

    public SignAlertChangeFontNameDialog setTitle(String text) {
        title = new DialogTextSpec(0, text, 0xff222222, false);
        return this;
    }

    public SignAlertChangeFontNameDialog setMessage(String text) {
        message = new DialogTextSpec(0, text, 0xff444444, false);
        return this;
    }

    public SignAlertChangeFontNameDialog setMessage(int textResId) {
        message = new DialogTextSpec(0, textResId, 0xffA0A0A0, false);
        return this;
    }

    /**
     * Button specs are clickable, so their constructor also builds a pressed-state ColorStateList
     * from the color; onButtonClick dispatches on the action number, where 1 starts the rename.
     */
    public SignAlertChangeFontNameDialog setPositiveButton(int action, int textResId, int textColor) {
        positiveButton = new DialogTextSpec(action, textResId, textColor, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNeutralButton(int action, int textResId, int textColor) {
        neutralButton = new DialogTextSpec(action, textResId, textColor, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNegativeButton(int action, int textResId, int textColor) {
        negativeButton = new DialogTextSpec(action, textResId, textColor, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setPositiveButton(int action, String text, int textColor) {
        positiveButton = new DialogTextSpec(action, text, textColor, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNeutralButton(int action, String text, int textColor) {
        neutralButton = new DialogTextSpec(action, text, textColor, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNegativeButton(int action, String text, int textColor) {
        negativeButton = new DialogTextSpec(action, text, textColor, true);
        return this;
    }

    /**
     * Without a color, positive and neutral buttons share one default and negative uses another.
     */
    public SignAlertChangeFontNameDialog setPositiveButton(int action, int textResId) {
        positiveButton = new DialogTextSpec(action, textResId, 0xffFF762B, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNeutralButton(int action, int textResId) {
        neutralButton = new DialogTextSpec(action, textResId, 0xffFF762B, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNegativeButton(int action, int textResId) {
        negativeButton = new DialogTextSpec(action, textResId, 0xffC1C1C1, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setPositiveButton(int action, String text) {
        positiveButton = new DialogTextSpec(action, text, 0xffFF762B, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNeutralButton(int action, String text) {
        neutralButton = new DialogTextSpec(action, text, 0xffFF762B, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNegativeButton(int action, String text) {
        negativeButton = new DialogTextSpec(action, text, 0xffC1C1C1, true);
        return this;
    }

    /**
     * Action-only overloads also supply their label from a string resource.
     */
    public SignAlertChangeFontNameDialog setPositiveButton(int action) {
        positiveButton = new DialogTextSpec(action, R.string.str_ok, 0xffFF762B, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNeutralButton(int action) {
        neutralButton = new DialogTextSpec(action, R.string.tip_dlg_ok, 0xffFF762B, true);
        return this;
    }

    public SignAlertChangeFontNameDialog setNegativeButton(int action) {
        negativeButton = new DialogTextSpec(action, R.string.str_cancel, 0xffC1C1C1, true);
        return this;
    }

    /**
     * When false, the close icon is hidden and gets no listener.
     */
    private boolean showCloseIcon;

    public SignAlertChangeFontNameDialog setCloseIconVisibility(boolean isOpen) {
        showCloseIcon = isOpen;
        return this;
    }

    /**
     * The dialog spans the window width and is as tall as its content.
     */
    @Override
    protected void setAttribute(WindowManager.LayoutParams attr) {
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_sign_alert_edit_name, parent, false);
    }

    private TextView tv_title;
    private TextView tv_message;
    private View iv_close;
    private TextView tv_negative;
    private TextView tv_positive;
    private TextView tv_neutral;
    private View view_line_0;
    private View view_line_1;
    private EditText et_name;

    /**
     * Caches the views that initData and the click handlers use; it must run before initData or
     * the fields are still null.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parent) {
        View view = super.initView(inflater, parent);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        et_name = (EditText) view.findViewById(R.id.et_name);
        tv_neutral = (TextView) view.findViewById(R.id.tv_neutral);
        tv_negative = (TextView) view.findViewById(R.id.tv_negative);
        tv_positive = (TextView) view.findViewById(R.id.tv_positive);
        view_line_0 = view.findViewById(R.id.view_line_0);
        view_line_1 = view.findViewById(R.id.view_line_1);
        iv_close = view.findViewById(R.id.iv_close);
        return view;
    }

    @Override
    protected void initData() {
        setView(tv_title, title);
        setView(tv_message, message);
        // Puts the cursor after the pre-filled name, e.g. for "Abc" the selection is set to 3.
        if (!TextUtils.isEmpty(fontNameOld)) {
            et_name.setText(fontNameOld);
            et_name.setSelection(fontNameOld.length());
        }
        setView(tv_positive, positiveButton);
        setView(tv_neutral, neutralButton);
        setView(tv_negative, negativeButton);
        iv_close.setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);

        if (showCloseIcon) {
            iv_close.setOnClickListener(v -> onCloseClick(v));
        }
        if (getVisibilityButtonCount() == 3) {
            view_line_0.setVisibility(View.VISIBLE);
            view_line_1.setVisibility(View.VISIBLE);
        } else if (getVisibilityButtonCount() == 2) {
            if (negativeButton == null) {
                view_line_0.setVisibility(View.GONE);
                view_line_1.setVisibility(View.VISIBLE);
            } else {
                view_line_0.setVisibility(View.VISIBLE);
                view_line_1.setVisibility(View.GONE);
            }
        } else {
            view_line_0.setVisibility(View.GONE);
            view_line_1.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses first, then reports -1 to the listener.
     */
    private void onCloseClick(View v) {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onClick(-1);
        }
    }

    /**
     * Counts configured specs; since setView shows exactly the non-null ones, this equals the
     * number of visible buttons.
     */
    private int getVisibilityButtonCount() {
        int count = 0;
        if (positiveButton != null) count++;
        if (negativeButton != null) count++;
        if (neutralButton != null) count++;
        return count;
    }

    private DialogTextSpec positiveButton;
    private DialogTextSpec negativeButton;
    private DialogTextSpec neutralButton;

    /**
     * A null spec hides the view; otherwise a non-empty text wins over the resource id, and if
     * both are unset the layout's own text stays.
     */
    private void setView(TextView actionView, DialogTextSpec dialogText) {
        if (dialogText == null) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dialogText.text)) {
                actionView.setText(dialogText.text);
            } else if (dialogText.textResId != 0) {
                actionView.setText(dialogText.textResId);
            }
            if (dialogText.clickable) {
                actionView.setTextColor(dialogText.colorStateList);
                actionView.setOnClickListener(v -> onButtonClick(dialogText, v));
            } else {
                actionView.setTextColor(dialogText.textColor);
            }
        }
    }

    /**
     * SystemUtil.isFastClick lets a rapid repeat tap return here without doing anything.
     */
    private void onButtonClick(DialogTextSpec dialogText, View v) {
        if (SystemUtil.isFastClick()) {
            return;
        }
        // The rename does not dismiss here; the dialog stays open until editInfoSuccess, so the
        // user can correct the name after a failure toast.
        if (dialogText.action == 1) {
//            修改字体名
            if (TextUtils.isEmpty(et_name.getText())) {
                ToastUtils.showText("请输入字体名");
                return;
            } else {
                // Only the comparison is trimmed: with old name "Abc", input "Abc " is rejected as
                // unchanged, while " Abd" is stored with its leading space.
                if (TextUtils.equals(fontNameOld, et_name.getText().toString().trim())) {
                    ToastUtils.showText("字体名未改变，无需修改");
                    return;
                }
            }
            fontNameNew = et_name.getText().toString();
            changeName();
            return;
        }
        // Every other action goes to the listener, and the dialog then closes.
        if (listener != null) {
            listener.onClick(dialogText.action);
        }
        dismissAllowingStateLoss();
    }

    /**
     * 输入框dialog，监听范围：-1点击按钮外；0....点击dialog内的TextView
     */
    public SignAlertChangeFontNameDialog setFontId(String fontId) {
        // Must be set before a rename, because every repository call and database lookup uses it.
        this.fontId = fontId;
        return this;
    }

    /**
     * Becomes fontNameOld; it pre-fills the edit box and locates the local file to rename.
     */
    public SignAlertChangeFontNameDialog setFontName(String fontName) {
        this.fontNameOld = fontName;
        return this;
    }

    /**
     * Exactly one of text or textResId is set by each constructor; the other keeps its default
     * null or 0, which setView uses to choose the label source.
     */
    private static class DialogTextSpec {
        private int action;
        private String text;
        private int textResId;
        private int textColor;
        private boolean clickable;
        private ColorStateList colorStateList;

        private DialogTextSpec(int action, String text, int textColor, boolean clickable) {
            this.action = action;
            this.text = text;
            this.textColor = textColor;
            this.clickable = clickable;
            if (clickable) {
                this.colorStateList = ColorStateListFactory.pressedColor(textColor);
            }
        }

        private DialogTextSpec(int action, int textResId, int textColor, boolean clickable) {
            this.action = action;
            this.textResId = textResId;
            this.textColor = textColor;
            this.clickable = clickable;
            if (clickable) {
                this.colorStateList = ColorStateListFactory.pressedColor(textColor);
            }
        }
    }


    /**
     * Builds images from data and fontNameNew; on success the returned paths go to editFontInfo,
     * and on failure the loading indicator closes with a failure toast.
     */
    private void generateFontInfoImage() {
        LogUtil.logWarning( "qHp", "generateFontInfoImage begin" );
        FontRepository.getInstance().generateFontImages(getContext(), data, fontNameNew, new ResultCallback<ArrayList<String>>() {
            @Override
            public void onFailure(String message) {
                loadingClose();
                ToastUtils.showText( "提交失败" );
            }

            @Override
            public void onSuccess(ArrayList<String> data) {
                LogUtil.logWarning( "qHp", "generateFontInfoImage ok" );
                editFontInfo( data );
            }
        });
    }

    /**
     * paths is null when the font has no TTF; it is used only in the TTF branch, for the export.
     */
    private void editFontInfo(ArrayList<String> paths) {
        LogUtil.logWarning( "qHp", "editFontInfo begin" );
        FontRepository.getInstance().updateFontInfo(fontId, fontNameNew, data.fontDesc, true, false, new ResultCallback<CommonResponse>() {
            @Override
            public void onFailure(String message) {
                loadingClose();
                ToastUtils.showResId( R.string.network_bad );
            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (null == response) {
                    ToastUtils.showText( "提交失败" );
                    return;
                }
                switch (response.code) {
                    case 200:
//                                修改成功
                        if ("1".equals( data.isHaveTtf )) {
                            File file = new File( UserConfig.getInstance().getDownloadTTFDirPath() + fontNameOld + ".ttf" );
                            if (file.exists()) {
                                boolean b = file.renameTo( new File( UserConfig.getInstance().getDownloadTTFDirPath() + fontNameNew + ".ttf" ) );
                                if (b) {
                                    FontItem localFont = LocalFontDb.getInstance().getLocalFont( "" + UserSession.getInstance().getUserId(), fontId );
                                    //把下载到本地的字体样式改为新修改的名字
                                    if (null != localFont) {
                                        localFont.fontName = fontNameNew;
                                        LocalFontDb.getInstance().updateLocalFont( localFont );
                                    }
                                }
                            }
                            LogUtil.logWarning( "qHp", "uploadFontInfoImage begin" );
                            // The export uses the image paths passed in from
                            // generateFontInfoImage.
                            FontRepository.getInstance().exportFontFiles( data, paths, new ResultCallback<Boolean>() {
                                @Override
                                public void onFailure(String message) {
                                    // The server already accepted the new name here, so
                                    // fontNameOld is moved to it; a retry then treats the new name
                                    // as current, both in the unchanged check and in the file
                                    // lookup.
                                    fontNameOld = fontNameNew;
                                    loadingClose();
                                    ToastUtils.showResId( R.string.network_bad );
                                }

                                @Override
                                public void onSuccess(Boolean data) {
                                    loadingClose();
                                    editInfoSuccess();
                                }
                            } );

                        } else {
                            loadingClose();
                            editInfoSuccess();
                        }
                        break;
                    // The server code 527 gets its own toast saying the font is signed and on
                    // sale, so its name cannot be changed.
                    case 527:
//                                有正在售卖的签约字体
                        loadingClose();
                        ToastUtils.showText( "该字体已经签约在售，字体名称不可修改" );
                        break;
                    // Any other code shows the server message, or a generic failure text when that
                    // is empty.
                    default:
                        loadingClose();
                        if (!TextUtils.isEmpty( response.msg )) {
                            ToastUtils.showText( response.msg );
                        } else {
                            ToastUtils.showText( "提交失败" );
                        }
                        break;
                }
            }
        });
    }


    /**
     * Built in changeNameLogic with only the font id and user filled in; updateFontFileStatus sets
     * its statusDownload, which getJavaFontDetailInfo reads to decide whether to download.
     */
    private FontItem fontInfoItem;

    /**
     * With a local record, an existing file with a matching TTF update date gives status 2 and is
     * kept; otherwise the status becomes 1, the record is deleted and execution falls through.
     * Without a record the status is left as it was, and any file at the path is deleted.
     */
    private void updateFontFileStatus(FontItem fontItem, String filePath) {
        File file = new File( filePath );
        ModelBaseFont oldFont = LocalFontDb.getInstance().getLocalFont( "" + UserSession.getInstance().getUserId(), "" + fontItem.fontId );
        if (oldFont != null) {
            if (file.exists() && fontItem.getTTFUpdateDate() == oldFont.getTTFUpdateDate()) {//文件是否存在
                fontItem.statusDownload = 2;
                return;
            } else {
                fontItem.statusDownload = 1;
                LocalFontDb.getInstance().deleteLocalFont( "" + UserSession.getInstance().getUserId(), oldFont.fontId );//把失效的文件记录删除掉
            }
        }

        if (file.exists()) {//不管描述文件记录是否存在,本地文件有是失效的，需要把文件删掉
            boolean delete = file.delete();
            if (!delete) {
                Log.e( "cyl", "updateFontFileStatus delete error" );
            }
        }
    }


    /**
     * Reports 999 to the listener, dismisses, then posts the font id with the new name for
     * EventHelper subscribers.
     */
    private void editInfoSuccess() {
        if (listener != null) {
            listener.onClick( 999 );
        }
        dismissAllowingStateLoss();
        EventHelper.eventPost( new PairBean( fontId, fontNameNew ) );
    }

    /**
     * Fetches the font by id so its name and TTF location can be checked before images are
     * generated.
     */
    private void getJavaFontDetailInfo() {
        LogUtil.logWarning( "qHp", "getJavaFontDetailInfo begin" );
        FontRepository.getInstance().fetchFontById(fontId, new ResultCallback<FontItem>() {
            @Override
            public void onFailure(String message) {
                loadingClose();
                ToastUtils.showResId( R.string.network_bad );
            }

            @Override
            public void onSuccess(FontItem fontItem) {
                if (null == fontItem) {
                    loadingClose();
                    ToastUtils.showResId( R.string.network_bad );
                    return;
                }
                LogUtil.logWarning( "qHp", "getJavaFontDetailInfo ok" );
                // The local path is built from the name the server returns, not from fontNameOld.
                String fontPath = UserConfig.getInstance().getDownloadTTFDirPath() + fontItem.fontName + ".ttf";
                updateFontFileStatus( fontInfoItem, fontPath );
                // A status of 1 means the local file was invalidated, so the TTF is downloaded
                // first and image generation waits for the download to complete.
                if (1 == fontInfoItem.statusDownload) {
//                            文件不存在，需要下载
                    FileDownload fileDownload = new FileDownload( fontItem );
                    // This tag marks the listener so removeEditTask unregisters only the callback
                    // this dialog registered, not another one registered for the same URL.
                    String callbackPath = "fontEditDlg";
                    DownloadListener callback = new DownloadListener() {

                        private void removeEditTask() {
                            try {
                                // Looks the callback up by the normalized URL; any exception is
                                // only printed, so a failed cleanup does not stop the completed or
                                // error handling.
                                DownloadListener removeCallback = (DownloadListener) FontDownloadManager.getInstance().getCallbacks().get( FontDownloadManager.normalizeUrl( fontItem.ttfPath ) );
                                if (null != removeCallback) {
                                    String path = removeCallback.getPath();
                                    if (callbackPath.equals( path )) {
                                        FontDownloadManager.getInstance().unregisterCallback( fontItem.ttfPath );
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            removeEditTask();
                            generateFontInfoImage();
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            removeEditTask();
                            loadingClose();
                            ToastUtils.showResId( R.string.network_bad );
                        }
                    };

                    // The tag is set before registering so that removeEditTask can recognize this
                    // callback.
                    callback.setPath( callbackPath );
                    FontDownloadManager.getInstance().registerCallback( fileDownload.getDownloadUrl(), callback );
                    FontDownloadManager.getInstance().enqueue( fileDownload );
                } else {
                    generateFontInfoImage();
                }
            }
        });
    }

    /**
     * Without a network connection it stops before showing the loading indicator; otherwise it
     * fetches the directory record, stores it in data and continues with changeNameLogic.
     */
    private void changeName() {
        if (!NetworkState.isNetworkAvailable( MainApplication.getInstance2() )) {
            ToastUtils.showResId( R.string.network_bad );
            return;
        }
        loading();
        FontRepository.getInstance().fetchFontDir(fontId, new ResultCallback<FontDir>() {
            @Override
            public void onFailure(String message) {
                loadingClose();
                ToastUtils.showText("修改失败，请重试");
            }

            @Override
            public void onSuccess(FontDir data) {
                loadingClose();
                SignAlertChangeFontNameDialog.this.data = data;
                changeNameLogic();
            }
        });
    }

    private void changeNameLogic() {
        // Checks each one-char substring in turn; the first one that is neither CJK nor
        // alphanumeric shows the limit toast and stops. A character outside the Basic Multilingual
        // Plane is checked as two separate surrogate halves.
        for (int i = 0; i < fontNameNew.length(); i++) {
//                判断不是汉字，数字，英文，就弹框
            String char_i = fontNameNew.substring( i, i + 1 );
            if (!StringUtils.containsCjk( char_i ) && !StringUtils.isAlphanumeric( char_i )) {//不是汉字或者英文数字组合
                ToastUtils.showResId( R.string.create_font_name_limit_only_china );
                return;
            }
        }

//                判断编码是否支持
        ArrayList<String> codeList = new ArrayList<>();
        // textToChars returns the characters it cannot handle; a non-empty result is added to the
        // toast text and the rename stops.
        String noSupportCode = UserFontDatabase.getInstance().textToChars( fontNameNew, codeList );
        if (null != noSupportCode && noSupportCode.length() > 0) {
            ToastUtils.showText( getString( R.string.create_font_name_limit_not_support ) + noSupportCode + "”字" );
            return;
        }
        // When isHaveTtf is "1", the full path runs (detail fetch, file check, images, update);
        // otherwise updateFontInfo is called directly with null paths.
        if (data.isHaveTtf.equals( "1" )) {
            fontInfoItem = new FontItem();
            fontInfoItem.fontId = fontId;
            fontInfoItem.userId = "" + UserSession.getInstance().getUserId();
            fontInfoItem.userName = UserSession.getInstance().getUserName();
            getJavaFontDetailInfo();
        } else {
            editFontInfo( null );
        }
    }
}
