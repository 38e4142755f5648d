/*
 * Receives the results of FontCameraLogic's five requests. Every method is an empty default, so a
 * subclass overrides only those it needs. isSuccess is false when the request failed or threw, and
 * true with a null bean when the body was empty or did not parse.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.commbean.ModelFontStateBean;
import com.dalnezo.makefont.commbean.ModelUrlBean;
import com.dalnezo.makefont.commbean.MovableActiveList;
import com.dalnezo.makefont.commbean.MovableCodePageList;
import com.dalnezo.makefont.commbean.MovableTemplateList;

public class FontCameraCallback {
    public void onCodePageResult(boolean isSuccess, MovableCodePageList codePageList) {

    }

    public void onFontStateResult(boolean isSuccess, ModelFontStateBean fontStateBean) {

    }

    public void onModelListResult(boolean isSuccess, MovableTemplateList templates) {

    }

    public void onModelUrlResult(boolean isSuccess, ModelUrlBean modelUrlBean) {

    }

    public void onActiveFontsResult(boolean isSuccess, MovableActiveList movableActiveList) {

    }

}
