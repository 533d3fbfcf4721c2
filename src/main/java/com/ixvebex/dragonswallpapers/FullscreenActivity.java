/*
 * Reads the chosen picture's index and category from the app's private preferences. It then takes
 * that picture's link, author name and author link from the three TinyDB lists keyed by the
 * category plus "Link", "Auth" and "LinkAuth", and shows the picture cropped to fill the screen.
 * Tapping the author name opens the author link with an ACTION_VIEW intent. The wallpaper button
 * passes the link to SetWallpaper, which downloads the bitmap off the main thread, installs it
 * through WallpaperManager and reports the outcome in a toast.
 */
package com.ixvebex.dragonswallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Shows the picture that TabActivity stored as "posizione" of category "categoria" full screen,
 * with its author, and sets it as the wallpaper on request.
 */
public class FullscreenActivity extends AppCompatActivity {
    /**
     * Kept as a field so the wallpaper button's listener can read the address after onCreate has
     * returned.
     */
    String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // With nothing stored, the index falls back to 0 and the category to R.string.catName, so
        // the first picture of that category is shown.
        int posizione = prefs.getInt("posizione", 0);
        String categoria = prefs.getString("categoria", getResources().getString(R.string.catName));
        TinyDB tinydb = new TinyDB(getApplicationContext());
        // All three lists are read at the same index, so they must be parallel and posizione must
        // be below their size; otherwise get throws IndexOutOfBoundsException.
        link = tinydb.getListString(categoria + "Link").get(posizione);
        final String authLink = tinydb.getListString(categoria + "LinkAuth").get(posizione);

        // fit() waits until the ImageView has been measured, then scales the picture to its size.
        Picasso.with(this).load(link).fit().centerCrop().into((ImageView) findViewById(R.id.ivFullscreen));
        TextView tvAuthor = (TextView) findViewById(R.id.tvAuthor);
        tvAuthor.setText(tinydb.getListString(categoria + "Auth").get(posizione));
        tvAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Some authors have no page: their entry is not an address
                if (URLUtil.isNetworkUrl(authLink)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authLink)));
                }
            }
        });
        findViewById(R.id.btnWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task, so repeated taps download the picture and set it
                // again.
                new SetWallpaper().execute(link);
            }
        });
    }

    /**
     * Runs the download and the wallpaper change on a background thread, then returns a Boolean
     * that onPostExecute turns into a toast.
     */
    class SetWallpaper extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // get() blocks until the bitmap arrives, which is why it runs here and not on the
                // main thread.
                Bitmap bitmap = Picasso.with(FullscreenActivity.this).load(strings[0]).get();
                WallpaperManager.getInstance(FullscreenActivity.this).setBitmap(bitmap);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Runs on the main thread after doInBackground, so it can show a toast.
            Toast.makeText(FullscreenActivity.this,
                    done ? "Wallpaper set." : "Connection Error, Retry!", Toast.LENGTH_SHORT).show();
        }
    }
}
