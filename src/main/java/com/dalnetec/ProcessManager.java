/*
 * Lists running processes with their app label, icon and memory use. listRunningProcesses adds one
 * entry per process to runningApps, icons and pids. It then asks ActivityManager for the memory
 * info of all pids in a single call and appends each total PSS, in kilobytes, to usage. onCreate
 * passes the label, icon and usage lists to PackageListAdapter and shows their sum in a toast.
 */
package com.dalnetec;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug.MemoryInfo;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnetec.adapters.PackageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager extends Activity{

	
	ListView list ;
	
	ArrayList<String> runningApps = new ArrayList<String>();
	ArrayList<Drawable> icons = new ArrayList<Drawable>();
	ArrayList<Integer> pids = new ArrayList<Integer>();
	ArrayList<Integer> usage = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.process_manager);
		super.onCreate(savedInstanceState);
		
		list = (ListView) findViewById(R.id.list_process_manager);
		
		 listRunningProcesses();
		 list.setAdapter(new PackageListAdapter(this, runningApps, icons,usage));
		 int total=0;
		 for (int i : usage) {
			total+=i;
		}
		 // PSS is in kB, so integer division by 1024 gives whole MB: 153600 kB shows "Total
		 // 150MB".
		 Toast.makeText(this, "Total "+total/1024+"MB",Toast.LENGTH_LONG).show();
	}
	
	
	
	
	protected void listRunningProcesses() {
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> packages = pm
		        .getInstalledApplications(0);
		
		
		
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		 for (RunningAppProcessInfo pid : mActivityManager.getRunningAppProcesses()) {
			// The process name is looked up as a package name. A process whose name is not an
			// installed package gets "(unknown)" and the ic_delete icon, which keeps the lists the
			// same length.
			runningApps.add(getAppNameFromPackage(pid.processName));
			pids.add(pid.pid);
			Log.i("ProcessManager", "PID "+pid.pid+" ProcessName:"+pid.processName);

			try {
				icons.add(pm.getApplicationIcon(pid.processName));
			} catch (NameNotFoundException e) {
				icons.add(getResources().getDrawable(android.R.drawable.ic_delete));
				e.printStackTrace();
			}
			
		}
		 
		 // getProcessMemoryInfo takes an int array and returns one entry per pid in the array's
		 // order.
		 int [] processes_pid = new int[pids.size()];
		 for (int i = 0; i < pids.size(); i++) {
			processes_pid[i] = pids.get(i);
		}
		 for (MemoryInfo mi : mActivityManager.getProcessMemoryInfo(processes_pid)){
			 try {
				 // PSS splits shared pages among the processes that share them, so the total adds up.
				 usage.add(mi.getTotalPss()); 
				 Log.i("ProcessManager", " Total PSS :"+mi.getTotalPss()+"kB");
			} catch (NoSuchMethodError e) {
				Log.e("ProcessManager", e+" skipping");
			}
			
		 }
	}
	
	
	
	
	
	String getAppNameFromPackage( String packageName ) {
		 PackageManager pm = getApplicationContext().getPackageManager();
		 ApplicationInfo ai;
		 try {
		     ai = pm.getApplicationInfo( packageName, 0);
		 } catch (final NameNotFoundException e) {
		     ai = null;
		 }
		 final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		 return applicationName;
		}
}
