/*
 * Wraps the dialog's blocking email export so that QsThreadPollHelper can run it on its HTTP
 * thread.
 */
package com.dalnezo.makefont.authorize.fragment;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class SendEmailRunnable extends SafeRunnable {
  private FontShareDialog dialog;

  public SendEmailRunnable(FontShareDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  protected void safeRun() {
    dialog.sendFontByEmail_QsThread_0();
  }
}
