package com.dalrenor.ledflashlighttorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Job 13: the toolbar is titled "Settings" and its up arrow closes the screen. */
    @Test
    public void toolbarUpArrowClosesTheScreen() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        Toolbar toolbar = activity.toolbar;

        assertEquals("Settings", toolbar.getTitle());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
