/*
 * Shows the device's RAM figures and lets the user free memory, then asks for a store rating when
 * the user tries to leave. onCreate collects the installed non-system packages into runningApps,
 * fills the memory texts from MemoryUtils and wires up the progress wheel. Tapping the wheel
 * clears caches and calls killBackgroundProcesses for each collected package on an AsyncTask, then
 * compares free memory with the baseline saved in init. A time-tick receiver, registered in
 * onCreate and removed in onDestroy, posts a low-memory notification. The back key opens the rate
 * dialogs until the "isWilling" preference is false or FLAG is 1.
 */
package com.dalnetec;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalnetec.utils.MemoryUtils;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends AppCompatActivity implements OnClickListener{


	/**
	 * Congrats message displayed in dialog
	 */
	String congrats = "Congratulations you have successfully run Ram Booster!"+
			"If Ram Booster helped you to get better signal kindly rate Ram Booster to show your delight."+
			"Thank You";
	/**
	 * NOt working plea message displayed in dialog
	 */
	String plea     = "Oh boy, is it really not working for you? This is really embarassing. \n"+
			" *Sigh*"+
			"I've been working on this for hours and hours and trying to make this work on all devices "+
			",however due to very diverse and ridiculous amounts of android devices around the world "+
			"it is so hard to"+
			"please 'em all "+
			"\n\n" +
			"I apologise on this and hope you will continue to support my other apps,"+
			"I'm sure some of them you'llfind usefull!"+
			"Feel free to contact me if you need help or anything! :)";

	//startApp Ad instance
	private StartAppAd startAppAd = new StartAppAd(MainActivity.this);
	/**
	 * Stays 0 until a dialog button sets it to 1. It is not saved, so each new instance of the
	 * activity starts at 0 and its first back press shows the rate dialog again.
	 */
	private int FLAG=0;//for dialog
	/**
	 * available memory before boosting, used to calculate the freed memory
	 */
	private long init;
	/**
	 * contains how much MB's is freedup obtained by using init.
	 */
	private int freedUp=0;
	/**
	 * View instances
	 */
	private ProgressWheel progress;
	private TextView availRam;
	private TextView totalRam;
	private TextView deviceName;
	private TextView pFree;
	private TextView pUsage;
	private TextView changable;
	private ImageButton btnRunning;
	private ImageButton btnCache;
	final Handler myHandler = new Handler();
	final Timer myTimer = new Timer();
	/**
	 * isWilling checks whether the user is still willing to rate the app on playstore
	 */
	private boolean isWilling;
	/**
	 * ActivityManager instance
	 */
	private ActivityManager activityManager;
	/**
	 * isBoostNeeded will become false for sometime after boosting .
	 */
	boolean isBoostNeeded = true;
	/**
	 * package name of every installed non-system app other than this one, filled once in onCreate;
	 * dir holds the matching dataDir at the same index.
	 */
	ArrayList<String> runningApps = new ArrayList<String>();
	/**
	 * Parallel to runningApps: entry i is the data directory of package i, so the two lists are
	 * always appended together.
	 */
	ArrayList<String> dir = new ArrayList<String>();
	/**
	 * Sum of File.length() over each collected app's cache directory. It is only written to the
	 * log.
	 */
	long cacheSize = 0;
	/**
	 * InstaceOf Admob's admview
	 */	
	private AdView admob;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//initialising startapp's sdk library
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
         //setting the view
		setContentView(R.layout.main);
		//Calculating and adding Ad to layout
		admob =new  AdView(this);
		admob.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		admob.setAdSize(AdSize.BANNER);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
		layout.addView(admob);
		AdRequest request = new AdRequest.Builder().build();
		admob.loadAd(request);
		
		//timer instance to disable boost button for a while 
		 boostTimer = new CountDownTimer(30000, 1000) {
		     // Once start() is called, this ticks every second for 30 seconds and keeps
		     // isBoostNeeded false, so taps on the wheel only show the "optimal performance" text.
		     // start() is called only from setPercentageProgress, when a boost freed nothing.
		     public void onTick(long millisUntilFinished) {
		    	 //boost button disabled
		    	 isBoostNeeded= false;
		     }

		     // Lifts the block when the 30 seconds are over.
		     public void onFinish() {
		    	 //boost button enabled
		    	 isBoostNeeded=true;
		     }
		  };
		 
		 //getting systemservice	
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		//initialising views
		progress = (ProgressWheel)findViewById(R.id.pw_spinner);
		totalRam = (TextView)findViewById(R.id.totalRam);
		availRam = (TextView)findViewById(R.id.availableRam);
		deviceName = (TextView)findViewById(R.id.deviceName);
		pUsage = (TextView)findViewById(R.id.txt_perc_in_use);
		pFree = (TextView)findViewById(R.id.txt_perc_free);
		changable = (TextView)findViewById(R.id.txt_changable);
		btnRunning = (ImageButton)findViewById(R.id.btn_running_apps);
		btnCache = (ImageButton)findViewById(R.id.btn_cached_apps);
		
		//collecting the installed non-system apps
		getRunningProcesses();
		
		//listeners for images clicks
		btnRunning.setOnClickListener(this);
		btnCache.setOnClickListener(this);
		
		// A missing key reads as true, so a fresh install treats the user as willing to rate.
		SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
		isWilling= settings.getBoolean("isWilling", true);
		
		String device = "Device Name: " +getDeviceName();
		SpannableString span = new SpannableString(device);
		// "Device Name: " is 13 characters long. The grey span starts at index 12, the space
		// before the name, and runs to the end of the string.
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#757575")),12 , device.length(),0);
		deviceName.setText(span, BufferType.SPANNABLE);
		

		// setPercentageProgress(0) sets the text size to 50 straight afterwards, so this 15 does
		// not last.
		progress.setTextSize(15);
		// Passing 0 stores the current free memory in init as the boost baseline and fills in the
		// usage and free texts.
		setPercentageProgress(0);
		// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code.
		// That is why mybroadcast is registered here and unregistered in onDestroy.
		registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_TIME_TICK));
		
		
		final MemoryUtils memUtils = new MemoryUtils(this);
		String totalMem = memUtils.getTotalMemory()+"MB";
		SpannableString mSpan = new SpannableString("Total RAM: "+totalMem);
		// "Total RAM: " is 11 characters, so the span from index 10 to totalMem.length()+11 covers
		// the space and the figure. For "2048MB" it runs from 10 to 17, the full string length.
		mSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F2750F")),10 , totalMem.length()+11,0);
		totalRam.setText(mSpan, BufferType.SPANNABLE);
		
		String freeMem = memUtils.getAvailableMemory()+"MB";
		SpannableString fmemSpan = new SpannableString("Free RAM: "+freeMem);
		// "Free RAM: " is 10 characters, so the span from 10 to freeMem.length()+10 covers exactly
		// the figure. For "512MB" it runs from 10 to 15.
		fmemSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#4DB849")),10 , freeMem.length()+10,0);
		availRam.setText(fmemSpan, BufferType.SPANNABLE);
		
		
		// The wheel shows the used share in degrees. With 25% free, 360 − 360×25/100 gives 270.
		progress.setProgress((int) (360.0f-(360.0f * memUtils.getPercentageAvailable()) / 100.0f));
		progress.setTextSize(50);
		progress.setText(String.format("%.1f %s", memUtils.getPercentageAvailable(), "%"));

		
		
		progress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A boost runs only when the wheel is idle and the 30-second block from boostTimer
				// is not active. Otherwise the else branch tells the user why nothing happened.
				if (!progress.isSpinning()&&isBoostNeeded) {
					//records the available memory before boosting; it also shows the percentage,
					//so it runs before the wheel turns to "Boosting..."
					setPercentageProgress(0);
					//running boosting animation
					runOnUiThread(new Runnable() {
					      public void run(){
					    	  progress.setText("Boosting...");
					    	  progress.setTextSize(25);
					    	  progress.spin();
					    }
					});
					
					new AsyncTask<Void, Void, Void>() {

						// Runs off the UI thread and touches no views. It clears caches, kills
						// each package collected in onCreate, then asks for a garbage collection.
						protected Void doInBackground(Void... arg0) {
							clearCaches();
							killRunningProcesses();
							System.gc();
							return null;
						}

						private void killRunningProcesses() {
							for (String pkg : runningApps) {
								activityManager
										.killBackgroundProcesses(pkg);
							}
							
						}

						// Runs back on the UI thread. setPercentageProgress(1) compares free
						// memory with init and starts boostTimer if nothing was freed.
						protected void onPostExecute(Void result) {
							String freeMem = memUtils.getAvailableMemory()+"MB";
							SpannableString fmemSpan = new SpannableString("Free RAM: "+freeMem);
							fmemSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#4DB849")),10 , freeMem.length()+10,0);
							availRam.setText(fmemSpan, BufferType.SPANNABLE);
							
							super.onPostExecute(result);
							progress.stopSpinning();
							setPercentageProgress(1);
							vibrateAnimate(400);

						}
					}.execute();

				}else{
					if (progress.isSpinning()) {
						Toast.makeText(getApplicationContext(), "Please wait for optimisation to complete!", Toast.LENGTH_LONG).show();
					}
					// Reached during the 30 seconds after a boost that freed nothing.
					if (!isBoostNeeded) {
						changable.setText("Device at optimal performance ");
						vibrateFadeChangableText();
					}
				}
				
			}
		});
		
		
		
	}
	

