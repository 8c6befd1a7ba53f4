// Stand-in for the Umeng share platform configuration, for host runs.
// Nothing is configured.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
