/*
 * Exposes a method to page JavaScript through AgentWeb. Calls arrive on a WebView thread, so the
 * work is posted to a main-looper Handler, where the toast runs.
 */
package com.quaritix.gph.home.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.just.library.AgentWeb;

public class AndroidInterface {

    /**
     * Bound to the main looper so that posted runnables can touch UI such as toasts.
     */
    private   Handler deliver=new Handler(Looper.getMainLooper());
    private AgentWeb agent;
    private Context context;
    private int user_id;//userid


    public AndroidInterface(AgentWeb agent, Context context){

        this.agent=agent;
        this.context=context;
    }




    /**
     * The annotation is what makes this method callable from JavaScript.
     */
    @JavascriptInterface
    public void backtoAndro(){

        deliver.post(new Runnable() {

            @Override
            public void run() {

                Log.i("Infoooooooooooo","main Thread:"+Thread.currentThread());
                Toast.makeText(context.getApplicationContext(),"dddd",Toast.LENGTH_LONG).show();
            }
        });

        // Logs the calling thread, which is not the main thread; it may run before the posted
        // runnable.
        Log.i("Infoooooooooooo","Thread:"+Thread.currentThread());

    }

}
