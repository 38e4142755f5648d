/*
 * Builds a key for today's new written character count, with the date fixed once when the class
 * loads.
 */
package com.dalnezo.makefont;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppConstants2 {
    private static String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    public static final String newWrittenCharsNumKey = "new_written_chars_num_" + today;

}
