/*
 * Runs a memory-boost dashboard screen. On creation it records the package names of installed
 * non-system apps, shows total RAM and two progress wheels for used and free memory, and loads
 * banner ads. Tapping the gauge calls cleanRAM, which saves the current available memory under
 * "initMem" in the PREFS preferences, starts a ten-second gauge animation, asks the package
 * manager to free storage and kills the recorded packages' background processes. When the timer
 * ends, onBoostCompleted compares the new available memory with the saved value and redraws the
 * wheels. On back, a rate dialog, the PREFS key isWilling and the in-memory FLAG decide whether
 * the screen exits with a StartApp ad.
 */
package com.dalnetec;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalnetec.utils.GlowingText;
import com.dalnetec.utils.MemoryUtils;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.codeandmagic.android.gauge.GaugeView;

public class DashBoard extends AppCompatActivity {
    private ActivityManager activityManager;
    /**
     * Glow radii passed to every GlowingText created here, for the hidden notification checkbox
     * and for the boost label.
     */
    float startGlowRadius = 25.0f;
    float minGlowRadius = 3.0f;
    float maxGlowRadius = 15.0f;
    /**
     * isBoosting is true from a gauge tap until the countdown's onFinish, so a second tap during
     * those ten seconds only shows a toast.
     */
    boolean isBoosting = false, isBoostNeeded = true;
    /**
     * Message text for the rate dialog opened from onBackPressed.
     */
    String congrats = "Enjoying Ram Booster 2016 Free? Kindly rate us 5 starts to show your delight." +
            "Thank You :)";
    /**
     * Message text for the dialog opened by the rate dialog's "Not working" button.
     */
    String plea = "Oh boy, is it really not working for you? This is really embarassing. \n" +
            " *Sigh*I've been working on this for hours and hours and trying to make this work on all devices ,however due to very diverse and" +
            " ridiculous amounts of android devices around the world it is so hard to" +
            "please 'em all \n\n" +
            "I apologise on this and hope you will continue to support my other apps," +
            "I'm sure some of them you'll" +
            "find usefull!Feel free to contact me if you need help or anything! :)";
    private int flag = 0;
    private int freedUp = 0;
    /**
     * Filled in parallel with dir by getRunningProcesses, so one index names the same package in
     * both lists; killRunningProcesses walks this list.
     */
    ArrayList<String> runningApps = new ArrayList<String>();
    ArrayList<String> dir = new ArrayList<String>();
    ProgressWheel used, avail;
    TextView totalRam, title;
    long cacheSize = 0;
    private long init;
    GaugeView boostGauge;
    private boolean isWilling;
    final Handler handler = new Handler();

