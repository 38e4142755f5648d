/*
 * Last UI-thread step of a mode switch: closes the waiting dialog, then shows the menu for the new
 * mode.
 */
package com.dalnezo.makefont.createrttf.write;

class ModeMenuUpdateTask implements Runnable {

  final ModeSwitchUiTask uiTask;

  ModeMenuUpdateTask(ModeSwitchUiTask uiTask) {
    this.uiTask = uiTask;
  }

  @Override
  public void run() {
    uiTask.task.preview.closeWaitingDialog();        // 5 关闭对话框
    uiTask.task.preview.changeModeMenu(uiTask.task.mode);
  }

}
