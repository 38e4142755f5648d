/*
 * Abstract binding for a camera screen that holds a camera view, a capture image and a hint text.
 * It also keeps an int state that a subclass stores through setState. The three view references
 * are fixed once at construction.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.commview.camera.CameraView;

public abstract class CameraBinding extends ViewDataBinding {
    
    public final CameraView cameraView;
    public final ImageView ivCapture;
    
    protected int mState;
    public final TextView tvHint;
    protected CameraBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CameraView cameraView
        , ImageView ivCapture
        , TextView tvHint
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cameraView = cameraView;
        this.ivCapture = ivCapture;
        this.tvHint = tvHint;
    }
    public abstract void setState(int State);
}
