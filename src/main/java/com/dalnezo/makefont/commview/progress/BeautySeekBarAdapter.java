/*
 * Implements every BeautySeekBar callback as a no-op, so a listener can extend it and override
 * only what it needs.
 */
package com.dalnezo.makefont.commview.progress;

public class BeautySeekBarAdapter implements BeautySeekBar.OnSeekBarChangeListener{
  @Override
  public void onStartTrackingTouch(BeautySeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(BeautySeekBar seekBar) {

  }

  @Override
  public void onProgressChanged(BeautySeekBar seekBar, float progress, boolean fromUser) {

  }
}
