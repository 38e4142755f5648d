/*
 * Base class with one empty method per FontLogic request. Callers subclass it and override only
 * the results they need, because the rest do nothing by default. isSuccess is false only when a
 * request got no usable connection, and response can be null even when it is true.
 */
package com.dalnezo.makefont.createrttf;

import com.dalnezo.makefont.commbean.CommRequestResponse;

public class FontOperationCallback {
    /** updateFontConfig的回调 */
    public void onFontConfigResult(boolean isSuccess, CommRequestResponse response) {

    }

    /** requestInputTtf的回调 */
    public void onInputTtfResult(boolean isSuccess, CommRequestResponse response) {

    }

    /** uploadInputTtf的回调 */
    public void onUploadInputTtfResult(boolean isSuccess, CommRequestResponse response) {

    }

    /** updateGenStateChoice的回调 */
    public void onGenStateResult(boolean isSuccess, CommRequestResponse response) {

    }

    /** uploadGoalNum的回调 */
    public void onGoalNumResult(boolean isSuccess, CommRequestResponse response) {

    }
}
