/*
 * Exposes one method to JavaScript in a web page. Such calls arrive on a background thread, so the
 * toast is posted through a main-looper Handler, while the second log runs on the calling thread.
 */
package com.quaritix.gph.main.home.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.just.library.AgentWeb;

public class AndroidInterface {
    private AgentWeb agent;
    private Context context;
    /**
     * Handler bound to the main looper, so work posted here runs on the UI thread.
     */
    private Handler deliver=new Handler(Looper.getMainLooper());
    private int user_id;

    public AndroidInterface(AgentWeb agent, Context context) {
        this.agent = agent;
        this.context = context;
    }


    @JavascriptInterface
    public void backtoAndro() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.i("Infoooooooooooo","main Thread:"+Thread.currentThread());
                Toast.makeText(context.getApplicationContext(),"dddd",Toast.LENGTH_LONG).show();
            }
        });

        Log.i("Infoooooooooooo", "Thread:" + Thread.currentThread());
    }
}
