/*
 * Application subclass that runs once per process start. It publishes itself as a static Context,
 * starts the JPush SDK, and stops push when the stored notification flag is false. It then
 * prepares a directory and installs CrashHandler there as the default handler for uncaught
 * exceptions.
 */
package com.taldazo.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.manager.SharedPreferencesHelper.Field;
import com.taldazo.app.ui.util.CrashHandler;
import com.taldazo.app.ui.util.ErrorLogger;

import java.io.File;

public class CaizhiApplication extends Application {
	
	public static Context appContext;
	
	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initCacheDir, which reads the context back through getAppContext.
		appContext = this;
		try {
			JPushInterface.init(this);
			JPushInterface.setDebugMode(true);
		} catch (Exception e) {
			ErrorLogger.log("application", e);
		}
		// A missing flag defaults to true, so push is stopped only when false has been stored.
		if (!SharedPreferencesHelper.getBoolean(this, Field.IS_NOTIFICATION, true)) {
			JPushInterface.stopPush(this);
		}
		initCacheDir();
	}
	
	private void initCacheDir() {
		String cacheDir = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			cacheDir = CaizhiApplication.getAppContext().getExternalFilesDir("").getPath();
		}else{
			// Without mounted external storage this is a relative path rather than an app
			// directory.
			cacheDir = "mofang" + File.separator;
		}
		File fileDir = new File(cacheDir);
		if (!fileDir.exists() || !fileDir.isDirectory()) {
			fileDir.mkdirs();
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getAppContext(), cacheDir, "6"));
	}
	
}
