/*
 * Carries a list of code strings and has no logic of its own.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

public class WritingUploadCodes {
    public List<String> codes;
}