CountDownTimer boostTimer;

/**
 * Vibrates for duration milliseconds and blinks the wheel. Alpha goes from 1 to 0 over one second,
 * then reverses once, so the blink takes about two seconds.
 */
public void vibrateAnimate(int duration ){
	Vibrator vibs = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	vibs.vibrate(duration);
	AlphaAnimation blinkanimation= new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
	blinkanimation.setDuration(1000); // duration - one second
	blinkanimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
	blinkanimation.setRepeatCount(1); // Repeat animation once
	blinkanimation.setRepeatMode(Animation.REVERSE);
	progress.setAnimation(blinkanimation);
	progress.startAnimation(blinkanimation);
}
/**
 * Same blink as vibrateAnimate, but on the status text and with a fixed 200 ms vibration.
 */
public void vibrateFadeChangableText(){
	Vibrator vibs = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	vibs.vibrate(200);
	AlphaAnimation blinkanimation= new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
	blinkanimation.setDuration(1000); // duration - one second
	blinkanimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
	blinkanimation.setRepeatCount(1); // Repeat animation once
	blinkanimation.setRepeatMode(Animation.REVERSE);
	changable.setAnimation(blinkanimation);
	changable.startAnimation(blinkanimation);
	
}

/**
 * Gets name of the Device model. 
 * 
 * @return The model name of this device
 */
