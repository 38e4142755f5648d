/*
 * Declares the header of the OCR preview screen: a progress bar, four text views, a header row and
 * a root frame, with most views also exposed under a second field name. Subclasses set the click
 * handler through setViewHandler. inflate builds the activity_ocr_preview_header layout with no
 * parent.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class OcrPreviewHeaderBinding extends ViewDataBinding {
  // The same views under the names the screens use.
  public final LinearLayout layoutTop;
  public final ProgressBar progressBar;
  public final TextView tvFilter;
  public final TextView tvTotalCount;
  public final TextView tvWrittenCount;
  public final TextView tvWrittenTip;
  @NonNull
  public final ProgressBar headerProgress;
  @NonNull
  public final TextView countText;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView needCountText;
  @NonNull
  public final TextView writtenCountText;
  @NonNull
  public final FrameLayout rootLayout;
  protected ViewClickHandler viewHandler;
  protected OcrPreviewHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ProgressBar headerProgress, TextView countText, TextView titleText, TextView needCountText
    , TextView writtenCountText, View vBg, View vBg2, View vBottom, LinearLayout vgHeader
    , FrameLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    // The pairing does not follow the names: tvFilter is titleText, tvTotalCount is needCountText,
    // tvWrittenCount is writtenCountText and tvWrittenTip is countText. layoutTop is the vgHeader
    // row, which has no other field.
    this.layoutTop = vgHeader;
    this.progressBar = headerProgress;
    this.tvFilter = titleText;
    this.tvTotalCount = needCountText;
    this.tvWrittenCount = writtenCountText;
    this.tvWrittenTip = countText;
    this.headerProgress = headerProgress;
    this.countText = countText;
    this.titleText = titleText;
    this.needCountText = needCountText;
    this.writtenCountText = writtenCountText;
    this.rootLayout = rootLayout;
  }
  public abstract void setViewHandler(@Nullable ViewClickHandler viewHandler);

  @NonNull
  public static OcrPreviewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OcrPreviewHeaderBinding inflate(@NonNull LayoutInflater inflater, Object bindingComponent) {
    // With a null parent and attachToRoot false, the root view comes back unattached, and the
    // caller must add it to a parent itself.
    return (OcrPreviewHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_ocr_preview_header, null, false, bindingComponent)
    ;
  }
}
