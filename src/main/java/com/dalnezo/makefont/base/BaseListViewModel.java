/*
 * An empty ViewModel base that list screens can extend.
 */
package com.dalnezo.makefont.base;

import androidx.lifecycle.ViewModel;

public class BaseListViewModel extends ViewModel {
}
