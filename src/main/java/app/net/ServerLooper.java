/*
 * Starts a Looper for MulticastServer, stores its Handler in server.handler and queues message 1
 * for a first announcement, which only looks up the broadcast address if none is known yet.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

public class ServerLooper implements Runnable
{
    public final MulticastServer server;
    public final Handler.Callback callback;

    public ServerLooper(MulticastServer server, Handler.Callback callback)
    {
        this.server = server;
        this.callback = callback;
    }

    public void run()
    {
        Looper.prepare();
        server.handler = new Handler(Looper.myLooper(), callback);
        server.handler.sendEmptyMessage(1);
        Looper.loop();
    }
}
