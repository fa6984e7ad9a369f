/*
 * Wraps one private SharedPreferences file behind static getters and setters. Every method first
 * calls init, which creates the shared preferences and one shared editor on first use. Reads
 * return 0, false or null for missing keys. Writes made on the main thread go to a single-thread
 * executor that runs them in submission order; writes from other threads stage and apply on the
 * caller's thread. The callback variants call ready() right after apply is called.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YSharedPreferences {
	
	/**
	 * Set once by init and used by every getter and put.
	 */
	private static SharedPreferences sharedPreferences;  
	/**
	 * One editor shared by all puts, so values staged by different calls go out together at
	 * whichever apply comes next.
	 */
	private static SharedPreferences.Editor editor;
	/**
	 * One worker thread runs main-thread writes one at a time, in the order they were queued.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/**
	 * Returns early once both fields are set, so every method can call it first. The first context
	 * passed decides which context opens the file.
	 */
	public static void init(Context context) {  
		if (sharedPreferences != null && editor != null) {
			return;
		}
		sharedPreferences = context.getSharedPreferences("sp_yodo1games",  Context.MODE_PRIVATE);   
		editor = sharedPreferences.edit();
		editor.apply();
	} 
	
	public static float getFloat(Context context, String key) {
		init(context);
		// Returns 0 for a missing key. SharedPreferences throws ClassCastException if the key
		// holds another type.
		return sharedPreferences.getFloat(key, 0);
	}
	
	public static boolean getBoolean(Context context, String key) {
		init(context);
		return sharedPreferences.getBoolean(key, false);
	}
	
	public static String getString(Context context, String key) {
	    init(context);
	    return sharedPreferences.getString(key, null);
	}  
	
	public static int getInt(Context context, String key) {
		init(context);
		return sharedPreferences.getInt(key, 0);
	}
		
	public static long getLong(Context context, String key) {
		init(context);
		return sharedPreferences.getLong(key, 0);
	}
	
	
	public static void put(Context context, final String key, final float value) {
		init(context);
		// Comparing loopers detects the main thread. A thread with no looper gets null and takes
		// the direct path.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putFloat(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putFloat(key, value);
			editor.apply();
		}	
	}
	
	public static void put(Context context, final String key, final boolean value) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putBoolean(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putBoolean(key, value);
			editor.apply();
		}	
	}
	
	public static void put(Context context, final String key, final int value) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putInt(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putInt(key, value);
			editor.apply();
		}
		
	}
	
	public static void put(Context context, final String key, final long value) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putLong(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putLong(key, value);
			editor.apply();
		}
		
	}
	
	/**
	 * A null value passed to putString removes the key when applied.
	 */
	public static void put(Context context, final String key, final String value) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putString(key, value);
					editor.apply();
				}
			});
		} else {
			editor.putString(key, value);
			editor.apply();
		}
	}
	
	/**
	 * readyCallback fires on a pool thread when called from the main thread; off the main thread it
	 * is called on the calling thread.
	 */
	public static void put(Context context, final String key, final String value, final Yodo1SharedPreferencesCallback readyCallback) {
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					editor.putString(key, value);
					editor.apply();
					if (readyCallback != null) {
						readyCallback.ready();
					}
				}
			});
		} else {
			editor.putString(key, value);
			editor.apply();
			if (readyCallback != null) {
				readyCallback.ready();
			}
		}
	}
	
	public static void put(Context context, final HashMap<String, String> map) {
		// Null or empty maps return before init, so they open no preferences file.
		if (map == null || map.size() == 0) {
			return;
		}
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// The map is read later on the worker thread, so changes the caller makes to
					// it after this call can end up in the write.
					for (String key : map.keySet()) {
						editor.putString(key, map.get(key));
					}
					editor.apply();
				}
			});
		} else {
			for (String key : map.keySet()) {
				editor.putString(key, map.get(key));
			}
			editor.apply();
		}
	}
	
	/**
	 * As with the single-key version, the callback runs on a pool thread for main-thread calls and
	 * on the calling thread otherwise.
	 */
	public static void put(Context context, final HashMap<String, String> map, final Yodo1SharedPreferencesCallback readyCallback) {
		// Same early return as the map put above; the callback is not called when the map is null
		// or empty.
		if (map == null || map.size() == 0) {
			return;
		}
		init(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					for (String key : map.keySet()) {
						editor.putString(key, map.get(key));
					}
					editor.apply();
					if (readyCallback != null) {
						readyCallback.ready();
					}
				}
			});
		} else {
			for (String key : map.keySet()) {
				editor.putString(key, map.get(key));
			}
			editor.apply();
			if (readyCallback != null) {
				readyCallback.ready();
			}
		}
	}
	
	
	/**
	 * @Description:保存成功回调
	 */
	public interface Yodo1SharedPreferencesCallback {
		/**
		 * Called after apply has been queued, not after the data is on disk.
		 */
		public void ready();
	}
}
