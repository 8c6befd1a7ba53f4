package com.galbevo.openapi;

/**
 * Bridge to the native library "config", which AppConfig loads.
 */
public class OpenApi {

    public static native String getPublicKeyBySWT();
}
