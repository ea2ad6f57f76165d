// Stand-in for Mob's SDK entry (sign-in/share service, not served): nothing to start here.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
