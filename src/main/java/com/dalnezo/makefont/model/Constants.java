/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.dalnezo.makefont.model;

public final class Constants {
}
