/*
 * A static pass-through to Android's debug log under the given tag.
 */
package com.evrotia.commerce.free;

import android.util.Log;

public class Logcat {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
