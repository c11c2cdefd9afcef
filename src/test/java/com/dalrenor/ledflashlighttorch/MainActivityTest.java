package com.dalrenor.ledflashlighttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.github.clans.fab.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
}
