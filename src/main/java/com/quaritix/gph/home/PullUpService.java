/*
 * Opens an app screen from an ACTION_VIEW intent whose data URI carries type and goodId query
 * parameters. Both onStartCommand, for a non-null intent, and onBind store the incoming intent in
 * intents and then call openFromIntent. That method shows toasts with the parameters. For type
 * "1.com" it opens the product detail screen with goodId, and for type "2" it opens the store home
 * page, passing the same goodId value as admartId.
 */
package com.quaritix.gph.home;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.quaritix.gph.home.activity.ProductDetailActivitys;
import com.quaritix.gph.home.activity.StoreHomePageActivity;

public class PullUpService extends Service {

    /**
     * A Handler bound to the main looper.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Intent intents=new Intent();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Until an intent is stored here, intents is an empty Intent with no action, so openFromIntent's
        // ACTION_VIEW branch does nothing.
        this.intents = intent;
        openFromIntent();
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            this.intents = intent;
            openFromIntent();
        }
        // Returns the base Service's value, so the restart behaviour is the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    private void openFromIntent() {

        // Calling equals on the constant keeps an intent with no action from throwing; it simply
        // skips everything.
        if (Intent.ACTION_VIEW.equals(intents.getAction())) {
            Uri uri = intents.getData();
            if (uri != null) {
                // getQueryParameter returns null for a missing key, so a URI without type matches
                // neither branch below.
                String type = uri.getQueryParameter("type");
                String goodsId = uri.getQueryParameter("goodId");
                Toast.makeText(this,"typesss="+type+
                                "goodidssss="+goodsId,Toast.LENGTH_SHORT).show();
                // Any type other than "1.com" or "2", null included, ends after the toast without
                // starting an activity.
                if("1.com".equals(type)){
                    String goodId = uri.getQueryParameter("goodId");
                    Toast.makeText(this,"goodidssss="+goodId,Toast.LENGTH_SHORT).show();

                    if(goodId!=null){
                      // FLAG_ACTIVITY_NEW_TASK is needed because a Service is not an Activity, and
                      // starting an activity from it without this flag fails.
                      Intent  intent = new Intent(this,ProductDetailActivitys.class).putExtra("goodId",goodId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      startActivity(intent);
                    }
                }
                else if("2".equals(type)){
                    // 商家
                     goodsId = uri.getQueryParameter("goodId");
                    Toast.makeText(this,"goodids="+goodsId,Toast.LENGTH_SHORT).show();
                        if(goodsId!=null){
                            // The id arrives as goodId in the URI but is passed to the store page
                            // under the key admartId.
                            Intent   intent = new Intent(this,StoreHomePageActivity.class).putExtra("admartId",goodsId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                }
        }}
    }

}
