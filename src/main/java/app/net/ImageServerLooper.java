/*
 * Runs a Looper on the calling thread and publishes its Handler as server.handler, so frame
 * messages posted there reach callback on this thread; server.handler stays null until run starts.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

public class ImageServerLooper implements Runnable
{
    public final ImageServer server;
    public final Handler.Callback callback;

    public ImageServerLooper(ImageServer server, Handler.Callback callback)
    {
        this.server = server;
        this.callback = callback;
    }

    public void run()
    {
        Looper.prepare();
        server.handler = new Handler(Looper.myLooper(), callback);
        Looper.loop();
    }
}
