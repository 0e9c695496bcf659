package com.orhanobut.logger;

import android.util.Log;

/** Stand-in: orhanobut's Logger under the short name that LocalDataStore calls; one debug line through android.util.Log. */
public final class d {
    private d() {
    }

    public static void a(String message) {
        Log.d("PRETTY_LOGGER", message);
    }
}
