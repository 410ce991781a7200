// Stand-in for the JPush SDK's JCommonService (the push service's component in the app): a plain
// service that nothing binds to; not the real SDK.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
