// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService, which no
// registry here serves; no rebuild of the library. A plain Service whose onMessageReceived()
// subclasses override. There is no push server: a host or a test starts the service and hands
// it a RemoteMessage through onMessageReceived (off the main thread, as the real library does).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
