package com.dalnetec.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.dalnetec.MainActivity;

/**
 * Reads the device's memory figures. Each call asks the ActivityManager afresh, so one instance
 * stays current across a boost.
 */
public class MemoryUtils {

	private static final long MB = 1024 * 1024;

	private ActivityManager activityManager;

	public MemoryUtils(Context context) {
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private ActivityManager.MemoryInfo getMemoryInfo() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo;
	}

	/**
	 * @return the device's total memory in whole MB
	 */
	public long getTotalMemory() {
		return getMemoryInfo().totalMem / MB;
	}

	/**
	 * @return the memory available now in whole MB
	 */
	public long getAvailableMemory() {
		return getMemoryInfo().availMem / MB;
	}

	/**
	 * @return the available share of the total memory in percent
	 */
	public float getPercentageAvailable() {
		ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
		return 100.0f * memoryInfo.availMem / memoryInfo.totalMem;
	}

	public static String getDeviceName() {
		return MainActivity.getDeviceName();
	}
}
