/*
 * Read-only view of a named string value.
 */
package com.dalnezo.makefont.util2;

public interface NameValue {

    String getName();

    String getValue();
}
