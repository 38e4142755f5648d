/*
 * UI-thread middle step of a mode switch: it picks the items and column count for the new mode,
 * then passes mode, level, spacing and span count to the layout manager, divider and adapter. It
 * redraws, scrolls to the selected cell and schedules ModeMenuUpdateTask.
 */
package com.dalnezo.makefont.createrttf.write;

import com.bumptech.glide.Glide;

// 切换模式过程中，UI 相关的部分
class ModeSwitchUiTask implements Runnable {

  final ModeSwitchTask task;

  ModeSwitchUiTask(ModeSwitchTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    Glide.get(task.preview).clearMemory();      // 清除内存中的图片
    if (task.mode == ActivityWritingPreview.MODE_DRAFT) {         // 1. 进入编辑
      task.preview.layoutManager.setSpanCount(ActivityWritingPreview.SPAN_COUNT_DEFAULT);
      task.preview.adapter.setItems(task.preview.recordAll);
    } else {                                                                      // 1. 进入预览
      // Applies the saved level, which sets the preview columns and saves the level again.
      task.preview.changePreviewLevel(task.preview.getSavedUserLevel());
      // Same list choice as searchText, so search positions stay valid.
      task.preview.adapter.setItems(task.preview.adapter.isShowFontText() ? task.preview.recordAll : task.preview.recordComplete);
    }
    task.preview.layoutManager.setModeAndLevel(task.mode, task.preview.getSavedUserLevel());

    task.preview.dividerDecoration.setSpacingLevel(task.mode);                 // 3 设置分割线间隔
    task.preview.adapter.setLayoutMode(task.mode);                             // 3 设置 item 模式
    task.preview.adapter.setSpanCount(task.preview.layoutManager.getSpanCount());               // 3 设置列数
    task.preview.adapter.notifyDataSetChanged();                               // 4 数据改变通知
    task.preview.layoutManager.scrollToPositionWithOffset(task.preview.adapter.findSelectedPosition(), 0);
    // The menu swap and the dialog dismissal happen 10 ms later.
    task.preview.postDelayed(new ModeMenuUpdateTask(this), 10);                     // 稍微延后更新菜单
  }

}
