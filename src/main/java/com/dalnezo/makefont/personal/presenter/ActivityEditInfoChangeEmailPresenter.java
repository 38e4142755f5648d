/*
 * Changes the account email. changeEmailAsync posts a ChangeEmailRunnable to the HTTP thread pool,
 * which calls changeEmail there. changeEmail sends the request through executeRequest and passes
 * the response, together with the email, back to the view.
 */
package com.dalnezo.makefont.personal.presenter;

import com.dalnezo.makefont.api.UserApi;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.personal.ActivityEditInfoChangeEmail;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

public class ActivityEditInfoChangeEmailPresenter extends BasePresenter<ActivityEditInfoChangeEmail> {

    public void changeEmail(String email) {
        UserApi userApi = createApi(UserApi.class);
        // executeRequest returns the response directly, which is why this method runs from the
        // HTTP thread set up by changeEmailAsync.
        CommonResponse restResult = executeRequest(userApi.updateEmail(email));
        getView().onRestResult(restResult, email);
    }

    public void changeEmailAsync(String email) {
        QsThreadPollHelper.runOnHttpThread(new ChangeEmailRunnable(this, email));
    }
}
