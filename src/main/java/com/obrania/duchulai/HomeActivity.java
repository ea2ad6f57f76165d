package com.obrania.duchulai;

import android.os.Bundle;

import com.example.threelibrary.receiver.UpushRecevier;

/**
 * The main screen that BeginActivity opens. A push payload forwarded by BeginActivity under
 * "cn.upush.android.EXTRA" opens the screen it names.
 */
public class HomeActivity extends MActivity {
    public static boolean running = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Minit(this);
        running = true;
        if (paramBundle != null && paramBundle.getString("cn.upush.android.EXTRA") != null) {
            UpushRecevier.UpushNotificatuionOpen(this, paramBundle.getString("cn.upush.android.EXTRA"));
        }
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
