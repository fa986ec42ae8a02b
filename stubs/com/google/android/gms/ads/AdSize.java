// Stand-in for the AdMob ad sizes: only the banner size that the app names.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
