/*
 * Shows a full-screen, bottom-anchored menu dialog for exporting a downloaded font file, then runs
 * the route the user picks. Email goes back to the caller through OnExportListener after a network
 * check. WeChat is handed to WechatExportListener, two routes send the file to named external
 * apps, and "more" lets the system choose a viewer. Every file route first copies filePath to the
 * download directory as pubId plus ".ttf", replacing any earlier copy, and shares that copy
 * through an AppFileProvider Uri. Most routes dismiss the dialog and report an analytics event id;
 * the early returns on a missing file leave it open.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ISuperView;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.htmlshow.HtmlShowActivty;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.PackageUtil;

import java.io.File;

public class FontExporter {

    /**
     * Builds the share intent for the exported copy. The Uri from AppFileProvider.getUriForFile is set both as
     * EXTRA_STREAM and as data, with the generic binary type.
     */
    private Intent createShareIntent(File fontFile) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        Uri fileUri = AppFileProvider.getUriForFile(intent, fontFile);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The callers set an explicit component after this, so the intent goes directly to one
        // activity of the target app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setDataAndType(fileUri, "application/octet-stream");
        return intent;
    }

    /**
     * Called only from the email row, and only when the network is available. The caller decides
     * what the email export does.
     */
    public interface OnExportListener {
        void onConfirm();
    }

    /**
     * filePath is the source font and pubId names the exported copy; listener may be null. Any
     * exception while building the dialog is printed, and the dialog is then not shown.
     */
    public void showOpenFileDialog(ISuperView superView, String pubId, String filePath, OnExportListener listener) {
        try {
            final FragmentActivity activity = superView.getActivity();
            LayoutInflater inflater = LayoutInflater.from(activity);
            // The same dialog_theme style serves as the dialog theme and, below, as the window
            // animation style.
            final Dialog menuDialog = new Dialog(activity,  R.style.dialog_theme);
            View rootView = inflater.inflate(R.layout.open_ttf_by_app_layout, null);
            menuDialog.setContentView(rootView);
            Window w = menuDialog.getWindow();
            if (w != null) {
                //设置dialog主题
                w.setWindowAnimations(R.style.dialog_theme);
                //获取dialog相关的设置
                WindowManager.LayoutParams lp = w.getAttributes();
                // Bottom gravity with MATCH_PARENT width and height makes the window cover the
                // screen. Taps outside the menu therefore land on view_popup_back, which dismisses
                // the dialog.
                lp.gravity = Gravity.BOTTOM;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                w.setAttributes(lp);
            }
            LinearLayout layout_share_email = (LinearLayout) rootView.findViewById(R.id.layout_popmenus_share_email);
            LinearLayout layout_share_wechat = (LinearLayout) rootView.findViewById(R.id.layout_popmenus_share_wechat);
            LinearLayout layout_open_fonts = (LinearLayout) rootView.findViewById(R.id.layout_popmenus_open_fonts);
            LinearLayout layout_open_show = (LinearLayout) rootView.findViewById(R.id.layout_popmenus_open_show);
            LinearLayout layout_open_more = (LinearLayout) rootView.findViewById(R.id.layout_popmenus_open_more);
            TextView text_menu_share_cancel = (TextView) rootView.findViewById(R.id.text_menu_share_cancel);

            //获取布局的根目录，用来获取点击事件
            rootView.findViewById(R.id.view_popup_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();
                }
            });
            // 帮助
            rootView.findViewById(R.id.icon_popmenu_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HtmlShowActivty.class);
                    intent.putExtra("url", "https://help.fontapp.example/personal_font_user_manual/index.html");
                    activity.startActivity(intent);
                    menuDialog.dismiss();
                }
            });
            // 邮箱
            layout_share_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network check gates only the listener call. The dialog is dismissed
                    // either way.
                    if (NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    } else {
                        ToastUtils.showResId( R.string.network_bad);
                    }
                    menuDialog.dismiss();
                }
            });
            // 微信
            layout_share_wechat.setOnClickListener(new WechatExportListener(this, filePath, pubId, activity, menuDialog));
            //手迹字体
            layout_open_fonts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The package name and the number are passed to
                    // PackageUtil.isPackageInstalled. When the check fails, an install prompt is
                    // shown instead of exporting.
                    if (PackageUtil.isPackageInstalled(activity, "me.myfont.fonts", 18)) {
                        File tempFile = new File(filePath);
                        // Returning here skips both the dismissal and the event report, so the
                        // menu stays open.
                        if (!tempFile.exists()) {
                            ToastUtils.showText("文件不存在，请重启软件重新下载");
                            return;
                        }
                        try {
                            // The copy is always named after pubId, so a repeat export targets the
                            // same file. Deleting it first means FileUtils.copyFile starts from an
                            // absent target.
                            File shareFile = new File(AppConfig.getDownloadPath(), pubId + ".ttf");
                            if (shareFile.exists()) {
                                shareFile.delete();
                            }
                            FileUtils.copyFile(tempFile, shareFile);
                            // 直接打开
                            Intent intent = createShareIntent(shareFile);
                            // The explicit component sends the file straight to the import
                            // activity of the external app, bypassing the system chooser.
                            intent.setComponent(new ComponentName("me.myfont.fonts", "me.myfont.fonts.fontdetail.FontImportDetailActivity"));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // Copy failures and launch failures, such as the named activity not
                            // being found, both end here with the same toast.
                            ToastUtils.showText("无法导出，请选择其他方式");
                            e.printStackTrace();
                        }
                    } else {
                        // For a missing app, a prompt that cannot be cancelled offers id 1, which
                        // opens the app's store page, and id 2, which only closes it.
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.tip_dlg_title)
                                .setMessage("您还没有安装“手迹字体”,要不要安装试一下呢？")
                                .setPositiveButton(1, "安装")
                                .setNegativeButton(2, "不安装")
                                .setOnClickListener(new BaseDialog.ClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Only id 1 acts; any other id falls through and the
                                        // prompt just closes.
                                        switch (which) {
                                            case 1:// 进入应用宝，给个爱吧
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=me.myfont.fonts"));
                                                activity.startActivity(intent);
                                                break;
                                        }
                                    }
                                })
                                .setCancelAble(false);
                        dialog.show(activity);
                    }
                    // Reached after the install prompt or any copy attempt, successful or not. The
                    // menu closes and event 92 is reported.
                    menuDialog.dismiss();
                    AnalyticsEvents.reportEvent(activity, null, 92);
                }
            });
            // 手迹秀
            layout_open_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the previous route, but aimed at a different external package
                    // and activity. Its own number is passed to the install check.
                    if (PackageUtil.isPackageInstalled(activity, "me.myfont.show", 1)) {
                        File tempFile = new File(filePath);
                        if (!tempFile.exists()) {
                            ToastUtils.showText("文件不存在，请重启软件重新下载");
                            return;
                        }
                        try {
                            File shareFile = new File(AppConfig.getDownloadPath(), pubId + ".ttf");
                            if (shareFile.exists()) {
                                shareFile.delete();
                            }
                            FileUtils.copyFile(tempFile, shareFile);
                            // 打开手迹秀详情页面
                            Intent intent = createShareIntent(shareFile);
                            intent.setComponent(new ComponentName("me.myfont.show", "me.myfont.show.ui.FontPreviewActivity"));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showText("无法导出，请选择其他方式");
                        }
                    } else {
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.tip_dlg_title)
                                .setMessage("您还没有安装“手迹秀”,要不要安装试一下呢？")
                                .setPositiveButton(1, "安装")
                                .setNegativeButton(2, "不安装")
                                .setOnClickListener(new BaseDialog.ClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        switch (which) {
                                            case 1: //进入应用宝，给个爱吧
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=me.myfont.show"));
                                                activity.startActivity(intent);
                                                break;
                                        }
                                    }
                                })
                                .setCancelAble(false);
                        dialog.show(activity);
                    }
                    menuDialog.dismiss();
                    // Event 91 marks this route, in the same way that 92 marks the previous one.
                    AnalyticsEvents.reportEvent(activity, null, 91);
                }
            });
            // 更多
            layout_open_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No component is set, so the system resolves this VIEW intent, with its
                    // octet-stream type, to any app that accepts it.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    File file = new File(filePath);
                    // A missing source returns before dismissal and before the event report, as in
                    // the other routes.
                    if (!file.exists()) {
                        ToastUtils.showText("文件不存在，请重启软件重新下载");
                        return;
                    }
                    try {
                        File shareFile = new File(AppConfig.getDownloadPath(), pubId + ".ttf");
                        if (shareFile.exists()) {
                            shareFile.delete();
                        }
                        FileUtils.copyFile(file, shareFile);
                        LogUtil.logWarning("Open_Type_Others", shareFile.getAbsolutePath());
                        // The intent is passed to AppFileProvider.getUriForFile along with the
                        // copy, in the same way createShareIntent does it.
                        Uri fileUri = AppFileProvider.getUriForFile(intent, shareFile);
                        intent.setDataAndType(fileUri, "application/octet-stream");
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showText("无法导出，请选择其他方式");
                        e.printStackTrace();
                    }
                    menuDialog.dismiss();
                    // Reported after a copy or launch attempt, whether it succeeded or failed.
                    AnalyticsEvents.reportEvent(activity, null, 89);
                }
            });
            // 取消
            text_menu_share_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();
                }
            });
            // Back presses and outside touches do not close the dialog. Only view_popup_back, the
            // help icon, the cancel text and the routes dismiss it.
            menuDialog.setCancelable(false);
            menuDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
