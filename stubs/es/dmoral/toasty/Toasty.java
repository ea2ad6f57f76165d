/*
 * The withIcon argument is ignored, and unlike real Toasty no type color is applied.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/** Plain Toasts (no styled icon in this build). */
public class Toasty {
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message) {
        return info(context, message, Toast.LENGTH_SHORT, true);
    }
}
