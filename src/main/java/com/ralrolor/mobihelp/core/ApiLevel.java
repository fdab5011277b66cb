/*
 * Reports whether the running platform is Honeycomb MR1 (API 12) or newer.
 */
package com.ralrolor.mobihelp.core;

import android.os.Build;

class ApiLevel {

    static boolean hasHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
