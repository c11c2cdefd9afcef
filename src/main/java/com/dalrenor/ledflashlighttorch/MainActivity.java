/*
 * Runs a torch screen in which a central button switches the camera flash between torch and off,
 * volume up turns it on and volume down turns it off. A floating action menu toggles the switch
 * sound and the screen background, and opens settings, sharing and a store page. getCamera opens
 * the Camera and its Parameters lazily, and turnOnFlash and turnOffFlash share them, doing nothing
 * while either is null. isFlashOn records the torch state, and toggleButtonImage redraws the
 * button and background from it. Theme drawable ids come from the default shared preferences that
 * DialogButtonPicker writes, and the speaker and screen-light choices persist there through one
 * shared editor.
 */
package com.dalrenor.ledflashlighttorch;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity implements View.OnLongClickListener , View.OnTouchListener ,View.OnClickListener {

    /**
     * The same code comes back in onRequestPermissionsResult, which is how the reply to this
     * request is recognised.
     */
    private static final int CREATE_PERMISSIONS_REQUEST_CAMERA =1;
    /**
     * Stays null until Camera.open succeeds, and is reset to null after release so that getCamera
     * can open the camera again.
     */
    private Camera camera;
    /**
     * Only turnOnFlash and turnOffFlash change this value. The button, the volume keys and
     * toggleButtonImage all act on it.
     */
    private boolean isFlashOn;
    private boolean hasFlash;
    ImageButton btnOnOff;

    /**
     * Reread from the camera just before each flash-mode change. Here it also serves as a
     * readiness flag, because it stays null if getParameters fails.
     */
    Camera.Parameters params;
    /**
     * Holds the most recently created player, and each player releases itself when it finishes
     * playing.
     */
    MediaPlayer mp;
    boolean speakerOn;
    SharedPreferences sharedPreferences;
    RelativeLayout rlParent;
    /**
     * Reads as 0 until the first launch stores 1.
     */
    int firstDialog;
    DialogButtonPicker dialogButtonPicker;
    boolean lightOnStart;
    /**
     * This single editor is shared by every handler. Each commit writes whatever changes are
     * pending in it, whichever handler added them.
     */
    SharedPreferences.Editor editor;
    /**
     * True means the dimmer ofBg background is shown while the torch is off, and it defaults to
     * true.
     */
    boolean screenLightOf;
    FloatingActionMenu materialDesignFAM;
    FloatingActionButton btnSpeaker,btnScreenLightOnOff,btnSettings,btnRateMe,btnShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen flags go on the window before setContentView, together with the no-title
        // feature above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);


        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.activity_main);

        // The permission prompt is asynchronous. getCamera below can run before the user answers;
        // Camera.open then throws, camera stays null, and the grant in onRequestPermissionsResult
        // opens it.
        if (!isCameraPermissionGranted()) {
            requestPermission();
        }
        //CustomFirstDialog
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        editor=sharedPreferences.edit();
        // A fresh install reads the default 0 and shows CustomFirstDialog once. Storing 1 right
        // away means later launches skip it, even if the app closes while the dialog is still
        // open.
        firstDialog=sharedPreferences.getInt("firstDialog",0);
        if(firstDialog==0){
            CustomFirstDialog customFirstDialog = new CustomFirstDialog(this);
            customFirstDialog.show();

            editor.putInt("firstDialog",1);
            editor.commit();
        }
        // Only constructed here. Its views and listeners are not built until it is first shown.
        dialogButtonPicker=new DialogButtonPicker(this);
        rlParent=(RelativeLayout)findViewById(R.id.rlParent);
        btnOnOff = (ImageButton) findViewById(R.id.btnOnOff);
        materialDesignFAM = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        btnSpeaker = (FloatingActionButton) findViewById(R.id.btnSpeaker);
        btnScreenLightOnOff = (FloatingActionButton) findViewById(R.id.btnScreenLightOnOff);
        btnSettings = (FloatingActionButton) findViewById(R.id.btnSettings);
        btnRateMe = (FloatingActionButton)findViewById(R.id.btnRateMe);
        btnShare = (FloatingActionButton) findViewById(R.id.btnShare);
        // Both defaults are true, so a fresh install has the switch sound on and the ofBg
        // background.
        speakerOn=sharedPreferences.getBoolean("speakerOn",true);
        screenLightOf=sharedPreferences.getBoolean("screenLightOf",true);

        if (speakerOn){
            btnSpeaker.setImageResource(R.drawable.speaker_on);
        }
        else{
            btnSpeaker.setImageResource(R.drawable.speaker_off);
        }
        // true selects ofBg and false selects onBg. Both fall back to the yellow backgrounds until
        // a theme has been picked.
        if(screenLightOf){
            btnScreenLightOnOff.setImageResource(R.drawable.screen_light_on);
            rlParent.setBackgroundResource(sharedPreferences.getInt("ofBg",R.drawable.yellow_light_of_bg));
        }
        else{
            btnScreenLightOnOff.setImageResource(R.drawable.screen_light_of);
            rlParent.setBackgroundResource(sharedPreferences.getInt("onBg",R.drawable.yellow_light_on_bg));
        }

        // This feature check gates only the toast and the torch at start-up. The button and the
        // volume keys depend on the null checks in turnOnFlash and turnOffFlash instead.
        hasFlash = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            Toast.makeText(this, "Your device does not support camera", Toast.LENGTH_SHORT).show();
        }
        lightOnStart=sharedPreferences.getBoolean("lightOnStart",false);

        // Must run before turnOnFlash, which returns early while the camera is null. If permission
        // has not been granted yet, lightOnStart has no effect on this launch.
        getCamera();
        if (hasFlash) {
            if(lightOnStart)
               turnOnFlash();
        }
        // Draws the off images when the torch did not come on above.
        toggleButtonImage();

        btnOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the direction from isFlashOn, so each tap reverses whatever state the
                // torch is in.
                if (isFlashOn) {
                    turnOffFlash();
                } else {
                    turnOnFlash();
                }
            }
        });
        // onLongClick returns false, so a long press is left unconsumed and releasing the button
        // still fires the click above.
        btnOnOff.setOnLongClickListener(this);
        //-----FloatingActionMenuand its components-------
        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the icon, the field and the stored value together. The field is what
                // turnOnFlash and turnOffFlash check before playing a sound.
                if(speakerOn){
                    btnSpeaker.setImageResource(R.drawable.speaker_off);
                    editor.putBoolean("speakerOn",false);
                    speakerOn=false;
                }
                else{
                    btnSpeaker.setImageResource(R.drawable.speaker_on);
                    editor.putBoolean("speakerOn",true);
                    speakerOn=true;
                }
                editor.commit();
            }
        });
        btnScreenLightOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the background at once from the stored theme ids. The image shown is the
                // one for the state just switched to.
                if(screenLightOf){
                    btnScreenLightOnOff.setImageResource(R.drawable.screen_light_of);
                    editor.putBoolean("screenLightOf", false);
                    screenLightOf=false;
                    rlParent.setBackground(getResources().getDrawable(sharedPreferences.getInt("onBg",R.drawable.yellow_light_on_bg)));

                }
                else {
                    btnScreenLightOnOff.setImageResource(R.drawable.screen_light_on);
                    editor.putBoolean("screenLightOf", true);
                    screenLightOf=true;
                    rlParent.setBackground(getResources().getDrawable(sharedPreferences.getInt("ofBg",R.drawable.yellow_light_of_bg)));
                }
                editor.commit();
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // onResume runs toggleButtonImage again when this screen comes back, so a theme
               // chosen elsewhere appears on return.
               startActivity(new Intent(getApplicationContext(),SettingActivity.class));

            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The text body is a short line followed by this app's store link, built from
                    // its package name.
                    String body = "\n "+"Best LED torch app."+"\n\n";
                    body = body + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, body);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        btnRateMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The market scheme opens an installed store app. When no app can handle it,
                // startActivity throws ActivityNotFoundException and the web page opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + v.getContext().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + v.getContext().getPackageName())));
                }

            }
        });
        StartAppAd.showAd(this);
    }

    //Getting Camera
    private void getCamera() {
        // Opens the camera only while the field is null, so repeated calls from onCreate, onStart
        // and the permission callback never open it twice. If Camera.open throws, for example
        // without permission or when the camera is busy, both fields stay null. If only
        // getParameters throws, camera is set while params stays null, and the flash methods still
        // return early.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }
    // Turning On flash
    private void turnOnFlash() {
        // The guard keeps a second call from replaying the sound or resetting the parameters while
        // the torch is already lit.
        if (!isFlashOn){
        if (camera == null || params == null) {
            return;
        }
        // play sound
        if (speakerOn) {
            // Runs while isFlashOn is still false, so playSound takes its else branch and plays
            // light_switch_on.
            playSound();
        }
        // A fresh copy of the parameters is fetched and changed only in its flash mode, leaving
        // the camera's other current settings as they are.
        params = camera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
        camera.startPreview();
        // The flag is set only after setParameters and startPreview return, so if either throws,
        // the torch is still recorded as off.
        isFlashOn = true;
        // changing button/switch image
        toggleButtonImage();
    }
    }
    // Turning Off flash
    private void turnOffFlash() {
        if (isFlashOn){
        if (camera == null || params == null) {
            return;
        }
        // play sound
        if (speakerOn) {
            // isFlashOn is still true here, so playSound plays light_switch_off.
            playSound();
        }
        params = camera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        // The preview is stopped after the flash mode is set to off, and only then is the flag
        // cleared.
        camera.stopPreview();
        isFlashOn = false;
        // changing button/switch image
        toggleButtonImage();
        }
    }
    // Plauing audio
    private void playSound() {
        // The state is read before it changes. For example, with the torch off, turning it on
        // plays light_switch_on.
        if (isFlashOn) {
            mp = MediaPlayer.create(this, R.raw.light_switch_off);
        } else {
            mp = MediaPlayer.create(this, R.raw.light_switch_on);
        }
        // Each player frees itself when it finishes, so fast repeated switching creates several
        // players without one waiting for another.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }
    // Toggle button image
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void toggleButtonImage() {
        // Button and background drawables both come from the stored theme ids, with the yellow set
        // as the fallback. Both reads use the same default preferences file. With the torch off,
        // the background follows the stored screen-light choice.
        if (isFlashOn) {
            btnOnOff.setBackground(getResources().getDrawable(sharedPreferences.getInt("btnOnVal", R.drawable.yellow_on)));

            rlParent.setBackground(getResources().getDrawable(sharedPreferences.getInt("onBg",R.drawable.yellow_light_on_bg)));
        } else {
            btnOnOff.setBackground(getResources().getDrawable((PreferenceManager.getDefaultSharedPreferences(this)).getInt("btnOfVal", R.drawable.yellow_off)));

            rlParent.setBackground(getResources().getDrawable(screenLightOf ? sharedPreferences.getInt("ofBg",R.drawable.yellow_light_of_bg) : sharedPreferences.getInt("onBg",R.drawable.yellow_light_on_bg)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after release stops a later call from using a released camera
        // and lets getCamera open it again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the stored theme ids each time the screen returns, which picks up any theme
        // saved while it was away.
        toggleButtonImage();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Does nothing while the camera is still open. It opens the camera again only after it has
        // been released and set to null.
        getCamera();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
    //Specail Keys Events Handling

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both volume keys are consumed on press and on release alike, so they never reach the
        // system volume control. Every other key goes to super.
        boolean response = false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch(keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Holding the key repeats ACTION_DOWN, and the isFlashOn check turns those repeats
                // into no-ops.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (!isFlashOn) {
                        turnOnFlash();
                    }
                }
                response = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:

                if (action == KeyEvent.ACTION_DOWN) {
                    if (isFlashOn) {
                        turnOffFlash();
                    }
                }
                response = true;
                break;
            default:
                response = super.dispatchKeyEvent(event);
                break;
        }

        return response;
    }

    //DoubleBackPressed
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        // The first press sets the flag and starts a 2000 ms timer that clears it, and a second
        // press before then exits. For example, presses 1.5 s apart exit the app, while presses
        // 2.5 s apart show the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            // Releases the camera as soon as the screen is finishing. onDestroy then finds the
            // field null and skips its own release.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    //--FloatingActionButton
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dispatches on the touched view's id and always returns false, so the touch is never
        // consumed and the view's own click handling still runs.
        int id = v.getId();
        String urlRateApps;
        Intent intentRateAPps;
        int action=event.getAction();
        switch (id) {

            case R.id.btnSpeaker:
                // The speaker state flips only on ACTION_DOWN. The commit below runs on every
                // action and writes nothing when no change is pending.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (speakerOn) {
                            btnSpeaker.setImageResource(R.drawable.speaker_off);
                            editor.putBoolean("speakerOn", false);
                            speakerOn=false;
                        } else {
                            btnSpeaker.setImageResource(R.drawable.speaker_on);
                            editor.putBoolean("speakerOn", true);
                            speakerOn=true;
                        }
                        break;
                }
                editor.commit();
                break;
            case R.id.btnSettings:
                switch (action) {
                    // Settings opens on the press rather than on the release, and the release only
                    // restores the normal icon.
                    case MotionEvent.ACTION_DOWN:
                        btnSettings.setImageResource(R.drawable.settings_p);
                        startActivity(new Intent(getApplicationContext(),SettingActivity.class));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnSettings.setImageResource(R.drawable.settings);
                        break;
                }
                break;
            case R.id.btnRateMe:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        urlRateApps = "https://play.google.com/store/apps/details?id=com.forty.first.dev.ledflashlight";
                        intentRateAPps = new Intent(Intent.ACTION_VIEW);
                        intentRateAPps.setData(Uri.parse(urlRateApps));
                        startActivity(intentRateAPps);
                        btnRateMe.setBackground(getResources().getDrawable(R.drawable.rate_me_p));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnRateMe.setBackground(getResources().getDrawable(R.drawable.rate_me));
                        break;
                }
                break;

        }
        return false;
    }
    //FloatingActionButtonWithOutline
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // Toggles btnScreenLightOnOff the same way as its listener in onCreate, except that it
        // sets the background resource instead of the image.
        int id = v.getId();
        switch (id) {
            case R.id.btnScreenLightOnOff:
                if(screenLightOf){
                    btnScreenLightOnOff.setBackgroundResource(R.drawable.screen_light_of);
                    editor.putBoolean("screenLightOf", false);
                    screenLightOf=false;
                    rlParent.setBackground(getResources().getDrawable(sharedPreferences.getInt("onBg",R.drawable.yellow_light_on_bg)));

                }
                else {
                    btnScreenLightOnOff.setBackgroundResource(R.drawable.screen_light_on);
                    editor.putBoolean("screenLightOf", true);
                    screenLightOf=true;
                    rlParent.setBackground(getResources().getDrawable(sharedPreferences.getInt("ofBg",R.drawable.yellow_light_of_bg)));
                }
                editor.commit();
                break;
        }
    }
    public boolean isCameraPermissionGranted() {

        // Grants the camera permission only when the check returns PERMISSION_GRANTED, and it
        // reports false in every other case.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
        }
        // The request does not block. The user's answer arrives later in
        // onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA}, CREATE_PERMISSIONS_REQUEST_CAMERA);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CREATE_PERMISSIONS_REQUEST_CAMERA:
                // The result array can be empty when the request is interrupted, so the length
                // check protects the read of index 0. A grant only opens the camera, and the torch
                // stays off until it is switched on.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getCamera();
                }
                break;
        }
    }
}
