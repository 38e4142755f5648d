/*
 * Callback contract that receives the saved-instance Bundle for restoring values.
 */
package com.garletix.qsbase.plugin.bind;

import android.os.Bundle;

public interface QsIBindBundle {

    void bindBundleByQsPlugin(Bundle savedInstanceState);
}