    /**
     * Posted on a long press of the gauge: vibrates for five seconds, then sets the gauge target
     * to 0, 3, 6 … 99 in one pass, so 99 is the value left standing.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            Log.i("", "Long press!");
            vibrateAnimate(5000);
            int max = 100;
            for (int i = 0; i < max; i++) {
                if (i % 3 == 0)
                    boostGauge.setTargetValue(i);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_DEV_ID", "YOUR_APP_ID", true);
        setContentView(R.layout.activity_main);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        getRunningProcesses(); //loads all running processes on activity start
        loadAdmobBanner();

        title = (TextView) findViewById(R.id.txt_title);
        title.setText("MEMORY USAGE FOR " + MemoryUtils.getDeviceName().toUpperCase());
        TextView boost = (TextView) findViewById(R.id.txt_boost);
        totalRam = (TextView) findViewById(R.id.txt_totalRam);
        totalRam.setText("TOTAL RAM : " + new MemoryUtils(this).getTotalMemory() + " MB");
        used = (ProgressWheel) findViewById(R.id.progress_used);
        avail = (ProgressWheel) findViewById(R.id.progress_avail);

        final CheckBox notify = (CheckBox) findViewById(R.id.check_notification);
        // The checkbox is hidden, but its listener is still attached and swaps both its text color
        // and its glow color with the checked state.
        notify.setVisibility(View.GONE);
        notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                notify.setTextColor(isChecked ? Color.parseColor("#0097D6") : Color.parseColor("#111111"));
                GlowingText glowText = new GlowingText(DashBoard.this, getBaseContext(),
                        notify, minGlowRadius, maxGlowRadius, startGlowRadius, isChecked ? Color.parseColor("#0097D6") : Color.parseColor("#111111"), 1);
            }
        });

        GlowingText glowText = new GlowingText(DashBoard.this, getBaseContext(),
                boost, minGlowRadius, maxGlowRadius, startGlowRadius, Color.parseColor("#F2750F"), 1);
        used.setTextSize(28);
        avail.setTextSize(28);
        float availableMem = new MemoryUtils(this).getPercentageAvailable();
        float usedMem = 100.0f - availableMem;
        // The wheels take 0–360 as progress, and each fills in proportion to its own share: with
        // 40% free, used is 60, avail gets 360 − 216 = 144 (40% of 360) and used gets 360 − 144 =
        // 216.
        avail.setProgress((int) (360 - (360 * usedMem / 100))); // opposite
        used.setProgress((int) (360 - (360 * availableMem / 100))); // opposite to available
        used.setText(String.format("%.1f %s", usedMem, "%") + " USED");
        avail.setText(String.format("%.1f %s", availableMem, "%") + " FREE");
        boostGauge = (GaugeView) findViewById(R.id.gauge_view1);
        // Starts the needle at 1 rather than 0 before any boost.
        boostGauge.setTargetValue(1);
        boostGauge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBoosting)
                    Toast.makeText(DashBoard.this, "Cleaning in progress...", Toast.LENGTH_SHORT).show();
                else {
                    // cleanRAM only starts the timer and returns, so isBoosting becomes true right
                    // away and stays true until onFinish clears it.
                    cleanRAM();
                    isBoosting = true;
                }
            }
        });
        boostGauge.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener's boost does not
                // also run when the finger lifts.
                handler.post(mLongPressed);
                return true;
            }
        });
    }

    private void loadAdmobBanner() {
        AdView admob = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        admob.loadAd(adRequest);
    }

    //updates the memory stats when the boost animation is done
    void onBoostCompleted() {
        MemoryUtils memUtils = new MemoryUtils(this);
        SharedPreferences preferences=getSharedPreferences("PREFS", MODE_PRIVATE);
        // The value cleanRAM stored just before the timer started; 0 if no boost has saved one
        // yet.
        init=preferences.getLong("initMem",0);
        // Before-and-after difference in the unit getAvailableMemory returns, which the toast
        // labels MB; for example 800 before and 950 after gives "150MB Freed Up", and any result
        // of zero or less shows the optimal-performance message instead.
        freedUp= (int) (memUtils.getAvailableMemory()-init);
        if (freedUp <=0) {
            Toast.makeText(this, "Device at Optimal Performance", Toast.LENGTH_LONG).show();
            isBoostNeeded=false;
        }else
            Toast.makeText(this,freedUp+"MB Freed Up",Toast.LENGTH_LONG).show();
        float availableMem = memUtils.getPercentageAvailable();
        float usedMem = 100.0f - availableMem;
        avail.setProgress((int) (360 - (360 * usedMem / 100))); // opposite
        used.setProgress((int) (360 - (360 * availableMem / 100))); // opposite to available
        used.setText(String.format("%.1f %s", usedMem, "%") + " USED");
        avail.setText(String.format("%.1f %s", availableMem, "%") + " FREE");
    }

    //collects installed non-system apps and their cache sizes from the package manager
    protected void getRunningProcesses() {

        final PackageManager pm = getPackageManager();
        // Despite the method's name, this walks all installed applications, not only processes
        // that are running now.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {

            // FLAG_SYSTEM is bit value 1, so comparing the masked flags with 1 picks out system
            // apps; they and this app are skipped, so neither is later killed.
            if (packageInfo.packageName.equals(getPackageName())||
                (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1){
                continue;
            }
            runningApps.add(packageInfo.packageName);
            dir.add(packageInfo.dataDir);
            File f = new File(packageInfo.dataDir + "/cache/");
            // Adds the length File reports for each app's cache path; the total is only written to
            // the log below.
            cacheSize += f.length();
            Log.i("CACHE", "file " + f.getName() + " Total space = " + f.getTotalSpace() + " usable space =" + f.getUsableSpace());

        }
        Log.i("CACHE", "TOTAL " + cacheSize + " bytes  in KiloBytes : " + (cacheSize / 1024));
    }

    //asks the package manager to free cache storage through its hidden freeStorage method
    protected void clearCaches() {
        PackageManager pm = getPackageManager();
        // Searches the runtime class's own declared methods by name, because freeStorage is not
        // part of the public PackageManager API.
        Method[] methods = pm.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals("freeStorage")) {
                //the method we want to use
                long desiredFreeStorage = 0;
                try {
                    // Called with a requested free size of 0 and a null second argument; any
                    // failure, such as a missing permission, is logged and the boost carries on.
                    m.invoke(pm, desiredFreeStorage, null);
                } catch (Exception e) {
                    Log.e("MainActivity", "Method invocation failed. Could be a permission problem");
                    e.printStackTrace();
                }
                // Stops after the first method named freeStorage, so only one overload is ever
                // tried; if none exists, nothing happens.
                break;
            }
        }

    }

    public void cleanRAM() {
        SharedPreferences preferences=this.getSharedPreferences("PREFS", MODE_PRIVATE);
        // commit writes synchronously, so the baseline is stored before the ten-second timer whose
        // onFinish reads it back in onBoostCompleted.
        preferences.edit()
                .putLong("initMem",new MemoryUtils(this).getAvailableMemory())
                .commit();
        // The animation timer is started first; cache clearing and process killing then run on the
        // main thread while it counts, and memory is only measured again when it finishes.
        gaugeBoost();
        clearCaches();
        killRunningProcesses();
        System.gc();
    }

    private void killRunningProcesses() {
        // Each entry is a package name from getRunningProcesses.
        for (String pkg : runningApps)
            activityManager.killBackgroundProcesses(pkg);
    }

    //provides a time bound animation for cleaning
    public void gaugeBoost() {
        // Ten seconds in 100 ms ticks; the same 10000 is repeated as mTotal below to turn the
        // remaining time into elapsed tenths of a second.
        new CountDownTimer(10000, 100) {
            int count = 0;

            public void onTick(long millisUntilFinished) {
                int mTotal = 10000;
                // Elapsed time in 100 ms steps, about 0 to 99, which also drives the gauge needle;
                // for example 7500 ms remaining gives (10000 − 7500) / 100 = 25.
                long countdown = (mTotal - millisUntilFinished) / 100;
                // Fires about once per second; each pass vibrates 200 ms longer than the last (0,
                // 200, 400 …) and restarts the wheels spinning.
                if (countdown % 10 == 0) {
                    vibrateAnimate(count * 200);
                    used.setText("Boosting...");
                    avail.spin();
                    used.spin();
                    count++;
                }
                boostGauge.setTargetValue(countdown);
            }

            // Clears isBoosting before measuring, so the gauge accepts a new tap once the results
            // are shown.
            public void onFinish() {
                isBoosting = false;
                avail.stopSpinning();
                used.stopSpinning();
                onBoostCompleted();
            }
        }.start();
    }

    final Handler mHandler = new Handler();
    int FLAG=0;
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // The task reposts itself every second, so one tile fades on each pass until onPause removes
        // it.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                animateRandomTile();
                mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.postDelayed(task, 1000);
    }

    //animates the tiles by choosing randomly
    private void animateRandomTile() {
        ProgressWheel views[] = {used, avail}; //two tiles and randomly choose one of them
        int randView = new Random().nextInt(2);
        // Fades from the wheel's current alpha to 0.5 over one second and then reverses once,
        // about two seconds in all, so the next pass a second later can start while the last fade
        // is still running.
        AlphaAnimation alphaAnimation = new AlphaAnimation(views[randView].getAlpha(), 0.5f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        views[randView].startAnimation(alphaAnimation);

    }

    //providing a animation for vibrator
    public void vibrateAnimate(int duration) {
        Vibrator vibs = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibs.vibrate(duration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
        // Removes every pending post of the tile task, so each onResume starts exactly one chain;
        // the long-press runnable uses the other handler and is not affected.
        mHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onBackPressed() {
        // Read at each back press, so a rating or a contact saved by the dialogs takes effect now.
        isWilling = getSharedPreferences("PREFS", MODE_PRIVATE).getBoolean("isWilling", true);

        // FLAG starts at 0 for each new activity instance, so the rate dialog appears on the first
        // back press unless a rating or contact choice stored isWilling as false.
        if (isWilling && FLAG==0)
        launchRateDialog();
        else{
            // Shows a StartApp ad, loads the next one and passes the back press to the ad object
            // before the activity finishes normally.
            startAppAd.showAd();
            startAppAd.loadAd();
            startAppAd.onBackPressed();
            super.onBackPressed();
        }
    }

    //asks user to rate the app
    private void launchRateDialog() {

        final AlertDialog.Builder bd = new AlertDialog.Builder(this);
        bd.setTitle("Help us out !");
        bd.setMessage(congrats);
        bd.setPositiveButton("Rate 5 stars!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rateOnPlaystore();
                dialog.dismiss();
            }
        });
        bd.setNegativeButton("Not working", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchPleaDialog();
                dialog.dismiss();
            }
        });
        bd.setNeutralButton("I will Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getSharedPreferences("PREFS", MODE_PRIVATE).edit()
                        .putBoolean("isWilling", true)
                        .commit();
                // Keeps isWilling true for later launches but sets FLAG, so the next back press in
                // this instance exits.
                FLAG=1;
                Toast.makeText(getApplicationContext(),"press back again to exit!",Toast.LENGTH_LONG).show();
            }
        });
        bd.show();
    }

    //offers to uninstall or contact the developer when the app is reported as not working
    private void launchPleaDialog() {

        final AlertDialog.Builder bd = new AlertDialog.Builder(this);
        bd.setTitle("Just a moment!");
        bd.setMessage(plea);
        bd.setPositiveButton("Uninstall", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    //uninstalling now
                    Uri packageURI = Uri.parse("package:" + MainActivity.class.getPackage().getName());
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
                // Stores false so later back presses skip the rate dialog, then opens a mailto
                // link in an email app.
                getSharedPreferences("PREFS", MODE_PRIVATE).edit()
                        .putBoolean("isWilling", false)
                        .commit();
                Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@developer.example"));
                startActivity(email);
                dialog.dismiss();
            }
        });
        bd.setNeutralButton("I'm kidding its Working", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Unlike the other choices, this writes nothing to the preferences, so only this
                // instance skips the dialog; a new instance asks again.
                FLAG=1;
                Toast.makeText(getApplicationContext(),"press back again to exit!",Toast.LENGTH_LONG).show();
            }
        });
        bd.show();
    }

    private void rateOnPlaystore() {
        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Tries the Play Store app first; if nothing handles the market: scheme,
        // ActivityNotFoundException falls through to the web page.
        try {
            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        // Runs after either branch, so once the user picks rating, the rate dialog no longer
        // appears on back presses.
        getSharedPreferences("PREFS", MODE_PRIVATE).edit()
                .putBoolean("isWilling", false)
                .commit();


    }

}