public static String getDeviceName() {
	String manufacturer = Build.MANUFACTURER;
	String model = Build.MODEL;
	
	// startsWith is case-sensitive. With manufacturer "acme", model "acme X1" gives "Acme X1" on
	// its own, and model "X1" also gives "Acme X1" by joining the two names.
	if (model.startsWith(manufacturer)) {
		return capitalize(model);
	} else {
		return capitalize(manufacturer) + " " + model;
	}
}


/**
 * This method capitalizes the string passed to it .
 * @param s 
 * 		 string to be capitalzed.
 * @return returns the Capitalized String.
 */
private static String capitalize(String s) {
	// Null or empty input returns "" instead of throwing.
	if (s == null || s.length() == 0) {
		return "";
	}
	char first = s.charAt(0);
	if (Character.isUpperCase(first)) {
		return s;
	} else {
		// Only the first character changes: "acme corp" becomes "Acme corp".
		return Character.toUpperCase(first) + s.substring(1);
	}
}



/**
 * Opens the store app through its market scheme, and falls back to the web page when no activity
 * handles that scheme. It then saves isWilling as false, so onBackPressed stops showing the rate
 * dialog.
 */
private void rateOnPlaystore() {
	Uri uri = Uri.parse("market://details?id=" + getPackageName());
	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	try {
	    startActivity(goToMarket);
	} catch (ActivityNotFoundException e) {
	     startActivity(new Intent(Intent.ACTION_VIEW,
             Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
	}
	SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
	// This is written after the launch, so an exception from the fallback startActivity leaves the
	// saved flag unchanged.
	settings.edit().putBoolean("isWilling", false).commit();
}



/**
 * This displays the avaialable memory 
 * @param flag
 */
private void setPercentageProgress(int flag) {
	final MemoryUtils memUtils = new MemoryUtils(this);
	progress.setProgress((int) (360.0f-(360.0f * memUtils.getPercentageAvailable()) / 100.0f));
	// Flag 0 records the baseline in init, and any other value reports the change since that
	// baseline. The wheel click calls it with 0 before the boost and with 1 after it.
	if (flag == 0) {
		init=memUtils.getAvailableMemory();
	}else{
		SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
		final Long initMem= settings.getLong("initMem", 0);
		// Worked in the unit MemoryUtils reports, which is shown as MB. For example, 800 before
		// and 950 after gives "150MB Freed Up". A result of zero or less starts boostTimer
		// instead.
		freedUp =(int)(memUtils.getAvailableMemory()-init);
		if (freedUp<=0) {
			
			Toast.makeText(this, "Device at Optimal Performance", Toast.LENGTH_LONG).show();
			boostTimer.start();
		}else
		Toast.makeText(this, freedUp+"MB Freed Up",Toast.LENGTH_LONG ).show();
	}
	String freeMem = memUtils.getAvailableMemory()+"MB";
	SpannableString fmemSpan = new SpannableString("Free RAM: "+freeMem);
	fmemSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#4DB849")),10 , freeMem.length()+10,0);
	availRam.setText(fmemSpan, BufferType.SPANNABLE);
	
	progress.setTextSize(50);
	progress.setText(String.format("%.1f %s", memUtils.getPercentageAvailable(), "%"));
	
	// The in-use share is the complement of the free share: 37.5% free shows "Usage : 62.5 %".
	String inUse = String.format("%.1f %s", (100.0f-memUtils.getPercentageAvailable()),"%");
	SpannableString inuseSpan = new SpannableString("Usage : "+inUse);
	// "Usage : " is 8 characters, so the span starts at index 7 (the space) and ends at the end of
	// the string.
	inuseSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#757575")),7 , inUse.length()+8,0);
	pUsage.setText(inuseSpan, BufferType.SPANNABLE);
	
	String perc_free = String.format("%.1f %s", memUtils.getPercentageAvailable(), "%");
	SpannableString pfreeSpan = new SpannableString("Unused : "+perc_free);
	// "Unused : " is 9 characters, one more than "Usage : ", so the span starts at index 8.
	pfreeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#757575")),8 , perc_free.length()+9,0);
	pFree.setText(pfreeSpan, BufferType.SPANNABLE);


}

/**
 * collects the installed non-system apps and logs their cache sizes
 */
protected void getRunningProcesses() {
// Appends to runningApps, dir and cacheSize without clearing them first, so it relies on being
// called only once, from onCreate.
PackageManager pm = getPackageManager();


List<ApplicationInfo> packages = pm
        .getInstalledApplications(0);

ActivityManager systemService = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
for (ApplicationInfo packageInfo : packages) {
	if(packageInfo.packageName.equals(this.getPackageName()))
			continue;
	
	// FLAG_SYSTEM has the bit value 1, so comparing the masked flags with 1 tests that bit.
	if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1){
			continue;
		}else{
			// killBackgroundProcesses takes the package name, whatever the process is called.
			runningApps.add(packageInfo.packageName);
			dir.add(packageInfo.dataDir);
   		 	File f = new File(packageInfo.dataDir+"/cache/");
			cacheSize+=f.length();
			Log.i("CACHE", "file "+f.getName()+" Total space = "+f.getTotalSpace()+" usable space ="+f.getUsableSpace());
		}	
}
// Logs the sum in bytes and in whole kilobytes. Integer division means 5000 bytes logs as 4.
Log.i("CACHE", "TOTAL "+cacheSize+" bytes  in KiloBytes : "+cacheSize/1024);
}


BroadcastReceiver mybroadcast = new BroadcastReceiver() {
	
	@Override
	public void onReceive(Context context, Intent intent) {
 
		Log.i("[BroadcastReceiver]", "MyReceiver");
		// TIME_TICK is the only action in the filter, so this check passes on every delivery. A
		// notification is posted when free RAM drops below 15%.
		if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
        	final MemoryUtils memUtils = new MemoryUtils(MainActivity.this);
        	memUtils.getTotalMemory();
        	if (memUtils.getPercentageAvailable()< 15) {
        		NotificationManager nManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        		NotificationCompat.Builder nf = new NotificationCompat.Builder(context);
        		nf.setSmallIcon(R.drawable.icon64);
        		nf.setContentTitle("Running low on Memory");
        		nf.setContentText("click here to clean");
        		nf.setDefaults(Notification.DEFAULT_ALL);
        		Intent i1 = new Intent(context,MainActivity.class);
        		PendingIntent pIntent = PendingIntent.getActivity(MainActivity.this.getApplicationContext(), 0, i1, 0);
        		nf.setContentIntent(pIntent);
        		// The fixed id 0 replaces the previous notification instead of adding a new one
        		// every minute. Tapping it reopens MainActivity through the PendingIntent.
        		nManager.notify(0, nf.build());
        		
			}
        }
	}
};

