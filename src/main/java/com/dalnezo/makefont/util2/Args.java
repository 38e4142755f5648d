/*
 * Argument checks that throw IllegalArgumentException naming the argument, and otherwise return it
 * unchanged so they can wrap an assignment.
 */
package com.dalnezo.makefont.util2;

public class Args {

    public static <T extends CharSequence> T notEmpty(final T argument, final String argName) {
        if (argument == null) {
            throw new IllegalArgumentException(argName + " may not be null");
        }
        // Reached only for non-null input, so null and empty get different messages.
        if (CharSequenceUtil.isEmpty(argument)) {
            throw new IllegalArgumentException(argName + " may not be empty");
        }
        return argument;
    }

    public static <T> T notNull(final T argument, final String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return argument;
    }
}
