/*
 * Presenter for the font operations fragment: doFontOperationAsync packs its arguments into a task
 * run on the HTTP thread pool, while doFontOperation blocks on the feedback request and hands the
 * raw response to the view.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.presenter;

import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.fontdetail.publicfonts.fragment.FontOperasFragment;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

public class FontOperasFragmentPresenter extends BasePresenter<FontOperasFragment> {

    public void doFontOperation(String fontId, String operationContent ,String content) {
        FontApi api = createApi(FontApi.class);
        // submitFontFeedback takes content before operationContent, the reverse of this method's
        // parameter order.
        CommonResponse responseModule = executeRequest(api.submitFontFeedback(fontId, content ,operationContent));
        getView().onFeedBackResult(responseModule);
    }


    public void doFontOperationAsync(String fontId, String operationContent ,String content){
        FontOperasFragmentTask task = new FontOperasFragmentTask(this,fontId ,operationContent ,content);
        QsThreadPollHelper.runOnHttpThread(task);
    }
}
