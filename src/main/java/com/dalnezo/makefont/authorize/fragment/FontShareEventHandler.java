/*
 * An adapter that lets the event plugin deliver events to a FontShareDialog. It reports the event
 * class given to its constructor and casts each event to CacheBean before calling onEvent, so that
 * class must be CacheBean or a subclass of it.
 */
package com.dalnezo.makefont.authorize.fragment;

import com.dalnezo.makefont.model.CacheBean;
import com.garletix.qsbase.plugin.event.EventHandler;

public class FontShareEventHandler extends EventHandler {
  private FontShareDialog dialog;
  private Class eventClass;

  public FontShareEventHandler(FontShareDialog dialog, Class eventClass) {
    this.dialog = dialog;
    this.eventClass = eventClass;
  }

  @Override
  protected void execute(Object event) {
    dialog.onEvent((CacheBean) event);
  }

  @Override
  protected Class getParamsClass() {
    return eventClass;
  }
}
