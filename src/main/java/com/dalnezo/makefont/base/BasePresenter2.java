package com.dalnezo.makefont.base;

/**
 * Base of the presenters that talk to their screen through their own listener interface rather
 * than an ISuperView.
 */
public abstract class BasePresenter2 {
}
