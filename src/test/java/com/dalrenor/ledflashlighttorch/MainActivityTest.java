package com.dalrenor.ledflashlighttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.github.clans.fab.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        for (int sound : new int[] {R.raw.light_switch_on, R.raw.light_switch_off}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound), new MediaInfo(60, 0));
        }
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The floating buttons keep their icon to themselves. */
    static int icon(FloatingActionButton button) {
        return resId((Drawable) ReflectionHelpers.getField(button, "mIcon"));
    }

    /** Job 1: full screen, camera asked for and opened, looks restored from the stored choices. */
    @Test
    public void startRestoresTheStoredLookAndOpensTheCamera() {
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
        assertEquals("Your device does not support camera", ShadowToast.getTextOfLatestToast());
    }

    /** Job 11: once the permission is granted at the prompt, the camera opens and the torch works. */
    @Test
    public void cameraPermissionGrantOpensTheCamera() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ReflectionHelpers.setField(activity, "camera", null);
        activity.params = null;

        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        activity.btnOnOff.performClick();

        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.params.getFlashMode());
    }

    /** Job 12: with light on start stored and a flash present, the torch is on once the screen starts. */
    @Test
    public void lightOnStartTurnsTheTorchOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH,
                Robolectric.setupActivity(MainActivity.class).params.getFlashMode());

        prefs().edit().putBoolean("lightOnStart", true).commit();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH,
                Robolectric.setupActivity(MainActivity.class).params.getFlashMode());
    }
}
