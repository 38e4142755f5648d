/*
 * Fetches the server system configuration for a logged-in user and applies it: stores the config
 * globally, copies the creation-time value into PersonalFontConfig, passes base paths to OssHelper
 * and makes sure the sensitive-words file exists locally, downloading and unzipping it if not.
 * Control runs fetchSystemConfigWithCallback, the HTTP request, applyOnlineConfig on a worker
 * thread, then ensureSensitiveWordsFile and its download callback. A saved sensitive-word file
 * path lets later calls without forceFetch skip the request. The optional ResultCallback gets
 * false on failure and true when the file is present.
 */
package com.dalnezo.makefont.util;

import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.common.download.DownloadCallback;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.common.download.DownloadTask;
import com.dalnezo.makefont.common.download.models.SensitiveFileDownloadModel;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.javaBean.SystemOnlineConfig;
import com.dalnezo.makefont.upload.OssHelper;

import java.io.File;
import java.util.ArrayList;

public class SystemConfigLoader {

    /**
     * ok is true when the sensitive-words file is present or an earlier run saved its path.
     */
    public interface ResultCallback {
        void onResult(boolean ok);
    }

    /**
     * Fire-and-forget form: outcomes are not reported.
     */
    public static void fetchSystemConfig(boolean forceFetch) {
        fetchSystemConfigWithCallback(forceFetch, null);
    }

    /**
     * filePath is the config value; the model derives the local unzipped path from it. An existing
     * file reports true at once, and only the download branch saves the path into
     * PersonalFontConfig.
     */
    private static void ensureSensitiveWordsFile(String filePath, ResultCallback callback) {
        SensitiveFileDownloadModel newDownloadModel = new SensitiveFileDownloadModel(filePath);
        //数据文件是否存在
        LogUtil.logError("checkSensitiveWordsUpdate", "local file path = "
                + newDownloadModel.getUnzipFilePath());

        // Final so the download callback can unzip into its parent directory.
        final File file = new File(newDownloadModel.getUnzipFilePath());
        if (!file.exists()) {
            LogUtil.logError("checkSensitiveWordsUpdate", "not exist");

            DownloadTask task = DownloadManager.createTask(SensitiveFileDownloadModel.class);
            task.setCallback(new DownloadCallback<SensitiveFileDownloadModel>() {
                @Override
                public void onStart(SensitiveFileDownloadModel download) {

                }

                @Override
                public void onProgress(SensitiveFileDownloadModel download, long currentPosition, long totalLen) {

                }

                @Override
                public void onFailure(SensitiveFileDownloadModel download, String reason) {
                    // Removes this listener from the task before reporting, on both failure and
                    // success.
                    task.unregisterCallback(this);

                    if (callback != null) {
                        callback.onResult(false);
                    }
                }

                @Override
                public void onSuccess(SensitiveFileDownloadModel download) {
                    task.unregisterCallback(this);

                    try {
                        LogUtil.logError("checkSensitiveWordsUpdate",
                                "do unzip file:" + download.getFilePath());
                        // Extracts into the directory that should hold the unzipped file, using
                        // the password from the model.
                        ZipUtil.unzipPath(download.getFilePath(), file.getParent(),
                                download.getUnzipPwd(), true);
                        // Success requires the expected file to exist after extraction, since an
                        // archive without it would otherwise count as done.
                        if (new File(download.getUnzipFilePath()).exists()) {
                            LogUtil.logError("checkSensitiveWordsUpdate", "exist after unzip:"
                                    + download.getUnzipFilePath());

                            // 保存解压之后的敏感词文件路径
                            PersonalFontConfig.getInstance().setSensitiveWordFilePath(download
                                    .getUnzipFilePath());

                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            LogUtil.logError("checkSensitiveWordsUpdate", "not exist after unzip");
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        e.printStackTrace();
                    }
                }
            });
            task.start(newDownloadModel);
        } else {
            LogUtil.logError("checkSensitiveWordsUpdate", "exist, no need to update");
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    private static void applyOnlineConfig(SystemOnlineConfig systemOnlineConfig, ResultCallback callback) {

        ThreadUtils.runOnWorkThread(() -> {

            //解析config到PersonalFontConfig中
            try {
                final ArrayList<SystemOnlineConfig.SystemOnlineConfigItem> systemConfigList =
                        systemOnlineConfig.systemConfigList;
                if (systemConfigList != null) {
                    boolean sensitiveFileFound = false;

                    // Each matching sensitive_word_file item starts its own check, so several such
                    // items mean several callback results.
                    for (SystemOnlineConfig.SystemOnlineConfigItem item : systemConfigList) {
                        // The creation-time value is stored as the raw string, without parsing.
                        if ("font_create_approximate_time".equals(item.key) && !TextUtils.isEmpty
                                (item.value)) {
                            PersonalFontConfig.getInstance().setWordNumMapTime(item.value);
                            LogUtil.logError("test", "font_create_approximate_time=" + item.value);
                        } else if ("sensitive_word_file".equals(item.key) && !TextUtils.isEmpty(item.value)) {
                            sensitiveFileFound = true;
                            ensureSensitiveWordsFile(item.value, callback);
                        }
                    }

                    // Without a sensitive-words entry nothing else reports, so false is sent here;
                    // with one, ensureSensitiveWordsFile reports instead.
                    if (!sensitiveFileFound && callback != null) {
                        callback.onResult(false);
                    }
                } else if (callback != null) {
                    callback.onResult(false);
                }
                // Runs even when the list is null, but is skipped if the loop throws; it may run
                // after ensureSensitiveWordsFile has already reported.
                OssHelper.setBasePaths(systemOnlineConfig.commonBasePath,
                        systemOnlineConfig.userBasePath,systemOnlineConfig.getBackViewBucket());
            } catch (Exception e) {
                if (callback != null) {
                    callback.onResult(false);
                }
                e.printStackTrace();
            }
        });
    }

    public static void fetchSystemConfigWithCallback(boolean forceFetch, final ResultCallback callback) {
        ThreadUtils.runOnWorkThread(() -> {
            // A non-positive user id ends the fetch with false before any request.
            if (UserSession.getInstance().getUserId() <= 0) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            // Without forceFetch, a saved sensitive-word file path counts as success and no
            // request is made.
            if (!forceFetch && !TextUtils.isEmpty(PersonalFontConfig.getInstance().getSensitiveWordFilePath())) {
                if (callback != null) {
                    callback.onResult(true);
                }
                return;
            }
            HttpClient.enqueueRequest(HttpClient.createServiceForHost(FontApi.class, true).getSystemConfig("0"),
                    new HttpCallback<CommonResponse<SystemOnlineConfig>>() {
                @Override
                public void onFailed(String message) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }

                @Override
                public void onSuccess(CommonResponse<SystemOnlineConfig> response) {
                    // A missing body or data payload is a failure, checked before isConnectionOk.
                    if (response == null || response.data == null) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        return;
                    }

                    if (!response.isConnectionOk()) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        return;
                    }

                    SystemOnlineConfig systemOnlineConfig = response.data;
                    // The config is stored globally before it is applied, so it is kept even if
                    // applying fails.
                    SystemOnlineConfig.setConfig(systemOnlineConfig);
                    applyOnlineConfig(systemOnlineConfig, callback);
                }
            });
        });
    }
}
