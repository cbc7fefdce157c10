/*
 * Starts a Looper for MulticastClient, stores its Handler in client.handler and queues message 1
 * so the first discovery attempt runs as soon as the loop starts; loop blocks until stop quits it.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

public class MulticastLooper implements Runnable
{
    public final MulticastClient client;
    public final Handler.Callback callback;

    public MulticastLooper(MulticastClient client, Handler.Callback callback)
    {
        this.client = client;
        this.callback = callback;
    }

    public void run()
    {
        Looper.prepare();
        client.handler = new Handler(Looper.myLooper(), callback);
        client.handler.sendEmptyMessage(1);
        Looper.loop();
    }
}
