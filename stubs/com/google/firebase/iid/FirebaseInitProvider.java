// Stand-in for the start-up hook of Firebase (its FirebaseInitProvider), which no registry here
// serves; no rebuild of the library. The system creates this provider when the app process
// starts, before any Activity or Service, so FirebaseInstanceId gets the application Context
// without its callers passing one. It must be declared in AndroidManifest.xml:
// <provider android:name="com.google.firebase.iid.FirebaseInitProvider"
//     android:authorities="com.zalravo.innischool_g.firebaseinitprovider" android:exported="false" />
// It serves no data.
package com.google.firebase.iid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        FirebaseInstanceId.context = getContext().getApplicationContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
