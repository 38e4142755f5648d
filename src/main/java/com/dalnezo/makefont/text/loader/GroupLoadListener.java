/*
 * Receives a group's key when the last of its pending models has reported.
 */
package com.dalnezo.makefont.text.loader;

interface GroupLoadListener {
    void onGroupLoaded(String key);
}
