/*
 * Shows a dialog when the banner notification is opened and records the visit time in the shared
 * "BannerProvider" preferences. Confirming clears the stored notification key, cancels that
 * notification and opens m_linkAction in a viewer; closing or dismissing just finishes the
 * activity. The activity also starts BannerProvider right after showing the dialog, so the
 * notification is refreshed against the new lastViewed time.
 */
package com.oblalor.luolita;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FullscreenLink extends Activity {

    private static String m_linkAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化
        super.onCreate(savedInstanceState);

        // 记录点击时间
        SharedPreferences share = getSharedPreferences(
                "BannerProvider", Context.MODE_PRIVATE);
        Editor edit = share.edit();
        // A lastViewed later than lastShowed makes BannerProvider's next repost clearable and
        // alert only once.
        edit.putLong("lastViewed", System.currentTimeMillis());
        edit.commit();
        
        m_linkAction = "http://www.vendor-site.example/";

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        // 创建标题界面
        LinearLayout tll = new LinearLayout(this);
        tll.setOrientation(LinearLayout.HORIZONTAL);
        // 添加标题文字
        TextView tv = new TextView(this);
        tv.setText("这是标题");
        tv.setTextSize(30.0f);
        tll.addView(tv);
        // 添加标题栏
        ll.addView(tll);
        // 添加详细描述
        TextView tcontent = new TextView(this);
        tcontent.setText("这是应用的详细介绍\n换行\n又换行\n再换行..");
        tcontent.setTextSize(20.0f);
        tcontent.setTextColor(Color.RED);
        ll.addView(tcontent);

        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(ll);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences share = getSharedPreferences(
                        "BannerProvider", Context.MODE_PRIVATE);
                int key = share.getInt("key", 0);

                share = getSharedPreferences(
                        "BannerProvider", Context.MODE_PRIVATE);
                Editor edit = share.edit();
                // Resetting key to 0 lets the next BannerProvider run create a fresh ID, subject
                // to its 30-second guard after the last post.
                edit.putInt("key", 0);
                edit.commit();

                NotificationManager nm = 
                        (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                // A key of 0 means no notification was recorded, so there is nothing to cancel.
                if ( key != 0 ) {
                    nm.cancel(key);
                }

                Uri uri = Uri.parse(m_linkAction);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                // Tapping either button also dismisses the dialog, so onDismiss calls finish() as
                // well.
                finish();
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog ad = builder.create();
        // Any dismissal, including a back-key cancel, finishes the activity so that it does not
        // stay open without its dialog.
        ad.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        ad.show();
        
        // This runs as soon as the dialog is shown, before any button is pressed, so the service
        // normally still finds the stored key and reposts that ID silently.
        Intent intent = new Intent();
        intent.setAction("com.oblalor.luolita.bannerprovicer.SYNC_BANNER");
        intent.setPackage(getPackageName());
        startService(intent);
    }
}
