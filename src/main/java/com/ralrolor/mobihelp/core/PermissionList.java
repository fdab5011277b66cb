package com.ralrolor.mobihelp.core;

import java.util.ArrayList;

/**
 * The list of security permissions the SDK requires in the Manifest
 *
 */
final class PermissionList extends ArrayList {
    PermissionList() {
        // GET_ACCOUNTS is not listed; getAccountEmails checks it at run time instead.
        add("android.permission.INTERNET");
        add("android.permission.ACCESS_NETWORK_STATE");
    }
}
