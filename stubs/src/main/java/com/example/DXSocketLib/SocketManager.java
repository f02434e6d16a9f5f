// Stand-in for the DXSocketLib push-socket library (the app's socket connection to the
// vehicle-tracking platform). This build never opens that connection, so disconnect has nothing
// to close.
package com.example.DXSocketLib;

import android.content.Context;

public class SocketManager {

    private static SocketManager instance;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public void disconnect(Context context) {
    }
}
