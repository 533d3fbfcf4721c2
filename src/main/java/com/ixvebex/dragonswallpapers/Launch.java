/*
 * Shows a loading screen over the current wallpaper while it downloads the picture lists of each
 * category in lCategory, one after another, and then opens TabActivity. A load runs through
 * online, fncLoad and a GetJSON task. Its result passes through extractJSON and convertData, which
 * fill the shared lists, advance categoryIndex and call fncSave. fncSave stores the lists and then
 * either starts the next fncLoad or leaves. Because categoryIndex, the lists and myJsonArray are
 * shared fields, only one category is in flight at a time, and each step must finish before the
 * next fncLoad reuses them.
 */
package com.ixvebex.dragonswallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBarUtils;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Launch extends AppCompatActivity {
    FloatingActionButton fab;
    ImageView ivLaunchBG;
    String myJsonString = "";
    TextView tvCat;
    String category = "";
    private static final String JSON_ARRAY = "result";
    ArrayList<String> arrayListLink = new ArrayList<>();
    ArrayList<String> arrayListAuth = new ArrayList<>();
    ArrayList<String> arrayListLinkAuth = new ArrayList<>();
    ArrayList<Integer> arrayListRank = new ArrayList<>();
    SharedPreferences prefs = null;
    /**
     * Categories are fetched in this order; categoryIndex points at the next one to load and
     * equals lCategory.length once all are stored.
     */
    String[] lCategory = {"Dragons","LPDragons"};
    int categoryIndex = 0;
    /**
     * online resets these to 8 and 0, and each finished category adds 8 to totale, so after both
     * categories it holds 16.
     */
    int passo = 0,totale = 0;
    private JSONArray myJsonArray = new JSONArray();
    private SmoothProgressBar animateCircleLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch);
        animateCircleLoading = (SmoothProgressBar) findViewById(R.id.pocket);
        tvCat = (TextView) findViewById(R.id.tvCatLaunch);
        ivLaunchBG = (ImageView) findViewById(R.id.ivLaunchBG);
        TinyDB tinydb = new TinyDB(this);
        // Resets the stored counter displayIntCount to 0 on every launch.
        tinydb.putInt("displayIntCount",0);
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(this);
        // The device's current wallpaper fills the background while loading.
        Drawable mDrawable = myWallpaperManager.getDrawable();
        ivLaunchBG.setImageDrawable(mDrawable);
        // This opens the same preferences file TabActivity and Setting use, whose "firstrun",
        // "contavisite", "rateusStop" and "notStatus" last from one launch to the next.
        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        fab = (FloatingActionButton) findViewById(R.id.fabRefresh);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    online();
                }else{
                    Toast.makeText(Launch.this, "Connection Error.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // When offline at start nothing loads and only the refresh button is shown; its click
        // repeats the same online check.
        if(isOnline()) {
            online();
        }else{
            fab.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Connection Error.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts or resumes the chain of loads, hiding the refresh button so a second chain is not
     * started from it while one runs.
     */
    private void online(){
        if(fab.getVisibility() == View.VISIBLE){
            fab.setVisibility(View.INVISIBLE);
        }
        startLoading();
        passo = 8;
        totale = 0;
        fncLoad();
    }
    private void startLoading() {
        // Colors the bar with the gplus_colors array at the drawable's current stroke width before
        // starting it; progressiveStop in fncSave ends it.
        animateCircleLoading.setSmoothProgressDrawableBackgroundDrawable(
                SmoothProgressBarUtils.generateDrawableWithColors(
                        getResources().getIntArray(R.array.gplus_colors),
                        ((SmoothProgressDrawable) animateCircleLoading.getIndeterminateDrawable())
                                .getStrokeWidth()));

        animateCircleLoading.progressiveStart();
    }


    public void fncLoad(){
        // Reads lCategory[categoryIndex], so it must only be called while categoryIndex is below
        // lCategory.length; the category name also selects the request URL.
        category = lCategory[categoryIndex];
        tvCat.setText(category);
        new GetJSON().execute("http://www.images.example/php/All/req"+category+".php");
    }

    public void fncSave(){
        TinyDB tinydb = new TinyDB(getApplicationContext());
        // Lists are stored under keys built from the category name, for example DragonsLink,
        // DragonsAuth and DragonsLinkAuth; arrayListRank is not stored.
        tinydb.putListString(category + "Link", arrayListLink);
        tinydb.putListString(category + "Auth", arrayListAuth);
        tinydb.putListString(category + "LinkAuth", arrayListLinkAuth);
        // Load the next category, or open the tabs once all are stored
        if(categoryIndex < lCategory.length){
            fncLoad();
        }else{
            animateCircleLoading.progressiveStop();
            Intent tabActivity = new Intent(this,TabActivity.class);
            startActivity(tabActivity);
            finish();
        }
    }
    class GetJSON extends AsyncTask<String, Void, String> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread, reading the whole response body line by line, joining the
            // lines with newlines and trimming the result.
            String link = strings[0];
            String myString = "";
            URL url = null;
            try {
                url = new URL(link);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        httpURLConnection.getInputStream()));
                String lines;
                while ((lines = reader.readLine()) != null) {
                    stringBuilder.append(lines + "\n");
                }
                reader.close();
                httpURLConnection.disconnect();
                myString = stringBuilder.toString().trim();
            } catch (Exception e) {
                // Any failure, such as no connection or an unreadable response, yields null, which
                // onPostExecute treats as a connection error.
                return null;
            }
            return myString;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
             if(s != null) {
                 myJsonString = s;
                 extractJSON();
             }else{
                 // On failure categoryIndex is unchanged and nothing is saved; the refresh button is
                 // shown again, so a retry resumes at the category that failed.
                 fab.setVisibility(View.VISIBLE);
                 Toast.makeText(Launch.this, "Connection Error, Retry!", Toast.LENGTH_LONG).show();
             }
        }
    }

    private void extractJSON() {
        try {
            // The lists are reused for every category; without clearing them, the second category
            // would also save the first one's entries.
            arrayListLink.clear();
            arrayListLinkAuth.clear();
            arrayListAuth.clear();
            arrayListRank.clear();
            myJsonArray = new JSONArray();

            JSONObject jsonObject = new JSONObject(myJsonString);
            // If parsing fails, myJsonArray stays empty and convertData runs anyway in finally, so
            // the current category is saved with no pictures.
            myJsonArray = jsonObject.getJSONArray(JSON_ARRAY);

        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            convertData();
        }
    }

    private void convertData() {
        if(myJsonArray != null) {
            try {
                for (int i = 0; i < myJsonArray.length(); ++i) {
                    // Each entry must hold link, autori, authlink and rank. A missing or mistyped
                    // field ends the loop, keeping the entries read before it, and the finally
                    // block still advances to the next category.
                    JSONObject jsonObject = myJsonArray.getJSONObject(i);
                    arrayListLink.add(jsonObject.getString("link"));
                    arrayListAuth.add(jsonObject.getString("autori"));
                    arrayListLinkAuth.add(jsonObject.getString("authlink"));
                    arrayListRank.add(jsonObject.getInt("rank"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not parsing succeeded, so each response that arrives moves the
                // chain forward exactly once.
                categoryIndex += 1;
                totale += passo;
                Log.d("CARICATO;" + categoryIndex, " " + category);
                fncSave();
            }
        }else{
            Toast.makeText(Launch.this, "Connection Error, Retry!", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


}
