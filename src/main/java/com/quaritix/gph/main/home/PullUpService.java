/*
 * Opens an in-app screen from a VIEW intent whose data URI carries query parameters. onBind and
 * onStartCommand both store their intent in the shared field intents and then call openFromIntent.
 * openFromIntent reads "type" and "goodId" from the URI. Type "1.com" opens the product detail
 * screen with goodId under "goodId", and type "2" opens the store home page with the same value
 * under "admartId". Another action, a missing URI, any other type or a missing goodId starts
 * nothing, though toasts may still show.
 */
package com.quaritix.gph.main.home;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.home.activity.StoreHomePageActivity;

public class PullUpService extends Service {
   
       Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Starts as an empty Intent, so openFromIntent can call getAction() on it without a null check.
     * onBind and onStartCommand replace it with the intent they get.
     */
    private Intent intents = new Intent();
    @Override
    public IBinder onBind(Intent intent) {
        intents = intent;
        openFromIntent();
        // Returns null, so no client gets a binder; the intent is acted on only for its side
        // effect.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service, and such a call is
        // skipped.
        if (intent != null) {
            intents = intent;
            openFromIntent();
        }
        // The default result lets the system restart the service later, which is the case where
        // the check above sees null.
        return super.onStartCommand(intent, flags, startId);
    }

    private void openFromIntent() {
        //获取url的参数信息
        if (Intent.ACTION_VIEW.equals(intents.getAction())) {
            Uri uri = intents.getData();
            if(uri!=null){
                String type= uri.getQueryParameter("type");
                // Shown for every VIEW URI before the type is checked, including types that open
                // nothing.
                Toast.makeText(this,"typesss="+type+"goodidssss="+uri.getQueryParameter("goodId"),Toast.LENGTH_SHORT).show();
                if ("1.com".equals(type)){
                    String goodids =uri.getQueryParameter("goodId");
                    Toast.makeText(this,"goodidssss="+goodids,Toast.LENGTH_SHORT).show();
                    if (goodids!=null){
                        // A service has no activity task of its own, so the new activity needs
                        // FLAG_ACTIVITY_NEW_TASK to start.
                        Intent intent = new Intent(PullUpService.this, ProductDetailNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("goodId", goodids);
                        startActivity(intent);
                    }
                }else if ("2".equals(type)){
                    String goodids2 =uri.getQueryParameter("goodId");
                    Toast.makeText(this,"goodids="+goodids2,Toast.LENGTH_SHORT).show();
                    if (goodids2!=null){
                        Intent intent = new Intent(PullUpService.this, StoreHomePageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("admartId", goodids2);
                        startActivity(intent);
                    }
                    }
                }

        }
    }
}
