/*
 * Robolectric tests of the settings screen: the toolbar title and up arrow, the light-on-start
 * checkbox and its row, the row that opens the theme picker, and the rate button. Stored values
 * are read back through the shared preferences helper from MainActivityTest.
 */
package com.dalrenor.ledflashlighttorch;

import static com.dalrenor.ledflashlighttorch.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The toolbar is titled "Settings" and its up arrow closes the screen. */
    @Test
    public void toolbarUpArrowClosesTheScreen() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        Toolbar toolbar = activity.toolbar;

        assertEquals("Settings", toolbar.getTitle());
        // The up arrow is an ImageButton child of the Toolbar with no id exposed here. Clicking
        // every ImageButton child reaches it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    /** The checkbox stores light on start. */
    @Test
    public void checkboxStoresLightOnStart() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // With nothing stored the box starts unchecked, so one click must store true.
        activity.checkLED.performClick();

        assertTrue(prefs().getBoolean("lightOnStart", false));
    }

    @Test
    public void checkboxShowsTheStoredValueAndItsRowFlipsIt() {
        // The stored true must show as a checked box when the screen starts.
        prefs().edit().putBoolean("lightOnStart", true).commit();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(activity.checkLED.isChecked());

        // A click on the surrounding row flips the box and stores the new value, just as a click
        // on the box itself does.
        activity.rlCheckBox.performClick();
        assertFalse(activity.checkLED.isChecked());
        assertFalse(prefs().getBoolean("lightOnStart", true));
    }

    /** The choose-colour row opens the theme picker. */
    @Test
    public void chooseColorRowOpensThePicker() {
        Robolectric.setupActivity(SettingActivity.class).llChooseColor.performClick();

        // The picker must be both the latest dialog and showing, not only created.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogButtonPicker);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The rate button opens the store's web page. */
    @Test
    public void rateButtonOpensTheStoreWebPage() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.rateMe.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the action and the path are checked, so the scheme and the host of the store page
        // may vary.
        assertEquals("/store/apps/details", intent.getData().getPath());
    }
}
