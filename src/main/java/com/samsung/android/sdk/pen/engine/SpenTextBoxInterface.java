/*
 * Declares what a text box offers: setting, appending, reading and removing text; cursor and
 * selection control; a text limit; margins; editability; soft-keyboard visibility; text setting
 * info; and a selection context menu. ActionListener holds the callbacks a text box sends back,
 * carrying a shape, text setting info, a selection range or a focus flag.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;

interface SpenTextBoxInterface {
	
	public static final int TEXT_INPUT_UNLIMITED = -1;
	
	public static final int DEFAULT_BORDER_LEFT_MARGIN = 3;

	public static interface ActionListener {
		public void onMoreButtonDown(SpenObjectShape shape);

		public void onSettingTextInfoChanged(SpenSettingTextInfo settingText);

		public boolean onSelectionChanged(int start, int end);

		public void onFocusChanged(boolean hasFocus);
	}
	
	public void appendText(String str);
	
	public void fit( boolean repositionable );

	public String getText( boolean includeDummy );

	public int getTextCursorPosition();

	public int getTextLimit();
	
	public SpenSettingTextInfo getTextSettingInfo();

	public void hideSoftInput();
	
	public boolean isEditable();

	public boolean isSelectByKey();

	public void removeText();
	
	public void selectAllText();
	
	public void setEditable(boolean textEditable);
	
	public void setMargin( int left, int top, int right, int bottom );

	public void setSelection( int start, int end );

	public void setText( String str );

	public void setTextCursorPosition(int position);

	public void setTextLimit(int textLimit);

	public void setTextSelectionContextMenu(SpenContextMenu contextMenu);
	
	public void setTextSettingInfo(SpenSettingTextInfo text);
	
	public void showSoftInput();
	
}