protected void clearCaches() {
	PackageManager pm = getPackageManager();
    // Searches the declared methods of the runtime PackageManager class by name. It invokes the
    // first one called freeStorage with 0 and null. If no such method exists nothing happens, and
    // a failed call is only logged.
    Method[] methods = pm.getClass().getDeclaredMethods();
    for (Method m : methods) {
        if (m.getName().equals("freeStorage")) {
            long desiredFreeStorage = 0; // Request for 0 bytes free
            try {
                m.invoke(pm, desiredFreeStorage , null);
            } catch (Exception e) {
                // method invocation failed. Could be a permission problem
                Log.e("MainActivity", "Method invocation failed. Could be a permission problem");
                e.printStackTrace();
            }
            break;
        }
    }
}

/**
 * Formats a byte count with a decimal (si) or binary prefix. exp is the floor of the logarithm to
 * base unit and picks the prefix at index exp−1. For 1536 bytes, binary gives exp 1, "Ki" and "1.5
 * KiB", while decimal gives "1.5 kB". Values below unit print as plain bytes.
 */
public static String humanReadableByteCount(long bytes, boolean si) {
    int unit = si ? 1000 : 1024;
    if (bytes < unit) return bytes + " B";
    	int exp = (int) (Math.log(bytes) / Math.log(unit));
    	String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
}


