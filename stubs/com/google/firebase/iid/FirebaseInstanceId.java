// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), which no
// registry here serves. It is no rebuild of the library: there is no sign-in and no server. The
// "token" is a random id made once on the device and kept in its SharedPreferences, so it stays
// the same across calls and app starts.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** Set by FirebaseInitProvider when the app process starts (the hook the real library uses too). */
    static Context context;

    public static FirebaseInstanceId getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns this device's token, or null while no Context has been handed in yet (the real
     * library also returns null while it has no token).
     */
    public synchronized String getToken()
    {
        if (context == null)
            return null;

        SharedPreferences sp = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).commit();
        }
        return token;
    }
}
