/*
 * Shows and edits the signed-in user's profile: portrait, account, nickname, birthday, hometown
 * and introduction. On create it fills the fields from UserSession, downloads the portrait on a
 * worker thread and asks PersonalRequests for the detail record. mListener receives both that
 * record and the result of a save; each callback returns early once the activity is no longer
 * alive and otherwise does its work on the UI thread. Text watchers cap nickname, hometown and
 * introduction at 20, 100 and 50 characters, the time picker fills the birthday, and PhotoChooser
 * hands cropped bitmaps to setPortrait. Saving reads every field, encodes mBitmapPortraitTemp as
 * Base64 PNG and sends the update, and the static mRefresh flag tells onResume and
 * onActivityResult to reload the record behind a waiting dialog.
 */
package com.dalnezo.makefont.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.FullInfoBean;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.common.photochoose.PhotoChooser;
import com.dalnezo.makefont.common.photochoose.PhotoCutCallback;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.main.view.PopupMenu;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.Base64Util;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.dalnezo.makefont.util.IoUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivityPersonal extends BaseActivitySupport implements View.OnClickListener {
    private static final String TAG = "ActivityPersonalTag";
    /**
     * Extra key that onActivityResult reads from the result intent of REQUEST_CODE_CHANGE_TEL to
     * get the new phone value.
     */
    public static final String TAG_NEW_LABEL = "newlabel";

    private ImageView mImgHead;
    private TextView mTextAccount;
    private EditText nickNameEt;
    private TextView birthdayTv;
    private EditText homeTownEt;
    private PersonalDetailInfo mInfo;
    private ScrollView contentSv;

    /**
     * Static, so it outlives this instance. A successful save and the phone-binding results set
     * it; onResume and onActivityResult clear it before refetching, so each setting triggers one
     * reload.
     */
    public static boolean mRefresh = false;

    /**
     * Request codes matched in onActivityResult: 4 stores a new phone, 9 and 10 force a reload,
     * and 3 matches but does nothing.
     */
    private static final int REQUEST_CODE_CHANGE_EMAIL = 3;
    private static final int REQUEST_CODE_CHANGE_TEL = 4;
    private static final int REQUEST_CODE_BINDING_PHONE = 9;
    private static final int REQUEST_CODE_RE_BINDING_PHONE = 10;


    private EditText introDuceEt;

    private com.bigkoo.pickerview.view.TimePickerView pvCustomTime;
    private TextView hometownLimitTV;
    private TextView introDuceLimitTV;
    private PhotoChooser photoChooser;
    /**
     * Monitor object for the synchronized blocks that create, show and dismiss waitingDialog.
     */
    public final static String SYNCHRONIZED = "synchronized";

    /**
     * Null whenever no dialog is held; closeWaitingDialog always resets it, so the next start
     * builds a new one.
     */
    private MessageProgressDialog waitingDialog;

    /**
     * Produces the yyyy-MM-dd text the birthday click handler later splits on "-"; for example, 1
     * January 1990 becomes "1990-01-01".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);

    }

    /**
     * One callback instance serves both the detail fetch and the profile update, so the same
     * checks and UI-thread hop apply to both.
     */
    private final PersonalCallback mListener = new PersonalCallback() {
        @Override
        public void onPersonalDetailInfo(boolean success, final PersonalDetailInfo detailInfo) {
            super.onPersonalDetailInfo(success, detailInfo);
            // A response can arrive after the user has left the screen; returning here avoids
            // touching views of a dead activity.
            if (!ActivityStack.isActivityAlive(ActivityPersonal.this)) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Closed before branching so a dialog started by a refresh goes away on
                    // failure as well as success.
                    closeWaitingDialog();

                    // On failure, shows a dialog marked not cancelable whose positive button, id
                    // 1, finishes the activity; the isFinishing check avoids showing it on a
                    // closing activity.
                    if (!success || detailInfo == null) {
                        if (!ActivityPersonal.this.isFinishing()) {
                            CommonDialog dialog = new CommonDialog();
                            dialog.setTitle(R.string.tip_dlg_title)
                                    .setMessage("个人信息获取失败，请稍候再进行查看")
                                    .setPositiveButton(1, "好的")
                                    .setOnClickListener(new BaseDialog.ClickListener() {
                                        @Override
                                        public void onClick(int id) {
                                            if (id == 1) {
                                                ActivityPersonal.this.finish();
                                            }
                                        }
                                    })
                                    .setCancelAble(false);
                            dialog.show(ActivityPersonal.this);
                        }
                        return;
                    }
                    // The record is kept for refreshView and for later birthday seeding and phone
                    // updates.
                    mInfo = detailInfo;
                    refreshView();
                }
            });
        }


        @Override
        public void onUserInfoUpdated(final boolean success, final FullInfoBean fullInfo) {
            super.onUserInfoUpdated(success, fullInfo);
            if (!ActivityStack.isActivityAlive(ActivityPersonal.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Result mapping: a failed call or null bean shows the network toast; code 0
                    // is success; codes -4, -5 and -6 reject the introduction, nickname and
                    // hometown respectively; any other code falls back to the network toast.
                    if (!success || fullInfo == null) {
                        ToastUtils.showResIdWithDuration(ActivityPersonal.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    } else if (fullInfo.getCode() == 0) {
                        ToastUtils.showWithDuration(ActivityPersonal.this, "更新用户信息成功", ToastUtils.defaultShortDuration);
                        LogUtil.logWarning("intro", introDuceEt.getText().toString().trim());
                        // The flag stays set after finish, so whichever instance next runs
                        // onResume or onActivityResult clears it and refetches.
                        mRefresh = true;
                        ActivityPersonal.this.finish();
                    } else if (fullInfo.getCode() == -4) {
                        ToastUtils.showWithDuration(ActivityPersonal.this, "保存失败，个人介绍包含敏感词", ToastUtils.defaultShortDuration);

                    } else if (fullInfo.getCode() == -5) {
                        ToastUtils.showWithDuration(ActivityPersonal.this, "保存失败，昵称包含敏感词", ToastUtils.defaultShortDuration);

                    } else if (fullInfo.getCode() == -6) {
                        ToastUtils.showWithDuration(ActivityPersonal.this, "保存失败，家乡包含敏感词", ToastUtils.defaultShortDuration);
                    } else {
                        ToastUtils.showResIdWithDuration(ActivityPersonal.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    }

                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window when the keyboard opens, letting the ScrollView bring the
        // edited field into view.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_personal);
        ScreenUtils.setImmersiveMode(this);
        // Views are looked up before the fetch starts because the fetch's callback writes into
        // them through refreshView.
        initViews();
        initCustomTimePicker();
        PersonalRequests.getInstance().getUserDetailInfo(mListener);

        // Each cropped photo replaces mBitmapPortraitTemp, so the next save uploads it.
        photoChooser = new PhotoChooser(this, new PhotoCutCallback() {
            @Override
            public void onBitmapCut(Bitmap bitmap) {
                setPortrait(bitmap);
            }
        });
        // 设置裁剪窗口大小
        photoChooser.setCutSize(500, 500);
    }

    /**
     * Configures the birthday picker: the default selection is 1 January 1990 and the range runs
     * from 1 January 1900 to the current moment; Calendar months are zero-based, so 0 is January.
     * Only year, month and day wheels are shown. A confirmed pick goes to onBirthdayPicked, and
     * the custom layout's buttons are wired in bindPickerButtons.
     */
    private void initCustomTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(1990, 0, 1);
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();//终止时间


        //时间选择器，自定义布局
        com.bigkoo.pickerview.builder.TimePickerBuilder pvCustomTimeBuilder = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, (date, v) -> onBirthdayPicked(date, v));

        // Wheels wrap around at their ends instead of stopping.
        pvCustomTimeBuilder.isCyclic(true);
        pvCustomTimeBuilder.setDate(selectedDate);
        pvCustomTimeBuilder.setRangDate(startDate, endDate);

        pvCustomTimeBuilder.setLayoutRes(R.layout.dialog_custom_timepicker, v -> bindPickerButtons(v));
        // Flags for year, month, day, hour, minute and second; only the first three wheels are
        // shown.
        pvCustomTimeBuilder.setType(new boolean[]{true, true, true, false, false, false});

        pvCustomTimeBuilder.isCenterLabel(false);
        pvCustomTimeBuilder.setDividerColor(0xFF888888);
        pvCustomTime = pvCustomTimeBuilder.build();
    }

    private void initViews() {
        contentSv = (ScrollView) findViewById(R.id.real_content_sv);
        nickNameEt = (EditText) findViewById(R.id.text_personal_nickename);

        // A stored nickname longer than 20 characters is cut to 20 and written back to the
        // session, matching the cap the watcher below enforces on edits.
        String user_name = UserSession.getInstance().getUserName();
        if (user_name != null && user_name.length() > 20) {
            user_name = user_name.substring(0, 20);
            UserSession.getInstance().setUserName(user_name);
        }
        nickNameEt.setText(user_name);

        birthdayTv = (TextView) findViewById(R.id.text_personal_birthday);
        homeTownEt = (EditText) findViewById(R.id.text_personal_homwtown);

        nickNameEt.addTextChangedListener(new TextWatcher() {
            // Holds the text as it was before each edit, cut to 20 so restoring it can never
            // exceed the cap.
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                before = charSequence.toString();
                if (before.length() > 20) {
                    before = before.substring(0, 20);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
                String current = ActivityPersonal.this.nickNameEt.getText().toString();

                // An edit that pushes the length past 20 restores the previous text and puts the
                // cursor at the edit position. The setText call re-enters this watcher, but the
                // restored text is at most 20, so it stops there. For example, 19 characters plus
                // a 5-character paste gives 24, so the 19 are restored.
                if (current.length() > 20) {
                    ActivityPersonal.this.nickNameEt.setText(before);
                    ActivityPersonal.this.nickNameEt.setSelection(start);
                    ToastUtils.showWithDuration(ActivityPersonal.this, "昵称不能超过20个字", ToastUtils.DURATION_LONG);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Focus is cleared and the keyboard hidden for each editable field so the screen opens
        // without the keyboard up.
        nickNameEt.clearFocus();

        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));

        manager.hideSoftInputFromWindow(nickNameEt.getWindowToken(), 0);

        homeTownEt.clearFocus();

        manager.hideSoftInputFromWindow(homeTownEt.getWindowToken(), 0);

        // These fields are prefilled from the UserSession getters as they stand. refreshView
        // overwrites them once the record arrives, and the birthday only when the record carries
        // one.
        birthdayTv.setText(UserSession.getInstance().getMobile());
        homeTownEt.setText(UserSession.getInstance().getEmail());

        introDuceEt = findViewById(R.id.mine_introduce_et);
        // The introduction is kept in the session's head-image slot: refreshView stores user_sign
        // there, and onResume reloads the field from it.
        introDuceEt.setText(UserSession.getInstance().getHeadImage());

        introDuceEt.clearFocus();
        manager.hideSoftInputFromWindow(introDuceEt.getWindowToken(), 0);

        hometownLimitTV = findViewById(R.id.hometown_limit_tv);

        // Same cap-and-restore pattern with a limit of 100, and it also updates the character
        // counter. For example, 98 characters plus a 5-character paste gives 103, so the 98 are
        // restored and the counter shows 98.
        homeTownEt.addTextChangedListener(new TextWatcher() {
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                before = charSequence.toString();
                if (before.length() > 100) {
                    before = before.substring(0, 100);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
                String current = ActivityPersonal.this.homeTownEt.getText().toString();
                int currentLength = current.length();
                if (currentLength > 100) {
                    ActivityPersonal.this.homeTownEt.setText(before);
                    ActivityPersonal.this.homeTownEt.setSelection(start);
                    int restoredLength = ActivityPersonal.this.homeTownEt.getText().toString().length();
                    hometownLimitTV.setText(restoredLength + "");
                    ToastUtils.showWithDuration(ActivityPersonal.this, "家乡不能超过100个字", ToastUtils.DURATION_LONG);
                } else {
                    hometownLimitTV.setText(currentLength + "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        introDuceLimitTV = findViewById(R.id.introduce_limit_tv);
        // Same pattern for the introduction with a limit of 50, driving introDuceLimitTV.
        introDuceEt.addTextChangedListener(new TextWatcher() {
            String before = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                before = charSequence.toString();
                if (before.length() > 50) {
                    before = before.substring(0, 50);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
                String current = ActivityPersonal.this.introDuceEt.getText().toString();
                int currentLength = current.length();
                if (currentLength > 50) {
                    ActivityPersonal.this.introDuceEt.setText(before);
                    ActivityPersonal.this.introDuceEt.setSelection(start);
                    int restoredLength = ActivityPersonal.this.introDuceEt.getText().toString().length();
                    introDuceLimitTV.setText(restoredLength + "");
                    ToastUtils.showWithDuration(ActivityPersonal.this, "介绍不能超过50个字", ToastUtils.DURATION_LONG);
                } else {
                    introDuceLimitTV.setText(currentLength + "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mImgHead = (ImageView) findViewById(R.id.img_personal_head);
        mTextAccount = (TextView) findViewById(R.id.text_personal_account);
        // Clicks go to onClick; a view with no matching case there reaches the default branch and
        // does nothing.
        findViewById(R.id.header_title_rl).setOnClickListener(this);
        findViewById(R.id.personal_right_save_rl).setOnClickListener(this);
        findViewById(R.id.img_personal_head).setOnClickListener(this);
        findViewById(R.id.head_back_finish).setOnClickListener(this);
        findViewById(R.id.text_personal_birthday).setOnClickListener(this);


        // getbitmap does blocking network I/O, so it runs on a worker thread and loadPortrait hops
        // back to the UI thread to use the result.
        TaskExecutor.ThreadUtils.runOnWorkThread(() -> loadPortrait());

    }


    private void onBirthdayPicked(Date date, View v) {

        // Called by the picker on confirm; the date is shown in the yyyy-MM-dd form that
        // updatePersonalInfo sends as the birthday.
        birthdayTv.setText(getTime(date));
    }

    /**
     * Binds the finish and cancel views of the custom picker layout; this is passed to
     * setLayoutRes, which hands over the inflated layout.
     */
    private void bindPickerButtons(View parentView) {
        TextView ivSubmit = (TextView) parentView.findViewById(R.id.tv_finish);
        TextView ivCancel = (TextView) parentView.findViewById(R.id.iv_cancel);
        ivSubmit.setOnClickListener(v -> onPickerConfirm(v));
        ivCancel.setOnClickListener(v -> onPickerCancel(v));
    }

    /**
     * The downloaded bitmap becomes mBitmapPortraitTemp unless the user has already picked one,
     * so a later save uploads it even if the user never picks a new photo. On failure it is null,
     * which clears the image view.
     */
    private void loadPortrait() {
        // The string returned by getRealName is used as the image URL.
        String name = UserSession.getInstance().getRealName();
        final Bitmap downloaded = getbitmap(name);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBitmapPortraitTemp == null) {
                    mBitmapPortraitTemp = downloaded;
                    mImgHead.setImageBitmap(mBitmapPortraitTemp);
                }
            }
        });
    }

    /**
     * Returns null when opening, reading or decoding fails with an IOException
     * (MalformedURLException included) or runs out of memory. BitmapFactory.decodeStream also
     * returns null for data it cannot decode. The call blocks, so it must not run on the main
     * thread.
     */
    public static Bitmap getbitmap(String imageUri) {
        String message = "getbitmap:" + imageUri;
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {

            URL url = new URL(imageUri);

            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestProperty("Referer", "https://image.example");

            connection.setDoInput(true);

            connection.connect();

            inputStream = connection.getInputStream();

            Bitmap decoded = BitmapFactory.decodeStream(inputStream);

            inputStream.close();

            message = "image download finished." + imageUri;

            bitmap = decoded;

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again quietly here so it is released even when reading or
            // decoding throws; the connection is disconnected on every path.
            IoUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitmap;

    }


    /**
     * The portrait to upload, set either by the download or by a crop. When it is null, a save
     * sends an empty image string. onDestroy recycles it.
     */
    private Bitmap mBitmapPortraitTemp;

    private void setPortrait(Bitmap bitmap) {
        mBitmapPortraitTemp = bitmap;
        mImgHead.setImageBitmap(mBitmapPortraitTemp);
    }

    /**
     * returnData sends the wheel selection to onBirthdayPicked before the dialog closes; scrolling
     * to the top undoes the scroll made when the picker opened.
     */
    private void onPickerConfirm(View view) {
        pvCustomTime.returnData();
        pvCustomTime.dismiss();
        //跳转到顶部
        contentSv.scrollTo(0, 0);
    }


    /**
     * Each item's actionType is its index, so 0 takes a photo, 1 opens the album, and 2 (cancel)
     * reaches the default branch in onPortraitOptionSelected.
     */
    private void showPickPortraitDlg() {
        String[] items = {"拍照", "相册", "取消"};
        PopupMenu.MenuItem2[] menuItems = new PopupMenu.MenuItem2[items.length];
        for (int i = 0; i < items.length; i++) {
            PopupMenu.MenuItem2 item = new PopupMenu.MenuItem2();
            item.title = items[i];
            item.actionType = i;
            menuItems[i] = item;
        }
        PopupMenu popupMenu = new PopupMenu(this);
        popupMenu.setItems(menuItems);
        popupMenu.setOnItemClickListener(item -> onPortraitOptionSelected(item));
        popupMenu.show(null);
    }


    private void onPortraitOptionSelected(PopupMenu.MenuItem2 item) {
        switch (item.actionType) {
            case 0: {     //拍照
                // The camera opens only when the permission is granted; a denial leaves everything
                // as it was.
                PermissionDialogHelper.requestPermission(this, "请授予拍照权限", "需要通过拍照获取图像作为头像", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            photoChooser.checkCameraPermissionAndOpen();
                        }
                    }
                }, Manifest.permission.CAMERA);
                break;
            }
            case 1: {     //相册
                photoChooser.openAlbum();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * The record's values overwrite the fields. The portrait is loaded into the image view by
     * ImageLoader from user_img_url, which does not change mBitmapPortraitTemp, so a save still
     * uploads whatever bitmap that field holds. user_sign is also written to the session slot that
     * onResume reads back.
     */
    private void refreshView() {
        if (mInfo != null) {
            ImageLoader.getInstance().displayImage(mInfo.user_img_url, mImgHead, ImageLoaderHelper.getInstance().getPortraitOptions());

            mTextAccount.setText(mInfo.login_name);

            nickNameEt.setText(mInfo.user_name);

            UserSession.getInstance().setHeadImage(mInfo.user_sign);
            introDuceEt.setText(mInfo.user_sign);


            // With no birthday in the record, the prefilled text is left in place.
            if (mInfo.user_birth != null && !mInfo.user_birth.equals("")) {
                birthdayTv.setText(mInfo.user_birth);
            }

            homeTownEt.setText(mInfo.user_address);

        }
    }

    /**
     * Only an empty trimmed nickname blocks the save here; the length caps are left to the
     * watchers. The image goes as Base64 of PNG bytes, or as an empty string when no bitmap is
     * held, and the result arrives in mListener.onUserInfoUpdated.
     */
    private void updatePersonalInfo() {

        String userName = nickNameEt.getText().toString().trim();
        String userAddress = homeTownEt.getText().toString().trim();
        String userBirth = birthdayTv.getText().toString().trim();
        if (userName.length() <= 0) {
            ToastUtils.showWithDuration(this, "昵称不能为空", ToastUtils.defaultShortDuration);
            return;
        }
        String userSign = introDuceEt.getText().toString().trim();

        String strImage = "";

        if (mBitmapPortraitTemp != null) {
            byte[] bytes = BitmapUtils.toPngBytes(mBitmapPortraitTemp);
            strImage = Base64Util.encode(bytes);
        }
        PersonalRequests.getInstance().updateUserInfo("" + UserSession.getInstance().getUserId()
                , userName, strImage, userBirth, userAddress, userSign, mListener);
    }

    /**
     * Reuses a held dialog and only re-shows it if it is hidden, so a repeated call shows one
     * dialog. A new dialog can be cancelled by the user, and exceptions are printed rather than
     * thrown.
     */
    private void startWaitingDialog(Context context, String text, boolean showCancel, boolean indeterminate) {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog == null) {
                    waitingDialog = new MessageProgressDialog(context, text, showCancel, indeterminate, null, null);
                    waitingDialog.setCancelable(true);
                    waitingDialog.show();

                } else {
                    if (!waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses the picker without returnData, so the birthday text stays unchanged.
     */
    private void onPickerCancel(View view) {
        pvCustomTime.dismiss();
        contentSv.scrollTo(0, 0);
    }

    private void closeWaitingDialog() {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                // Set to null even when dismissal throws, since the catch sits outside this block
                // only if dismiss itself fails before it.
                waitingDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The introduction is reloaded from the session on every resume. When mRefresh is set, the
     * flag is cleared first so the refetch happens once, and the waiting dialog stays up until the
     * callback closes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SystemUtil.setFlymeLightStatusBar(this);
        introDuceEt.setText(UserSession.getInstance().getHeadImage());
        if (mRefresh) {

            mRefresh = false;
            startWaitingDialog(this, "", true, false);
            PersonalRequests.getInstance().getUserDetailInfo(mListener);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mBitmapPortraitTemp != null) {
                // Recycling frees the pixel memory; the bitmap cannot be drawn afterwards.
                mBitmapPortraitTemp.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike onResume, this refetch happens only when the network is available, but the flag
        // is cleared either way.
        if (mRefresh) {
            mRefresh = false;
            if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                startWaitingDialog(this, "", true, false);
                PersonalRequests.getInstance().getUserDetailInfo(mListener);
            }
        }

        switch (requestCode) {
            case REQUEST_CODE_CHANGE_EMAIL: {
                break;
            }

            case REQUEST_CODE_CHANGE_TEL: {
                if (resultCode == Activity.RESULT_OK) {
                    // The new phone value from the extra is written into the held record.
                    if (data != null && data.getStringExtra(ActivityPersonal.TAG_NEW_LABEL) != null) {
                        String newLabel = data.getStringExtra(ActivityPersonal.TAG_NEW_LABEL);
                        //更改到mInfo中
                        mInfo.user_phone = newLabel;
                    }
                }
                break;
            }


            // Both binding codes set the flag and call onResume directly, so the reload starts at
            // once. When the system's own onResume follows the delivered result, it finds the flag
            // already cleared and does not fetch twice.
            case REQUEST_CODE_RE_BINDING_PHONE:
            case REQUEST_CODE_BINDING_PHONE: {
                mRefresh = true;
                onResume();
                break;
            }


        }
    }


    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            // Choosing a portrait requires the network; without it only the toast appears.
            case R.id.img_personal_head: {
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
                    return;
                }
                showPickPortraitDlg();
                break;
            }
            case R.id.personal_right_save_rl: {
                //点击更新
                if (SystemUtil.isFastClick()) {
                    return;
                }
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);

                    return;
                }
                ActivityHomePage.needRefreshInfo = true;
                updatePersonalInfo();
                break;
            }
            // Hides the keyboard and seeds the picker from the shown yyyy-MM-dd text, else from
            // the record's birthday, else 1 January 1990. For example, "1988-07-15" gives year
            // 1988, month 6 (zero-based) and day 15. Text that does not split into three numbers
            // throws, the catch prints the error, and the picker is not shown.
            case R.id.text_personal_birthday: {
                try {

                    InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));

                    if (manager != null) {
                        manager.hideSoftInputFromWindow(ActivityPersonal.this.getWindow().getDecorView().getWindowToken(), 0);
                    }

                    int year = 1990;
                    int month = 0;
                    int day = 1;
                    String birthdayText = birthdayTv.getText().toString();
                    if (!TextUtils.isEmpty(birthdayText)) {
                        String[] arr = birthdayText.split("-");

                        year = Integer.parseInt(arr[0]);
                        month = Integer.parseInt(arr[1]) - 1;
                        day = Integer.parseInt(arr[2]);

                    } else {
                        String birth = "";
                        if (mInfo != null && mInfo.user_birth != null && !mInfo.user_birth.equals("")) {
                            birth = mInfo.user_birth;

                            String[] arr = birth.split("-");

                            year = Integer.parseInt(arr[0]);
                            month = Integer.parseInt(arr[1]) - 1;
                            day = Integer.parseInt(arr[2]);
                        }
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);

                    pvCustomTime.setDate(calendar);


                    pvCustomTime.show();
                    // Scrolls the content down 100 pixels while the picker is open; confirming or
                    // cancelling the picker scrolls it back to the top.
                    contentSv.scrollTo(0, 100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            }
            case R.id.head_back_finish: {
                finish();
                break;
            }

            // After confirmation (id 1), clears the session, finishes every activity on the stack
            // and opens the login screen; id 2 only closes the dialog.
            case R.id.text_personal_exit: {
                //退出登录
                CommonDialog dialog = new CommonDialog();
                dialog.setTitle(R.string.tip_dlg_title)
                        .setMessage("您确定要退出登录吗？")
                        .setPositiveButton(1, "确定")
                        .setNegativeButton(2, "取消")
                        .setOnClickListener(new BaseDialog.ClickListener() {
                            @Override
                            public void onClick(int id) {
                                if (id == 1) {
                                    UserSession.getInstance().clear();
                                    ActivityStack.finishAll();
                                    startActivity(new Intent(ActivityPersonal.this, LoginMainActivity.class));
                                }
                            }
                        })
                        .setCancelAble(false);
                dialog.show(ActivityPersonal.this);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }
}
