/*
 * An EditText that reports edits at its edges to an OnSwitchListener. A typed newline cuts the
 * text and hands the rest on, and a delete with the cursor at the start reports the whole text.
 * Deletes are caught by wrapping the input connection in DeleteInterceptInputConnection, and
 * inserted text holding characters outside the XML ranges is undone with a toast. When both
 * horizontal gravity bits are set, onDraw lays out the lines itself to justify them and draws its
 * own blinking cursor. Back presses, focus changes and the text length also go to listeners.
 */
package com.dalnezo.makefont.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.ToastUtils;

public class SectionEditText extends AppCompatEditText {
    private InputMethodManager inputMethodManager;
    private boolean cursorShown;
    private DeleteInterceptInputConnection deleteConnection;
    private Drawable cursorDrawable;
    private float cursorWidth;
    private Paint coursePaint;
    private long lastBackTime;

    private OnSwitchListener switchListener;
    private OnTextNumberChangeListener textNumberListener;

    /**
     * Text as it was before the current change, restored when that change inserts an emoji.
     */
    private String lastText;
    /**
     * Set around the restoring setText so that its own change events are ignored once.
     */
    private boolean suppressChange;

    public interface OnTextNumberChangeListener {
        void onTextNumberChange(int number);
    }

    public interface OnSwitchListener {
        void onDeleteAtStart(EditText editText, String remainingText);

        void onNewline(EditText editText, String remainingText);

        void onTextChange(EditText editText, String text);

        void onBackPressed(EditText editText);

        void onFocusChange(EditText editText, boolean hasFocused);
    }

