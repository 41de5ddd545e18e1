/*
 * Keeps the launcher running as a foreground service with a persistent notification. onCreate
 * builds the notification and calls startForeground with id 1. onStartCommand returns START_STICKY
 * so the system recreates the service after killing it, and onBind returns null, so clients cannot
 * bind.
 */
package com.android.launcher3;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixlevia.launcher.R;

public class LauncherService extends Service {
    @Override
    public void onCreate() {
    	super.onCreate();
    	
	    Notification notification = new Notification();
        
        // On API 18 and later the notification gets a title, text, icon and a tap action that
        // opens the launcher class; older versions use an empty Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	        Class launcherClass = AppConfig.getInstance().launcherClass;
	        
	        Intent notificationIntent = new Intent("android.intent.action.MAIN");
	        notificationIntent.setClass(this, launcherClass);
	        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        notification = new Notification.Builder(this).setAutoCancel(false)
	        		.setContentTitle(getString(R.string.running_title))
	        		.setContentText(getString(R.string.running_summary))
	        		.setContentIntent(pendingIntent)
	        		.setSmallIcon(AppConfig.getInstance().notificationIcon).build();
	        
	        notification.when = 0L;
	        notification.tickerText = getString(R.string.running_title);
	        // Minimum priority places the entry at the bottom of the notification list.
	        notification.priority = Notification.PRIORITY_MIN;
        }

        // The flags are assigned rather than OR-ed, so any flags the builder set are replaced.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        
        this.startForeground(1, notification);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    	
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
	public void onDestroy() {
		
	}
}
