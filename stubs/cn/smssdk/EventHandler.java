// Replacement for Mob's SMSSDK event handler (SMS verification SDK, not served).
package cn.smssdk;

public class EventHandler {
    /** Called on a background thread when a request ends; data is a Throwable when result is RESULT_ERROR. */
    public void afterEvent(int event, int result, Object data) {
    }
}
