package com.dalnezo.makefont.base;

import android.arch.lifecycle.ViewModel;

/**
 * Adds nothing to ViewModel. It serves only as a shared supertype.
 */
public class BaseListViewModel extends ViewModel {
}
