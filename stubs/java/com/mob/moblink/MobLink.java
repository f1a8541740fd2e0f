// Stand-in for MobLink (com.mob.moblink): plain; gives a scene a local id (no Mob server) and answers on the main thread.
package com.mob.moblink;

import android.os.Handler;
import android.os.Looper;

public class MobLink {

    /**
     * The id is made here from the scene's path and parameters, so one scene always gets the
     * same id. The listener is called later on the main thread, as the real service answers
     * asynchronously.
     */
    public static void getMobID(Scene scene, final ActionListener<String> listener) {
        String key = scene.getPath() + "?" + scene.getParams();
        final String mobId = Integer.toHexString(key.hashCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(mobId);
            }
        });
    }
}
