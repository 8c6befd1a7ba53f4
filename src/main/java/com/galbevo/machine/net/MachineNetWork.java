/*
 * Creates the Retrofit MachineApi on first use and keeps it in a static field, so later calls
 * reuse the same proxy.
 */
package com.galbevo.machine.net;

import app.net.RetrofitFactory;

/**
 * Entry point to the machine endpoints.
 */
public class MachineNetWork {
    public static MachineApi machineApi;

    public static MachineApi getMachineApi() {
        if (machineApi == null) {
            machineApi = RetrofitFactory.getRetrofit().create(MachineApi.class);
        }
        return machineApi;
    }
}
