// Stand-in for ShareSDK's PlatformDb (sign-in/share service, not served): holds no signed-in user.
package cn.sharesdk.framework;

public class PlatformDb {
    /** The stored user record as JSON; no user ever signs in here, so it is empty. */
    public String exportData() {
        return "{}";
    }
}
