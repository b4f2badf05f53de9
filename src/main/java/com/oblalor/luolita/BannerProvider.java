/*
 * Posts or refreshes one status-bar notification on a worker thread, keeping state in the
 * "BannerProvider" preferences shared with FullscreenLink: "key" is the live notification ID or 0,
 * and "lastShowed" and "lastViewed" are times in milliseconds. Each onStart runs run() once, which
 * picks the flags, saves lastShowed, posts the notification and then stops the service. Tapping
 * the notification sends a broadcast to BannerProviderStarter.
 */
package com.oblalor.luolita;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.util.Log;

import java.util.Random;

public class BannerProvider extends Service implements Runnable {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Plugin", "BannerProvider service oncreate." );
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("Plugin", "BannerProvider service onstart." );
        // Every start makes a new thread, but run() is synchronized on the service, so overlapping
        // starts run one after another rather than together.
        thread = new Thread(this);
        thread.start();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Plugin", "BannerProvider service ondestroy." );
    }
    
    private Thread thread;
    
    @SuppressWarnings("deprecation")
    public synchronized void run() {
        
        // 获取上次显示时间和上次点击时间
        SharedPreferences share = getSharedPreferences("BannerProvider", 
                    Context.MODE_PRIVATE);
        long lastViewed = share.getLong("lastViewed", 0);
        long lastShowed = share.getLong("lastShowed", 0);
        int key = share.getInt("key", 0);
        share = getSharedPreferences("BannerProvider", Context.MODE_PRIVATE);
        Editor edit = share.edit();
        
        int flagsValue = Notification.FLAG_NO_CLEAR;
        int defaultsValue = Notification.DEFAULT_SOUND;
        
        // 检查上次显示
        if (key == 0) {
            // 如果上次没有显示, 保护期为30 sec
            if ( System.currentTimeMillis() <= (30 * 1000 + lastShowed) ) {
                stopSelf(); 
                return;
            }
            
            // 生成新的通知 ID
            Random rnd = new Random( System.currentTimeMillis() );
            // IDs fall in 0x3f000000..0x3f00fffe, so a stored key is never 0, and 0 can keep
            // meaning that no notification is up.
            key = 0x3f000000 + rnd.nextInt(0xffff);
            
            edit.putInt("key", key);
        } else {
            // This branch reposts under the same ID with no sound. If the user has opened
            // FullscreenLink since the last post, the notification loses FLAG_NO_CLEAR and alerts
            // only once.
            defaultsValue = 0;
            if ( lastViewed > lastShowed ) {
                flagsValue = Notification.FLAG_ONLY_ALERT_ONCE;
            }
        }
        
        // 设置显示时间为当前时间
        edit.putLong("lastShowed", System.currentTimeMillis());
        edit.commit();
        
        Intent intent = new Intent();
        intent.setAction("com.oblalor.luolita.bannerproviderstarter");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, intent, 0);
        
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = new Notification();
        notify.icon = R.drawable.notify_icon;
        notify.tickerText = "游乐场已经运营已结束，快来收金币吧！";
        notify.flags = flagsValue;
        notify.defaults = defaultsValue;
        notify.setLatestEventInfo(getBaseContext(), "开心游乐园", "精彩活动已经开始，快来玩吧？！", pendingIntent);
        nm.notify(key, notify);
        
        stopSelf();
        
    }
        
}
