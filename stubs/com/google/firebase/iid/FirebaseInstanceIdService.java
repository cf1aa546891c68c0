// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService, which no registry
// here serves; no rebuild of the library. A plain Service whose onTokenRefresh() subclasses
// override; nothing in this stand-in refreshes the token, so only a host or a test calls it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service
{
    public void onTokenRefresh()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
