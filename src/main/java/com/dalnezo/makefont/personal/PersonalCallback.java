/*
 * Receives the outcome of each request made by PersonalRequests, with one empty method per request
 * type, so a caller overrides only the ones it needs. Each method gets a success flag and a result
 * that can be null even when the flag is true.
 */
package com.dalnezo.makefont.personal;

import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.FullInfoBean;
import com.dalnezo.makefont.commbean.MyProductionList;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commbean.ProductionBeanList;
import com.dalnezo.makefont.commbean.TypefaceBeanList;

public class PersonalCallback {

    public void onPersonalDetailInfo(boolean isSuccess, PersonalDetailInfo info) {

    }

    public void onTypefaceList(boolean isSuccess, TypefaceBeanList list) {

    }

    public void onProductionList(boolean isSuccess, ProductionBeanList list) {

    }

    public void onMyProductionList(boolean isSuccess, MyProductionList list) {

    }

    /**
     * The same CommRequestResponse type carries the results of delete, share and report.
     */
    public void onProductionDeleted(boolean isSuccess, CommRequestResponse info) {

    }

    public void onUserInfoUpdated(boolean isSuccess, FullInfoBean bean) {

    }

    public void onProductionShared(boolean isSuccess, CommRequestResponse info) {

    }

    public void onProductionReported(boolean isSuccess, CommRequestResponse info) {

    }
}
