/*
 * Main screen: a two-tab pager in which each tab shows a grid of one picture category, with a
 * banner ad and an interstitial ad. Tapping a picture stores its position and category in the
 * shared preferences, then either shows the interstitial or opens FullscreenActivity. When the
 * interstitial closes, onAdClosed opens the picture and requests the next ad. The interstitial,
 * adOk, countAd and prefs are static so the static PlaceholderFragment can reach them, which
 * requires onCreate to assign prefs and mInterstitialAd before any grid is tapped. Leaving with
 * back may first ask the user to rate the app.
 */
package com.ixvebex.dragonswallpapers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Random;

public class TabActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    public static InterstitialAd mInterstitialAd;
    /**
     * True only between an interstitial loading and being closed or failing; while false, taps
     * open pictures without being counted.
     */
    static boolean adOk;
    /**
     * Counts taps made while an ad is ready. It is reset to 0 only when an ad fails to load, and
     * because it is static it survives recreation of this activity within the same process.
     */
    static int countAd =0;
    AdView adView;
    /**
     * Read from contavisite on each back press and raised by the dialog's No button.
     */
    int visitCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nextInt(2) returns 0 or 1, so each layout is used about half the time; both layouts must
        // contain the container, tabs and adView views looked up below.
        int ver = new Random().nextInt(2);
        if(ver == 0) {
            setContentView(R.layout.activity_tab);
        }else{
            setContentView(R.layout.activity_tab_c);
        }
        // onStart, onBackPressed and the fragments' click handlers all read this static field, so
        // it must be set before any of them run.
        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Independently of the layout choice, picks one of two interstitial unit ids with equal
        // odds.
        int adVer = new Random().nextInt(2);
        String INTERSTITIAL_AD_UNIT_ID = null;
        if(adVer == 0) {
            INTERSTITIAL_AD_UNIT_ID = getResources().getString(R.string.interstitial_ad_pino_a);
        }else{
            INTERSTITIAL_AD_UNIT_ID = getResources().getString(R.string.interstitial_ad_pino_c);
        }
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager)findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        mInterstitialAd = new InterstitialAd(this);
        // The unit id must be set before loadAd is called.
        mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adOk= true;
                Log.d("CARICATA PUB", "AA");
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load restarts the tap schedule, so the next ad that loads is shown on
                // the first tap after it.
                countAd =0;
                adOk = false;
                Log.d("NON  CARICATA", " ERROR CODE: " + errorCode);
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLeftApplication() {

            }
            // After an ad closes, the next ad is requested at once and the picture the user tapped
            // is opened, since the click handler showed the ad instead. Until that ad loads, taps
            // open pictures directly.
            @Override
            public void onAdClosed() {
                adOk = false;
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAd.loadAd(adRequest);
                gotoNext();
            }
        });
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);


    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id){
            // Only the settings item is handled, and every item still falls through to super.
            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(),Setting.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Sections are numbered from 1: tab 0 becomes section 1, the popular grid, and tab 1
            // becomes section 2, the latest grid.
            return PlaceholderFragment.newInstance(position + 1);
        }
        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.mostPopular);
                case 1:
                    return getResources().getString(R.string.latestPics);
            }
            // Reached only for positions other than 0 and 1, which getCount never produces.
            return null;
        }
    }
    boolean stopRateUs = false;
    /**
     * Set once the rating dialog has been shown in this activity instance, so the next back press
     * leaves even if the dialog was just dismissed.
     */
    boolean RateUsOpen = false;
    @Override
    public void onStart() {
        super.onStart();
        // On first run, subscribe to notifications and show the cookie notice
        if (prefs.getBoolean("firstrun", true)) {
            FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.topic_notification));
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Cookies")
                    .setMessage("We use the identifiers of devices to personalize content and ads, provide the functions of social media and analyze our traffic. In addition, we provide such identification and other information about the devices you use to advertising agencies, institutions running web analytics and social media our partners.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // firstrun is cleared only by OK; dismissing the dialog any other way
                            // leaves it true, so the subscription and this notice repeat on the
                            // next onStart.
                            prefs.edit().putBoolean("firstrun", false).commit();
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    static SharedPreferences prefs;
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The section number from newInstance selects the layout and category; any value other
            // than 1 or 2 leaves rootView null.
            int position = getArguments().getInt(ARG_SECTION_NUMBER);
            View rootView = null;
            switch(position){
                case 2:
                    rootView = inflater.inflate(R.layout.frag_latest, container, false);
                    GridView g = (GridView) rootView.findViewById(R.id.grid_view);
                    g.setAdapter(new GridViewAdapter(rootView.getContext(), getResources().getString(R.string.catLPName)));
                    g.setOnScrollListener(new ScrollListner(getActivity()));
                    g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            // All three values are committed synchronously before the ad or
                            // picture opens; this Intent carries no extras, unlike the one in
                            // gotoNext.
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("posizione", position);
                            editor.commit();
                            editor.putBoolean("singola", true);
                            editor.commit();
                            editor.putString("categoria",getResources().getString(R.string.catLPName));
                            editor.commit();
                            // Show an interstitial on selected clicks, otherwise open the picture directly
                            if (adOk) {
                                countAd+=1;
                                // With an ad ready, the first tap sets countAd to 1 and shows the
                                // ad. Closing it opens the picture and starts a new load, and taps
                                // during that load open pictures without being counted. Once the
                                // ad has loaded, taps 2 to 4 open directly, and taps 5, 8, 12 and
                                // 19 show the ad. From tap 20 on, no ad is shown until a failed
                                // load resets the count.
                                if (countAd == 1 || (countAd==5) || (countAd==8) || countAd==12 || countAd==19) {
                                    mInterstitialAd.show();
                                    Log.d("fino a qui", "aa");
                                } else {
                                    Intent i = new Intent(getActivity(), FullscreenActivity.class);
                                    startActivity(i);
                                }
                            } else {
                                Intent i = new Intent(getActivity(), FullscreenActivity.class);
                                startActivity(i);
                            }
                        }
                    });
                    break;
                case 1:
                    rootView = inflater.inflate(R.layout.frag_most, container, false);
                    GridView g1 = (GridView) rootView.findViewById(R.id.grid_view2);
                    // Section 1 shows the catName category, and its click handler repeats section
                    // 2's logic with that category.
                    g1.setAdapter(new GridViewAdapter(rootView.getContext(), getResources().getString(R.string.catName)));
                    g1.setOnScrollListener(new ScrollListner(getActivity()));
                    g1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("posizione", position);
                            editor.commit();
                            editor.putBoolean("singola", true);
                            editor.commit();
                            editor.putString("categoria",getResources().getString(R.string.catName));
                            editor.commit();
                            if (adOk) {
                                countAd+=1;
                                if (countAd == 1 || (countAd==5) || (countAd==8) || countAd==12 || countAd==19) {
                                    mInterstitialAd.show();
                                } else {
                                    Intent i = new Intent(getActivity(), FullscreenActivity.class);
                                    startActivity(i);
                                }
                            }else{
                                Intent i = new Intent(getActivity(), FullscreenActivity.class);
                                startActivity(i);
                            }
                        }
                    });
            }

            return rootView;
        }
    }

    private void gotoNext() {
        Intent i = new Intent(this, FullscreenActivity.class);
        // Only called from onAdClosed, after the interstitial covered the tap; the current countAd
        // goes along as an extra.
        i.putExtra("countAd",countAd);
        startActivity(i);
    }


    @Override
    public void onBackPressed() {
        if(RateUsOpen){
            super.onBackPressed();
        }else{
            visitCount = prefs.getInt("contavisite", 0);
            stopRateUs = prefs.getBoolean("rateusStop", false);
            if(!stopRateUs) {
                // The dialog appears only while rateusStop is false and contavisite is below 3;
                // for example, after three No answers contavisite is 3 and back leaves at once.
                if (visitCount < 3) {
                    rateus();
                } else {
                    super.onBackPressed();
                }
            }else{
                super.onBackPressed();
            }
        }


    }

    private void rateus() {
        RateUsOpen = true;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.enjoy))
                .setCancelable(true)
                .setNegativeButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Yes stops all future prompts and opens the store page, but leaves this
                        // activity open.
                        stopRateUs = true;
                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("rateusStop", stopRateUs);
                        editor.commit();
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                })
                .setNeutralButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, close
                        // current activity
                        final SharedPreferences.Editor editor = prefs.edit();
                        stopRateUs = prefs.getBoolean("rateusStop", false);
                        // visitCount was loaded by onBackPressed just before the dialog opened, so
                        // this stores that value plus one before closing the activity.
                        visitCount +=1;
                        editor.putInt("contavisite", visitCount);
                        editor.commit();
                        finish();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

}