    public SectionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SectionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // Each half of a surrogate pair falls outside every listed range, as do 0xFFFE and
            // 0xFFFF, so any supplementary character, such as most emoji, makes this true.
            if (!isValidXmlChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method checks if the specified character is valid in XML
     */
    private static boolean isValidXmlChar(char codePoint) {
        return codePoint == 0x0 ||
                codePoint == 0x9 ||
                codePoint == 0xA ||
                codePoint == 0xD ||
                codePoint >= 0x20 && codePoint <= 0xD7FF ||
                codePoint >= 0xE000 && codePoint <= 0xFFFD ||
                codePoint >= 0x10000 && codePoint <= 0x10FFFF;
    }

    /**
     * Draws a cursor.
     *
     * @param canvas the canvas to draw to
     * @param left   the left boundary at which to draw the cursor
     * @param bottom the bottom boundary at which to draw the cursor
     */
    private void drawCursor(Canvas canvas, float left, float bottom) {
        if (null == cursorDrawable) {
            cursorDrawable = getResources().getDrawable(R.drawable.shape_edit_cursor);
        }

        final float textSize = getTextSize();
        // The cursor runs from one text size above the baseline down to the descent below it; with
        // 40 px text, a baseline of 100 and a descent of 9 it spans 60 to 109.
        cursorDrawable.setBounds((int) left, (int) (bottom - textSize), (int) (left + cursorWidth),
                (int) (bottom + getPaint().descent()));
        cursorDrawable.draw(canvas);
    }

    /**
     * Gets the course paint with the highlight color.
     */
    private Paint getCoursePaint() {
        if (null == coursePaint) {
            coursePaint = new Paint();
        }
        // OR-ing 0xdd into the alpha byte raises it: a highlight of 0x66xxxxxx comes out fully
        // opaque as 0xFFxxxxxx.
        coursePaint.setColor(0xdd000000 | (getHighlightColor()));
        return coursePaint;
    }

    private void drawJustifiedLine(Canvas canvas, CharSequence line, float lineWidth, float bottom,
                                   int cursor, boolean showCursor) {
        final int length = line.length();
        String lineString = line.toString();
        int count = lineString.codePointCount(0, length);
        float startX = getPaddingLeft();
        // Spare width is spread evenly over the gaps between code points: 300 px of room, a 270 px
        // line and 4 code points give 10 px after each of the first three.
        float emptyWidth = getWidth() - startX - getPaddingRight() - lineWidth;
        float space = emptyWidth / (count - 1);
        int cur = 0;
        int[] codePointBuffer = new int[1];
        for (int i = 0; i < count; i++) {
            // Stepping by code point draws a surrogate pair as one character.
            int codePoint = lineString.codePointAt(cur);
            cur += Character.charCount(codePoint);
            codePointBuffer[0] = codePoint;
            String unicodeChar = new String(codePointBuffer, 0, 1);
            float charWidth = Layout.getDesiredWidth(unicodeChar, getPaint());
            canvas.drawText(unicodeChar, startX, bottom, getPaint());
            // The cursor is drawn before character i, and cursorShown flips on each pass, so the
            // cursor appears on every other redraw.
            if (showCursor && cursor == i) {
                if (!cursorShown) {
                    drawCursor(canvas, startX, bottom);
                    cursorShown = true;
                } else {
                    cursorShown = false;
                }
            }
            startX += charWidth + space;
        }
    }

    private void init() {
        inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 1.5 dp in pixels, so 3 px at density 2.
        cursorWidth = metrics.density * 1.5f;

        // The target stays null until onCreateInputConnection sets it; with mutable true,
        // setTarget may replace a target that is already set.
        deleteConnection = new DeleteInterceptInputConnection(null, true);
        deleteConnection.setDeleteListener(deleteListener);
        // The newline watcher is added first, so it sees each change before the emoji watcher.
        addTextChangedListener(newlineWatcher);
        addTextChangedListener(emojiWatcher);
        setOnFocusChangeListener((view, hasFocused) -> dispatchFocusChange(view, hasFocused));
    }

    private void dispatchFocusChange(View view, boolean hasFocused) {
        if (switchListener != null) {
            switchListener.onFocusChange(this, hasFocused);
        }
    }

    private final DeleteInterceptInputConnection.OnDeleteKeyListener deleteListener = new DeleteInterceptInputConnection.OnDeleteKeyListener() {
        @Override
        public boolean onDeleteKey() {
            // Never set to true, so after the callbacks the delete still goes on to the editor.
            boolean consumed = false;
            // check whether hit delete when cursor at start position
            int selection = getSelectionStart();
            if (switchListener != null) {
                // Only a bare cursor at offset 0 counts; a selection starting at 0 isn't reported.
                if (selection == 0 && getSelectionEnd() == 0) {
                    final Editable editable = getText();
                    String text = editable == null ? "" : editable.toString();
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }
                    if (switchListener != null) {
                        switchListener.onTextChange(SectionEditText.this, text);
                        switchListener.onDeleteAtStart(SectionEditText.this, text);
                    }
                }
            }
            return consumed;
        }
    };

