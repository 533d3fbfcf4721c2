/*
 * Lets the user turn topic notifications on or off with a switch. The choice is stored as
 * notStatus in the app's shared preferences, and the app subscribes to or unsubscribes from the
 * Firebase Messaging topic named by topic_notification.
 */
package com.ixvebex.dragonswallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;

public class Setting  extends AppCompatActivity {

    Switch notificationSwitch;
    SharedPreferences prefs = null;
    Boolean notStatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        notificationSwitch = (Switch) findViewById(R.id.notSwitch);
        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Defaults to true when nothing is stored, matching TabActivity, which subscribes to the
        // topic on first run.
        notStatus = prefs.getBoolean("notStatus", true);
        if (notStatus) {
            notificationSwitch.setChecked(true);
        }else{
            notificationSwitch.setChecked(false);
        }
        // The switch is set before this listener is attached, so restoring the saved state doesn't
        // subscribe or unsubscribe again.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                if(isChecked){
                    FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.topic_notification));
                    notStatus = true;
                    editor.putBoolean("notStatus",notStatus);
                    // commit writes the value synchronously before returning.
                    editor.commit();
                }else{
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(getResources().getString(R.string.topic_notification));
                    notStatus = false;
                    editor.putBoolean("notStatus",notStatus);
                    editor.commit();
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
