// Replacement for Umeng push's alias tracking (push service, not served): only its callback type.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
