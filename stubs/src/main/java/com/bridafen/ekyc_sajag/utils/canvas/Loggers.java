// Stand-in for the GL canvas library's Loggers (a JitPack-only library, not served here); hands
// on to android.util.Log.
package com.bridafen.ekyc_sajag.utils.canvas;

import android.util.Log;

public class Loggers {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
