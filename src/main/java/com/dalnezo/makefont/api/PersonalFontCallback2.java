/*
 * No-op base class that receives the results of PersonalFontCameraLogic, so callers override only
 * the methods they need. Each method gets isOk, which is false only when the connection failed, a
 * sensitive word was found or an exception was caught. It also gets the parsed object, which can
 * be null even when isOk is true.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.BigPicItem;
import com.dalnezo.makefont.commbean.CameraSplittedSmallPicNamesArr;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CreatePersonalFontRequestResponse;
import com.dalnezo.makefont.commbean.PersonalFontCameraSendAliyunUploadInfoResult;
import com.dalnezo.makefont.commbean.UploadCameraLocalFontnamePicInfo;

public class PersonalFontCallback2 {
    public void onCreatePersonalFont(boolean isOk,CreatePersonalFontRequestResponse responseObj) {

    }
    public void onBigPic(boolean isOk,BigPicItem responseObj) {

    }
    /**
     * email is the value passed to getCameraFontModelBigPic, handed back unchanged on every path.
     */
    public void onTemplate(boolean isOk, CommRequestResponse responseObj, String email) {

    }
    public void onAllPic(boolean isOk,CameraSplittedSmallPicNamesArr responseObj) {

    }
    /**
     * final_flag repeats the isFinal value given to postAliyunUploadSplitPicInfo.
     */
    public void onAliyunUploadInfo(boolean isOk, PersonalFontCameraSendAliyunUploadInfoResult personalFontCameraSendEmailTtfInfoResult,
                                   boolean final_flag) {

    }
    public void onTitlePicUploaded(boolean isOk, UploadCameraLocalFontnamePicInfo uploadCameraLocalFontnamePicInfo) {

    }
}