    private final TextWatcher newlineWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //检测EditText里面是否有换行符
            String text = s.toString();
            // Only a single typed newline splits the text; a paste of several characters keeps its
            // newlines. Pressing Enter in "abc|def" gives prevText "abc" and nextText "def".
            if (count == 1 && text.substring(start, start + count).equals("\n")) {
                String prevText = text.substring(0, start);
                String nextText = text.substring(start + 1, text.length());
                // setText re-enters both watchers with the shortened text before the callbacks
                // below run.
                setText(prevText);
                Editable editable = getText();
                if (editable != null) {
                    Selection.setSelection(editable, editable.length());
                }
                if (switchListener != null) {
                    switchListener.onTextChange(SectionEditText.this, prevText);
                    switchListener.onNewline(SectionEditText.this, nextText);
                }
            } else {
                if (switchListener != null) {
                    switchListener.onTextChange(SectionEditText.this, text);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final TextWatcher emojiWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            // Skipping here keeps lastText as the text from before the emoji while the restoring
            // setText runs.
            if (suppressChange) return;
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (suppressChange) {
                // The restoring setText's change lands here; clearing the flag lets later edits be
                // checked again.
                suppressChange = false;
                return;
            }

            //检测EditText里面是否包含表情
            // Only changes that insert 2 or more chars are checked, over the whole inserted range;
            // a surrogate-pair emoji inserts 2.
            if (count >= 2) {
                CharSequence newInput = s.subSequence(start, start + count);
                boolean containsEmoji = containsEmoji(newInput.toString());
                if (containsEmoji) {
                    suppressChange = true;
                    ToastUtils.showText("不支持输入Emoji表情符号");
                    setText(lastText);
                    Editable editable = getText();
                    if (editable != null) {
                        Selection.setSelection(editable, editable.length());
                    }
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public boolean isGravityFill() {
        // True only when both the LEFT and RIGHT bits are set, as with fill or fill_horizontal.
        return (getGravity() & (Gravity.LEFT | Gravity.RIGHT)) == (Gravity.LEFT | Gravity.RIGHT);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // Null only while the super constructor runs, before init; after that, each new connection
        // from super goes into the same wrapper.
        if (null != deleteConnection) {
            deleteConnection.setTarget(super.onCreateInputConnection(editorInfo));
            return deleteConnection;
        }

        return super.onCreateInputConnection(editorInfo);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If this isn't justified, just let the View do its own drawing.
        // We're only trying to handle justified text.
        if (!isGravityFill()) {
            super.onDraw(canvas);
            return;
        }

        CharSequence text = getText();
        Layout layout = getLayout();
        if (layout == null || text == null) {
            super.onDraw(canvas);
            return;
        }

        //获取对应的EditText里面的文字行数
        final int lines = layout.getLineCount();
        //如果超过一行，则进行两端对齐操作
        if (lines <= 1) {
            super.onDraw(canvas);
            return;
        }
        // super.onDraw isn't called from here on, so this loop paints every line's text and the
        // cursor itself.
        int selection = getSelectionStart();
        getBaseline();
        float startX = getPaddingLeft();
        int justifyWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < lines; i++) {
            final float bottom = layout.getLineBaseline(i) + getExtendedPaddingTop();
            final int start = layout.getLineStart(i);
            final int end = layout.getLineEnd(i);
            final CharSequence line = text.subSequence(start, end);
            final float width = Layout.getDesiredWidth(line, 0, line.length(), getPaint());
            // A cursor is shown only when the view is enabled, the selection start lies within
            // this line's range and the input method is active for this view.
            final boolean showCursor = isEnabled() && selection >= start && selection <= end
                    && null != inputMethodManager && inputMethodManager.isActive(this);
            // The last line, a line ending in a newline and a line already as wide as the text
            // area are drawn left-aligned instead.
            if (i != lines - 1 && !isEmptyOrNewline(line) && !(width >= justifyWidth)) {
                drawJustifiedLine(canvas, line, width, bottom, selection - start, showCursor);
            } else {
                canvas.drawText(line, 0, line.length(), startX, bottom, getPaint());

                if (showCursor) {
                    if (!cursorShown) {
                        // the line is drawn from the left padding, so the cursor starts there too
                        float left = startX + Layout.getDesiredWidth(line, 0, selection - start, getPaint());
                        drawCursor(canvas, left, bottom);
                        cursorShown = true;
                    } else {
                        cursorShown = false;
                    }
                }
            }
        }
    }

    private boolean isEmptyOrNewline(CharSequence text) {
        // A line ending in '\n' closes a paragraph, so it isn't stretched.
        return TextUtils.isEmpty(text) || text.charAt(text.length() - 1) == '\n';
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Resetting makes the next draw show the cursor at its new place at once.
        cursorShown = false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (null != textNumberListener) {
            // Length in chars, so a surrogate pair counts as 2.
            int length = text.length();
            Log.e("SectionEditText", "onTextChanged length:" + length);
            textNumberListener.onTextNumberChange(length);
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    public void setOnTextNumberChangeListener(OnTextNumberChangeListener listener) {
        this.textNumberListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 拦截返回事件
            if (null != switchListener) {
                long time = System.currentTimeMillis();
                // Back presses within 500 ms of the last reported one aren't reported again;
                // presses at 0, 300 and 600 ms report the first and the third.
                if (time - lastBackTime < 500) {
                    return super.onKeyPreIme(keyCode, event);
                }
                // Reporting doesn't consume the key; the press still goes on to super below.
                switchListener.onBackPressed(this);
                lastBackTime = System.currentTimeMillis();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
