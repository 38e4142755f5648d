/*
 * Callback contract that receives a View to bind fields against.
 */
package com.garletix.qsbase.plugin.bind;

import android.view.View;

public interface QsIBindView {

    void bindViewByQsPlugin(View view);
}
