/*
 * Robolectric tests of the torch screen: its start-up state, tap and volume-key switching, the
 * floating buttons, Back handling, camera release and the permission prompt. Preferences are
 * written with commit before an activity is built, because the activity reads them while it
 * starts. The camera, the drawables and the floating-button icons are private or hold no resource
 * id of their own. So the static helpers reach them through shadows and reflection, and the picker
 * and settings tests reuse the same helpers.
 */
package com.dalrenor.ledflashlighttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.github.clans.fab.FloatingActionButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Lets MediaPlayer.create load the click sounds, as a device would. */
    @Before
    public void registerClickSounds() {
        // MediaPlayer.create with a raw resource loads an android.resource URI. The shadow player
        // only accepts sources that have registered media info, with a duration of 60 ms and no
        // preparation delay.
        for (int sound : new int[] {R.raw.light_switch_on, R.raw.light_switch_off}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound), new MediaInfo(60, 0));
        }
    }

    /**
     * These are the same default preferences the activities read and write, as the assertions on
     * keys such as speakerOn and onBg show.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the resource id the shadow recorded when the drawable was loaded, so that
     * backgrounds can be compared with R.drawable ids.
     */
    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Reads the activity's private field named camera by reflection, so renaming that field breaks
     * every test that uses this helper.
     */
    static ShadowCamera camera(MainActivity activity) {
        return shadowOf((Camera) ReflectionHelpers.getField(activity, "camera"));
    }

    /** The floating buttons keep their icon to themselves. */
    static int icon(FloatingActionButton button) {
        // mIcon is a private field of the floating-action-button library.
        return resId((Drawable) ReflectionHelpers.getField(button, "mIcon"));
    }

    /** Full screen, camera asked for and opened, looks restored from the stored choices. */
    @Test
    public void startRestoresTheStoredLookAndOpensTheCamera() {
        // The speakerOn flag set to false makes the speaker start with its off icon, and the
        // stored off background is shown instead of the default one.
        prefs().edit().putBoolean("speakerOn", false).putInt("ofBg", R.drawable.red_light_of_bg).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotNull(activity.params);
        assertEquals(R.drawable.speaker_off, icon(activity.btnSpeaker));
        assertEquals(R.drawable.screen_light_on, icon(activity.btnScreenLightOnOff));
        assertEquals(R.drawable.red_light_of_bg, resId(activity.rlParent.getBackground()));
        // No camera flash feature is set in this test, unlike the light-on-start test, and the
        // activity reports that with this toast.
        assertEquals("Your device does not support camera", ShadowToast.getTextOfLatestToast());
    }

    /** The intro dialog shows on the very first start only. */
    @Test
    public void firstDialogShowsOnTheFirstStartOnly() {
        Robolectric.setupActivity(MainActivity.class);
        // The first start shows the intro dialog and stores 1 under firstDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomFirstDialog);
        assertEquals(1, prefs().getInt("firstDialog", 0));

        Robolectric.setupActivity(MainActivity.class);
        // The second start reads firstDialog as 1 and shows no dialog, so the count of shown
        // dialogs stays at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** A tap turns the torch on, in the yellow theme when none is stored, with its click. */
    @Test
    public void tapTurnsTheTorchOn() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.btnOnOff.performClick();

        // With no theme stored, the on state uses the yellow drawables, and the speaker is on by
        // default, so the on-click sound is loaded into mp.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.params.getFlashMode());
        assertTrue(camera(activity).isPreviewing());
        assertEquals(R.drawable.yellow_on, resId(activity.btnOnOff.getBackground()));
        assertEquals(R.drawable.yellow_light_on_bg, resId(activity.rlParent.getBackground()));
        assertEquals(R.raw.light_switch_on, shadowOf(activity.mp).getSourceResId());
    }

    @Test
    public void secondTapTurnsTheTorchOffInTheStoredThemeAndSilently() {
        // With the speaker off, no click sound is created on either tap, which is why mp stays
        // null.
        prefs().edit().putBoolean("speakerOn", false).putInt("btnOfVal", R.drawable.red_off)
                .putInt("ofBg", R.drawable.red_light_of_bg).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.btnOnOff.performClick();
        activity.btnOnOff.performClick();

        // The second tap turns the torch off: flash mode off, preview stopped, and the stored red
        // off drawables shown.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.params.getFlashMode());
        assertFalse(camera(activity).isPreviewing());
        assertEquals(R.drawable.red_off, resId(activity.btnOnOff.getBackground()));
        assertEquals(R.drawable.red_light_of_bg, resId(activity.rlParent.getBackground()));
        assertNull(activity.mp);
    }

    /** Volume up turns the torch on and volume down off; both keys are consumed. */
    @Test
    public void volumeKeysSwitchTheTorch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // A true return means the key is consumed, so the volume stream does not change.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(camera(activity).isPreviewing());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(camera(activity).isPreviewing());
    }

    @Test
    public void heldAndReleasedVolumeKeysAreConsumedAndOtherKeysTakeTheDefaultPath() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);

        activity.dispatchKeyEvent(volumeUp);
        // A repeat count of 1 marks a held key, and a released key is an ACTION_UP. Both are
        // consumed, yet neither switches the torch, so the preview is still running.
        assertTrue(activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(volumeUp, 0, 1)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(camera(activity).isPreviewing());

        // Back is not consumed by the key handling, so the default path reaches onBackPressed and
        // shows its first-press toast.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
    }

    /** The speaker button flips its icon and the stored sound choice. */
    @Test
    public void speakerButtonFlipsTheSound() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.btnSpeaker.performClick();

        assertEquals(R.drawable.speaker_off, icon(activity.btnSpeaker));
        // The default of true means that a false result proves the flag was written as false.
        assertFalse(prefs().getBoolean("speakerOn", true));
    }

    /** The screen-light button flips its icon, shows the theme's on background and stores it. */
    @Test
    public void screenLightButtonShowsTheOnBackground() {
        prefs().edit().putInt("onBg", R.drawable.blue_light_on_bg).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.btnScreenLightOnOff.performClick();

        // The icon switches to screen_light_of, and the stored flag becomes false.
        assertEquals(R.drawable.screen_light_of, icon(activity.btnScreenLightOnOff));
        assertEquals(R.drawable.blue_light_on_bg, resId(activity.rlParent.getBackground()));
        assertFalse(prefs().getBoolean("screenLightOf", true));

        // Turning the torch on and then off keeps the on background while the screen light is on,
        // instead of going back to the off background.
        activity.btnOnOff.performClick();
        activity.btnOnOff.performClick();
        assertEquals(R.drawable.blue_light_on_bg, resId(activity.rlParent.getBackground()));
    }

    /** The settings button opens the settings screen. */
    @Test
    public void settingsButtonOpensTheSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.btnSettings.performClick();

        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The share button offers this app's name and store link. */
    @Test
    public void shareButtonOffersTheText() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.btnShare.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser intent wraps the ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dalrenor.ledflashlighttorch"));
    }

    /** The rate button opens the app's page in the store app. */
    @Test
    public void rateButtonOpensTheStoreApp() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.btnRateMe.performClick();

        // The rate button first tries the market scheme.
        assertEquals("market://details?id=com.dalrenor.ledflashlighttorch",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateFallsBackToTheWebPageWithNoStoreApp() {
        // Only the http store page gets a resolving activity, so a market intent has none.
        Application app = RuntimeEnvironment.getApplication();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With activity checking on, starting an intent that has no resolver throws. Turning it on
        // only after setup limits the check to the rate click, which then falls back to the web
        // page.
        shadowOf(app).checkActivities(true);
        activity.btnRateMe.performClick();

        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** A second Back within 2 s closes the screen and releases the camera; later, it does not. */
    @Test
    public void doubleBackWithinTwoSecondsCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowCamera camera = camera(activity);

        // The first Back only shows the toast.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Idling the main looper for 2 s runs the delayed reset. The next Back is then a first
        // press again, and the screen does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // This Back comes right after the previous one, inside the window, so the screen finishes
        // and the camera is released.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(camera.isReleased());
    }

    @Test
    public void destroyWithoutBackReleasesTheCamera() {
        // setup runs create, start and resume. Pausing, stopping and destroying with no Back press
        // must still release the camera.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowCamera camera = camera(controller.get());
        controller.pause().stop().destroy();

        assertTrue(camera.isReleased());
    }

    /** Once the permission is granted at the prompt, the camera opens and the torch works. */
    @Test
    public void cameraPermissionGrantOpensTheCamera() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Clearing the camera and params reproduces a start where the permission was not yet
        // granted.
        ReflectionHelpers.setField(activity, "camera", null);
        activity.params = null;

        // Request code 1 with a granted CAMERA result must open the camera again, which the torch
        // tap then proves by setting params.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        activity.btnOnOff.performClick();

        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.params.getFlashMode());
    }

    /** With light on start stored and a flash present, the torch is on once the screen starts. */
    @Test
    public void lightOnStartTurnsTheTorchOn() {
        // The flash feature is declared so that the light-on-start path can run. Without the
        // stored flag the torch stays off at start, and with it the torch is on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH,
                Robolectric.setupActivity(MainActivity.class).params.getFlashMode());

        prefs().edit().putBoolean("lightOnStart", true).commit();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH,
                Robolectric.setupActivity(MainActivity.class).params.getFlashMode());
    }
}
