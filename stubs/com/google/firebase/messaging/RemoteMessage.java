// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage, which no registry here
// serves; no rebuild of the library. It only carries a message's data map; the public
// constructor lets a host or a test make one.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage
{
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data)
    {
        this.data = data;
    }

    public Map<String, String> getData()
    {
        return data;
    }
}
