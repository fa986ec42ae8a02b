package com.dalnetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's part under Robolectric, shared by the tests and the app's start: its memory, the
 * installed non-system apps running a process each, the memory each process uses, and a record of
 * every package killed. Given with @Config(shadows = Device.class).
 */
@Implements(ActivityManager.class)
public class Device extends ShadowActivityManager {

	static final List<String> KILLED = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<Integer, Integer> KB_BY_PID = new HashMap<Integer, Integer>();
	private static final List<RunningAppProcessInfo> PROCESSES = new ArrayList<RunningAppProcessInfo>();
	private static final ActivityManager.MemoryInfo MEMORY = new ActivityManager.MemoryInfo();

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Integer kb = KB_BY_PID.get(pids[i]);
			infos[i].nativePss = kb == null ? 0 : kb;
		}
		return infos;
	}

	/** Records the kill and ends the package's processes, whose memory becomes available. */
	@Override
	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		KILLED.add(packageName);
		super.killBackgroundProcesses(packageName);
		for (RunningAppProcessInfo process : new ArrayList<RunningAppProcessInfo>(PROCESSES)) {
			if (process.pkgList[0].equals(packageName)) {
				PROCESSES.remove(process);
				MEMORY.availMem += KB_BY_PID.remove(process.pid) * 1024L;
			}
		}
		setProcesses(PROCESSES);
		setMemoryInfo(MEMORY);
	}

	/**
	 * A fresh device with avail of total MB free, running only this app, whose memory it does not
	 * count; background tasks run as soon as they are started. Its frames are paused: Robolectric
	 * would otherwise run the frames of DashBoard's endless tile animation without ever idling.
	 */
	static void reset(long availMb, long totalMb) {
		KILLED.clear();
		KB_BY_PID.clear();
		PROCESSES.clear();
		String self = RuntimeEnvironment.getApplication().getPackageName();
		PROCESSES.add(new RunningAppProcessInfo(self, 1000, new String[] {self}));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(self,
				RuntimeEnvironment.getApplication().getDrawable(R.drawable.icon64));
		shadowOf(activityManager()).setProcesses(PROCESSES);
		setMemory(availMb, totalMb);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowChoreographer.setPaused(true);
	}

	static void setMemory(long availMb, long totalMb) {
		MEMORY.availMem = availMb * 1024 * 1024;
		MEMORY.totalMem = totalMb * 1024 * 1024;
		shadowOf(activityManager()).setMemoryInfo(MEMORY);
	}

	/** Installs a non-system app that runs as processName, using kb of memory. */
	static void install(String packageName, String processName, int kb) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		packageInfo.applicationInfo.processName = processName;
		packageInfo.applicationInfo.dataDir = "/data/data/" + packageName;
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.installPackage(packageInfo);
		packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
		int pid = 1000 + PROCESSES.size();
		PROCESSES.add(new RunningAppProcessInfo(processName, pid, new String[] {packageName}));
		KB_BY_PID.put(pid, kb);
		shadowOf(activityManager()).setProcesses(PROCESSES);
	}

	/**
	 * Moves the clock ms on in steps of 10 ms, running what falls due on the main thread: with the
	 * frames paused, a frame, and the messages that it holds back, run only as the clock moves.
	 */
	static void idle(long ms) {
		for (long step; ms > 0; ms -= step) {
			step = Math.min(10, ms);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}

	private static ActivityManager activityManager() {
		return RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
	}
}
