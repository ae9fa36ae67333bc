/*
 * Shows the splash layout while an interstitial ad loads, then leaves for HomeActivity. onCreate
 * starts the ad load and a LoadThread, which sleeps 5 seconds with a connected network or 1 second
 * without. It then posts SubThread to the UI thread. SubThread shows the ad if it is loaded, and
 * HomeActivity opens when the ad closes. Otherwise it finishes and opens HomeActivity at once.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Splash screen that waits, then shows the interstitial if it has loaded, otherwise goes straight
 * to HomeActivity.
 */
public class SplashScreenActivity extends Activity
{
    public TextView mainText;
    public InterstitialAd iad;
    public AdRequest adRequest;
    /**
     * Returns true only when there is an active network and it is connected. A null active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.isConnected());
    }

    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    public void onBackPressed()
    {
        finish();
        // Finishing alone would leave LoadThread pending, so exiting the whole process also stops
        // its callback from opening HomeActivity afterwards.
        System.exit(0);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.play_screen);
        mainText = findViewById(R.id.mainTxt);
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_full));
        adRequest = new AdRequest.Builder().build();
        // The ad load starts before the wait thread so that the delay gives the interstitial time
        // to arrive.
        iad.loadAd(adRequest);
        new LoadThread().start();
    }

    public void onPause()
    {
        super.onPause();
    }

    public class LoadThread extends Thread
    {
        public void run()
        {
            try
            {
                // With no connection the ad cannot load, so the wait is cut from 5000 ms to 1000
                // ms.
                if (isNetworkAvailable(getApplicationContext())){
                    Thread.sleep(5000L);
                }else {
                    Thread.sleep(1000L);
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();

            }
            finally
            {
                // This sits in finally so the next step runs even if the sleep is interrupted.
                // runOnUiThread is used because show, finish and startActivity belong on the main
                // thread.
                runOnUiThread(new SubThread());
            }
        }

        public class SubThread
                implements Runnable
        {
            public void run()
            {

                if (iad.isLoaded()) {
                    iad.show();
                }
                else {
                    finish();
                    startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                }

                // When the shown ad is closed, leave the splash and open HomeActivity.
                iad.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        finish();
                        startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                    }
                });

            }
        }
    }
}
