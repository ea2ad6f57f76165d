// Replacement for Mob's SMSSDK (SMS verification SDK, not served): asks the app's backend to send and check codes.
package cn.smssdk;

import com.example.threelibrary.util.TrStatic;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** The backend issues a code for the phone and keeps it. */
    public static void getVerificationCode(String area, String phone) {
        // The area code is ignored here, unlike Mob's SDK, which sends it with the number; only
        // the phone reaches the backend.
        request(EVENT_GET_VERIFICATION_CODE, "/getSms?tel=" + encode(phone));
    }

    public static void submitVerificationCode(String area, String phone, String code) {
        request(EVENT_SUBMIT_VERIFICATION_CODE, "/checkSms?tel=" + encode(phone) + "&code=" + encode(code));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void request(final int event, final String pathAndQuery) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                Object data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(TrStatic.API + pathAndQuery).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    conn.disconnect();
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    if (json.optInt("typeCode") == 1) {
                        result = RESULT_COMPLETE;
                    } else {
                        result = RESULT_ERROR;
                        data = new Throwable(json.optString("msg"));
                    }
                } catch (Exception e) {
                    result = RESULT_ERROR;
                    data = e;
                }
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        }).start();
    }
}
