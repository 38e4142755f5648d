/*
 * Worker-thread first step of a mode switch: it waits one second, fills the activity's
 * recordComplete from the database if it is still empty, then posts ModeSwitchUiTask to the UI
 * thread.
 */
package com.dalnezo.makefont.createrttf.write;

import com.dalnezo.makefont.createrttf.database.FontDbHelper3;

class ModeSwitchTask implements Runnable {

  final int mode;
  final ActivityWritingPreview preview;

  ModeSwitchTask(ActivityWritingPreview preview, int mode) {
    this.preview = preview;
    this.mode = mode;
  }

  @Override
  public void run() {
    int waitTime = 1000;
    try {
      Thread.sleep(waitTime);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // Filled only once; later switches reuse the list already loaded.
    if (preview.recordComplete.size() == 0) {
      //读到有多少写过的文字
      int distinct = FontDbHelper3.getInstance().countWrittenDistinct(preview.userID + "", preview.fontID + "", preview.target + "");
      // Same page-size rule as loadRecordAll: target rows when no TTF is loaded, choiceGen is not
      // "1" and hadWriteNum equals the distinct written count.
      int page = 6886;
      //当作者不可导入，且写字数量够的时候，页数设置为100
      if (!preview.loadedTTF && !"1".equalsIgnoreCase(preview.choiceGen) && preview.hadWriteNum == distinct) {//hadWriteNum 用户写的字
        page = preview.target;
      }
      preview.recordComplete.addAll(FontDbHelper3.getInstance().getWrittenCharsUpTo(preview.userID, preview.fontID, page + ""));
    }
    preview.runOnUiThread(new ModeSwitchUiTask(this));
  }

}
