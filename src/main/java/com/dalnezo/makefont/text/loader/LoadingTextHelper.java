/*
 * Shows text in a TextView with per-character bitmap or font spans whose sources may first need
 * downloading. applyText tags the view with an id_text key, cancels the view's previous group,
 * then builds the SpanSource models on a worker thread. If every model is already loaded, the
 * spanned text is shown at once. Otherwise a single space is shown while a PendingLoadGroup
 * downloads the rest, and its completion rebuilds the spans. Results from background work are
 * applied only while the view's tag still equals their request's key.
 */
package com.dalnezo.makefont.text.loader;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalnezo.makefont.commutil.fontCompound.model.ModelBitmapItem;
import com.dalnezo.makefont.commutil.fontCompound.model.ModelFontItem;
import com.dalnezo.makefont.commutil.fontCompound.model.SpanSource;
import com.dalnezo.makefont.text.loader.span.BaseFontSpan;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadingTextHelper {
    /**
     * Live groups by view and key. Every read and write goes through this map's own lock.
     */
    private static final HashMap<String, PendingLoadGroup> pendingGroups = new HashMap<>();

    /**
     * Removes and cancels the group registered under the view-qualified key; a key with no group
     * does nothing.
     */
    private static void cancelPending(String key) {
        if (!pendingGroups.isEmpty())
            synchronized (pendingGroups) {
                PendingLoadGroup group = pendingGroups.remove(key);
                if (group != null) group.cancel();
            }
    }

    //为已加载完成的字符构建span
    private static CharSequence buildSpanText(String text, SpanSource[] allSpans) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int textLength = text.codePointCount(0, text.length());
        // Steps by code point, not char: for an ASCII letter followed by one supplementary
        // character, index goes 0 to 1 to 3, so the second span covers both surrogate chars.
        for (int i = 0, index = 0; i < textLength; i++) {
            int start = index;
            int code = text.codePointAt(index);
            index += Character.charCount(code);

            // Only the first source with a matching code is used, and an unloaded match leaves the
            // character plain; characters with no source are never spanned.
            for (SpanSource item : allSpans) {
                if (item.getCode() == code) {
                    if (item.isLoaded()) {
                        BaseFontSpan span = item.createSpan();
                        if (span != null) builder.setSpan(span, start, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
        return builder;
    }

    /**
     * Adds the view's identity hash so two views showing the same id and text keep separate groups
     * in the shared map.
     */
    private static String groupKey(TextView view, String key) {
        return key + "@" + System.identityHashCode(view);
    }

    /**
     * E.g. id f1 and text 64321 give f1_64321, which becomes the view's tag.
     */
    private static String makeKey(String id, String text) {
        return id + "_" + text;
    }

    /**
     * ① 设置位图类型
     *
     * @param textView textView
     * @param id       位图id
     * @param alphabet base字符，如["1","2","3"]
     * @param text     要显示的内容，如"64321"
     */
    public static void setBitmapText(final TextView textView, String id, List<String> alphabet, String text) {
        applyText(textView, id, alphabet, text, false);
    }

    private static void applyText(final TextView view, final String id, final List<String> alphabet, final String text, final boolean isFont) {
        if (view == null) return;
        final String key = makeKey(id, text);
        // With no alphabet or text there is nothing to load, so plain text is shown, but the tag
        // still changes so a late result for an earlier key is ignored.
        if (alphabet == null || alphabet.isEmpty() || TextUtils.isEmpty(text)) {
            view.setTag(key);
            view.setText(text);
        } else {
            Object oldTag = view.getTag();
            view.setTag(key);
            if (oldTag != null) {
                String oldKey = (String) oldTag;
                // A matching tag means this request is already shown or loading, so nothing is
                // redone.
                if (oldKey.equals(key)) return;
                cancelPending(groupKey(view, oldKey));
            }
            QsThreadPollHelper.runOnWorkThread(() -> {
                SpanSource[] allSpans = isFont ? ModelFontItem.createModelItems(id, alphabet, text) : ModelBitmapItem.createModelItems(id, alphabet, text);
                loadAndApply(view, allSpans, text, key);
            });
        }
    }

    /**
     * ② 设置文字类型
     *
     * @param textView textView
     * @param id       字体id
     * @param alphabet base字符，如["1","2","3"]
     * @param text     要显示的内容，如"64321"
     */
    public static void setFontText(final TextView textView, String id, List<String> alphabet, String text) {
        applyText(textView, id, alphabet, text, true);
    }

    private static void setTextIfTagMatches(final TextView textView, final Object targetTag, final CharSequence text) {
        // Checked here and again inside the posted runnable, because the view may be re-tagged for
        // a newer request between posting and running.
        if (textView.getTag().equals(targetTag)) {
            if (ThreadUtils.isMainThread()) {
                textView.setText(text);
            } else {
                textView.post(() -> {
                    if (textView.getTag().equals(targetTag)) textView.setText(text);
                });
            }
        }
    }

    /**
     * 1、先显示空格 2、创建任务组 3、开始加载
     */
    private static void loadAndApply(final TextView textView, final SpanSource[] allSpans, final String text, final String key) {
        List<SpanSource> pending = null;
        for (SpanSource spanModel : allSpans) {
            if (!spanModel.isLoaded()) {
                if (pending == null) pending = new ArrayList<>();
                pending.add(spanModel);
            }
        }
        if (pending == null) {
            setTextIfTagMatches(textView, key, buildSpanText(text, allSpans));
        } else {
            setTextIfTagMatches(textView, key, " ");
            final String mapKey = groupKey(textView, key);
            PendingLoadGroup group = new PendingLoadGroup(key, pending, groupId -> {
                synchronized (pendingGroups) {
                    pendingGroups.remove(mapKey);
                }
                // An outdated group still clears its map entry but leaves the text alone.
                if (groupId.equals(textView.getTag()))
                    setTextIfTagMatches(textView, groupId, buildSpanText(text, allSpans));
            });
            synchronized (pendingGroups) {
                // Put before start, so a group that finishes at once removes an entry that already
                // exists instead of leaving a stale one behind.
                pendingGroups.put(mapKey, group);
            }
            group.start();
        }
    }
}
