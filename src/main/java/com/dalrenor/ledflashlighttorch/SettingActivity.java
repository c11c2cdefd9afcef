/*
 * Settings screen that stores one boolean preference, "lightOnStart", in the default
 * SharedPreferences and also offers a color-picker dialog, a store rating link and a back arrow.
 * onCreate builds the views, creates the shared preferences editor, attaches the listeners and
 * then loads the saved value into the checkbox. The checkbox listener and the row click handler
 * both write through that one editor and commit. An ad is shown once the screen is set up.
 */
package com.dalrenor.ledflashlighttorch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Holds the value read from preferences in onCreate and is only used there to set the
     * checkbox.
     */
    boolean lightOnStart;

    CheckBox checkLED;

    SharedPreferences sharedPreferences;

    /**
     * Created once in onCreate and reused by both listeners, so every put here is followed by
     * commit.
     */
    SharedPreferences.Editor editor;

    Toolbar toolbar;

    Button rateMe;
    LinearLayout llChooseColor;
    RelativeLayout rlCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the ad SDK ahead of the StartAppAd.showAd call at the end of this method.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        setContentView(R.layout.activity_setting);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");


        setSupportActionBar(toolbar);
        // The up arrow shown here is handled by the navigation listener below, which simply
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rateMe = (Button) findViewById(R.id.btnRateMe);

        llChooseColor = (LinearLayout)findViewById(R.id.llChooseColor);

        rlCheckBox = (RelativeLayout)findViewById(R.id.rlCheckBox);

        rlCheckBox.setOnClickListener(this);

        llChooseColor.setOnClickListener(this);

        rateMe.setOnClickListener(this);

        // Preferences and editor are created before the checkbox listener is attached, because
        // restoring the checkbox state can already call onCheckedChanged, which uses the editor.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        editor = sharedPreferences.edit();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkLED = (CheckBox)findViewById(R.id.chkOnOff);
        // The listener is attached before the saved state is applied, so setChecked fires it
        // whenever the value differs from the layout default. For example, a saved true on an
        // unchecked box commits true again.
        checkLED.setOnCheckedChangeListener(this);

        // An absent key reads as false, so the light is off at start until the user opts in.
        lightOnStart = sharedPreferences.getBoolean("lightOnStart",false);

        if(lightOnStart) {
            checkLED.setChecked(true);
        }
        else
            checkLED.setChecked(false);

        StartAppAd.showAd(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            editor.putBoolean("lightOnStart", true);
        }

        else if (!isChecked) {
            editor.putBoolean("lightOnStart", false);
        }

        // commit() writes synchronously on the UI thread. Both branches above cover every value of
        // isChecked, so the key is always written.
        editor.commit();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the three view ids registered in onCreate; any other id does nothing.
        switch (view.getId()) {
            case R.id.btnRateMe:
                String urlRateApps = "https://play.google.com/store/apps/details?id=com.forty.first.dev.ledflashlight";
                // An implicit ACTION_VIEW intent lets whichever app handles the store URL open the
                // listing.
                Intent intentRateAPps = new Intent(Intent.ACTION_VIEW);
                intentRateAPps.setData(Uri.parse(urlRateApps));
                startActivity(intentRateAPps);
                break;

            case R.id.llChooseColor:
                DialogButtonPicker dialogButtonPicker = new DialogButtonPicker(SettingActivity.this);
                dialogButtonPicker.show();
                break;

            // Tapping the row flips the checkbox. setChecked already triggers onCheckedChanged,
            // which commits the new value, so the put and commit here store that same value a
            // second time.
            case R.id.rlCheckBox:
                if (checkLED.isChecked()) {
                    checkLED.setChecked(false);
                    editor.putBoolean("lightOnStart",false);
                }
                else {
                    checkLED.setChecked(true);
                    editor.putBoolean("lightOnStart",true);
                }
                editor.commit();
                break;
        }
    }

    /**
     * Only calls the superclass; nothing is reloaded on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
