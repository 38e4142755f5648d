/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: lets the app bind its own picker layout's buttons. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
