// Stand-in for ShareSDK's WeChat media message (sign-in/share service, not served).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