@Override
public void onBackPressed() {
	//shared pref 
	SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
	// Reads the saved preference rather than the isWilling field, so a rating made earlier in this
	// session is taken into account.
	boolean isWilling =settings.getBoolean("isWilling", true);

	// While the user is willing and no dialog button has set FLAG, the rate dialog is shown
	// instead of leaving. Otherwise a StartApp ad is shown, the next one is loaded, and the normal
	// back handling runs.
	if (isWilling&&FLAG==0)
	launchRateDialog();
	else{
		startAppAd.showAd();
		startAppAd.loadAd();
		startAppAd.onBackPressed();
	super.onBackPressed();
	}
}	


/**
 * Dialog with an option to rate App on Playstore and another to be reminded later.
 */
private void launchDialog(){
	// A shorter rate prompt. "Rate Now!" goes to rateOnPlaystore, and "Remind me later!" sets FLAG
	// so the next back press exits.
	AlertDialog.Builder bd = new AlertDialog.Builder(MainActivity.this);
	bd.setTitle("Hello");
	bd.setMessage("If you like \"RAM Booster\" please rate and review it on playstore." );
	bd.setPositiveButton("Rate Now!", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface arg0, int arg1) {
			rateOnPlaystore();
			
		}
	});
	bd.setNegativeButton("Remind me later!", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface arg0, int arg1) {
			arg0.dismiss();
			FLAG = 1;
			Toast.makeText(getApplicationContext(), "press back again to exit!", Toast.LENGTH_LONG).show();
		}
	});
	bd.show();
}

