package com.ralrolor.mobihelp.service;

/**
 * Thrown by an action that needs the network while the device is offline.
 */
public class NoNetworkException extends Exception {

    public NoNetworkException() {
        super("No network connection");
    }
}
