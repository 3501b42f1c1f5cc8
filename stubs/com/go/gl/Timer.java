/*
 * Stand-in for the GL engine's frame timer (a renderer that can't be had here): it only keeps
 * which owners asked for automatic updates.
 */
package com.go.gl;

import android.util.SparseBooleanArray;

public class Timer {

    private static final SparseBooleanArray sAutoUpdate = new SparseBooleanArray();

    public static void setAutoUpdate(int owner, boolean autoUpdate) {
        sAutoUpdate.put(owner, autoUpdate);
    }
}