public void onResume() {
    super.onResume();
    startAppAd.onResume();
}

protected void onPause() {
	super.onPause();
	startAppAd.onPause();
}

protected void onDestroy() {
	// Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
	unregisterReceiver(mybroadcast);
	myTimer.cancel();
	super.onDestroy();
}

private void launchRateDialog(){
	AlertDialog.Builder bd = new AlertDialog.Builder(MainActivity.this);
	bd.setTitle("Help us out !");
	bd.setMessage(congrats);

	bd.setPositiveButton("Rate 5 stars!", new DialogInterface.OnClickListener() {
		
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				rateOnPlaystore();
				dialog.dismiss();
			}
		});
	bd.setNegativeButton("Not working for me", new DialogInterface.OnClickListener() {
		
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
				
			launchPleaDialog();
			dialog.dismiss();
			
		}
	});
	bd.setNeutralButton("I will Later", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface arg0, int arg1) {
			SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
			settings.edit().putBoolean("isWilling", true).commit();
			FLAG = 1;
			Toast.makeText(getApplicationContext(), "press back again to exit!", Toast.LENGTH_LONG).show();
		}
	});
	
	bd.show();
}

private void launchPleaDialog(){
	AlertDialog.Builder bd = new AlertDialog.Builder(MainActivity.this);
	bd.setTitle("Just a moment!");
	bd.setMessage(plea);

	bd.setPositiveButton("Uninstall", new DialogInterface.OnClickListener() {
		
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
		            Uri packageURI = Uri.parse("package:"+MainActivity.class.getPackage().getName());
		            Intent uninstallIntent =
	                        new Intent(Intent.ACTION_DELETE, packageURI);
		            startActivity(uninstallIntent);

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
				dialog.dismiss();
			}
		});
	bd.setNegativeButton("Contact me!", new DialogInterface.OnClickListener() {
		
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
			settings.edit().putBoolean("isWilling", false).commit();
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("mailto:"+"developer@mail.example")));
			
			
			dialog.dismiss();
			
		}
	});
	bd.setNeutralButton("I'm kidding its Working", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface arg0, int arg1) {
			arg0.dismiss();
			FLAG = 1;
			Toast.makeText(getApplicationContext(), "press back again to exit!", Toast.LENGTH_LONG).show();
		}
	});
	
	bd.show();
}

/**
 * Returns the app label for a package, or "(unknown)" when the package manager does not know the
 * name.
 */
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


@Override
public void onClick(View v) {
	final ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

	// Walks runningApps on the main thread, one package per 100 ms, updating the text each step. k
	// belongs to this runnable, so each tap starts its own walk from 0; an empty list ends at once.
	if (v==btnRunning){
		
		final Handler handler = new Handler();
			handler.post(new Runnable() {
				private int k=0;
	        	@Override
	            public void run() {

	            	if (k<runningApps.size()) {
	            	changable.setText("Killing Background Processes :/"+runningApps.get(k));
	            	// Each step kills one package collected in onCreate, from the same list the
	            	// wheel's boost uses.
	            	mActivityManager.killBackgroundProcesses(runningApps.get(k));
	            	k++;
					handler.postDelayed(this, 100);
					}else{
						changable.setText("All Background processes killed");
						vibrateFadeChangableText();
					}
	            	
	            }
	        });
	
	}
	if (v==btnCache) {
		// The other button opens ProcessManager, which lists running processes with their memory
		// use.
		startActivity(new Intent(this, ProcessManager.class));
	}
}
}
