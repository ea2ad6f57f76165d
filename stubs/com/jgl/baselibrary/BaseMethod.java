// The app's services as the library sees them (private module of the product, written from its callers);
// com.obrania.duchulai.Mehod implements it and ARouter hands it out under "/app/method".
package com.jgl.baselibrary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.jgl.baselibrary.model.ShareInfo;

public interface BaseMethod extends IProvider {
    void eat();

    void weixinShare(ShareInfo shareInfo);

    Intent getDownAriaServiceIntent(Context context);

    Intent getMusicServiceIntent(Context context);

    Service getMusicService(IBinder iBinder);

    void sendCode(String area, String phone);

    void SMSDestroy();

    void submitCode(String area, String phone, String code, Integer type);

    void weLogin();

    void qqLogin();
}
