/*
 * No-op receiver for RelationLogic results; subclasses override onFavorState.
 */
package com.dalnezo.makefont.main.social;

import com.dalnezo.makefont.commbean.FavorStateBean;

public class RelationCallback {
    public void onFavorState(boolean isNetOk, FavorStateBean bean){}
}
