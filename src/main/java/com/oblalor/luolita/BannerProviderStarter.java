/*
 * Routes broadcasts by action: its own "bannerproviderstarter" action, sent when the notification
 * is tapped, opens FullscreenLink. Any other action starts BannerProvider, unless a running
 * service with that class name is found.
 */
package com.oblalor.luolita;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class BannerProviderStarter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Plugin", "AAA");
        Log.e("Plugin", "action received:" + intent.getAction());
        if ( !intent.getAction().equals("com.oblalor.luolita.bannerproviderstarter") ) {
            Log.e("Plugin", "BBB");
            boolean serviceStarted = false;
            Log.e("Plugin", "BannerProvider Service try to start.." );
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans running services by class name so that a BannerProvider already running is not
            // started again; 0x3fffffff is only the cap on how many results come back.
            List<RunningServiceInfo> services = am.getRunningServices(0x3fffffff);
            for ( int i = 0; i < services.size(); i++ ) {
                RunningServiceInfo rsi = services.get(i);
                
                if ( rsi.service.getClassName().equals("com.oblalor.luolita.BannerProvider") ) {
                    Log.e("Plugin", "BannerProvider Service already started..... ignored" );
                    serviceStarted = true;
                    break;
                }
            }
            
            if ( !serviceStarted ) {
                Log.e("Plugin", "CCC");
                
                intent = new Intent();
                intent.setAction("com.oblalor.luolita.bannerprovicer.SYNC_BANNER");
                // Setting the package keeps this implicit service intent inside the app's own
                // package.
                intent.setPackage(context.getPackageName());
                context.startService(intent);
                Log.e("Plugin", "DDD");
            }
            
        } else {
            Log.e("Plugin", "Prepare to start activity: FullscreenLink");
            
            intent = new Intent();
            intent.setAction("com.oblalor.luolita.fullscreenlink");
            // A receiver's context has no activity task, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
