/*
 * A checked exception whose message Helper shows to the user in its error dialogs.
 */
package com.belrolia.bstats;

public class SystemAppManagementException extends Exception {
    public SystemAppManagementException(String msg) {
        super(msg);
    }
}
