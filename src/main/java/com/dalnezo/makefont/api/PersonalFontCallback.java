/*
 * Receives results from PersonalFontLogic, one method per request kind. Every body is empty, so
 * subclasses override only the results they need. The data argument can be null even when
 * requestSuccess is true, so callers should check both.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CreatePersonalFontRequestResponse;
import com.dalnezo.makefont.commbean.FirstExperienceTTFCreateBean;
import com.dalnezo.makefont.commbean.PersonalFontCreateAliyunUploadPath;

public class PersonalFontCallback {

    public void onCreateResult(boolean requestSuccess, CreatePersonalFontRequestResponse result) {

    }

    public void onUploadPathResult(boolean requestSuccess, PersonalFontCreateAliyunUploadPath uploadPathResult, boolean loadFromServer) {

    }

    public void onBrushInfoResult(boolean requestSuccess, CommRequestResponse requestRet) {

    }

    public void onExperienceResult(boolean requestSuccess, FirstExperienceTTFCreateBean requestRet) {

    }
}
