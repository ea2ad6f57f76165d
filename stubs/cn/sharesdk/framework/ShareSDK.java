// Stand-in for ShareSDK's entry point (Mob sign-in/share service, not served): hands out platforms that always answer "cancelled".
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
