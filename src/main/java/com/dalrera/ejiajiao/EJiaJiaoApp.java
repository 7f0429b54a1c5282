/*
 * Stores itself in a static field during onCreate and sets up the image loader there with default
 * settings, once per process, before any screen can show an image.
 */
package com.dalrera.ejiajiao;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application object. DatabaseHelper, the toasts and the utilities reach the context through
 * getInstance(), and ImageLoader is set up here because displayImage throws before init.
 */
public class EJiaJiaoApp extends Application {

	/**
	 * Null until onCreate runs; the system creates the Application before any activity, so screens
	 * find it set.
	 */
	private static EJiaJiaoApp instance;

	public static EJiaJiaoApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
