/*
 * Robolectric tests of the theme picker dialog that the settings screen opens from its
 * choose-colour row. The first test keeps a torch screen built and paused while the picker is
 * used, so that resuming it shows how the stored choice reaches that screen. The second test
 * checks the pressed and normal backgrounds of a single button. Both tests read preferences and
 * drawable ids through the helpers in MainActivityTest.
 */
package com.dalrenor.ledflashlighttorch;

import static com.dalrenor.ledflashlighttorch.MainActivityTest.prefs;
import static com.dalrenor.ledflashlighttorch.MainActivityTest.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogButtonPickerTest {

    /** The buttons spin, a tap stores its theme, and the torch screen shows it on resume. */
    @Test
    public void pickedThemeShowsOnTheTorchScreen() {
        // The torch screen is paused before the settings screen opens, so the later resume is the
        // step that must read the theme the tap stores.
        ActivityController<MainActivity> torch = Robolectric.buildActivity(MainActivity.class).setup().pause();
        Robolectric.setupActivity(SettingActivity.class).llChooseColor.performClick();
        // The row click shows the picker, so the latest dialog is expected to be it; the cast
        // fails if another dialog was shown last.
        DialogButtonPicker picker = (DialogButtonPicker) ShadowDialog.getLatestDialog();
        for (ImageButton button : new ImageButton[] {picker.btnRed, picker.btnYellow, picker.btnOrange,
                picker.btnBlue, picker.btnGreen, picker.btnPink}) {
            // Each of the six buttons must carry a running animation, which is how the spinning
            // shows.
            assertNotNull(button.getAnimation());
        }

        picker.btnBlue.performClick();
        // A default of 0 makes a missing key fail, since no drawable id is 0.
        assertEquals(R.drawable.blue_on, prefs().getInt("btnOnVal", 0));
        assertEquals(R.drawable.blue_light_on_bg, prefs().getInt("onBg", 0));
        torch.resume();
        // After resume the torch is off, so the button and the background show the blue theme's
        // off drawables, not the on ones that were stored.
        assertEquals(R.drawable.blue_off, resId(torch.get().btnOnOff.getBackground()));
        assertEquals(R.drawable.blue_light_of_bg, resId(torch.get().rlParent.getBackground()));
    }

    @Test
    public void touchShowsThePressedLookAndReleaseTheNormalOne() {
        DialogButtonPicker picker = new DialogButtonPicker(Robolectric.setupActivity(SettingActivity.class));
        picker.show();

        // The event has down time 0, event time 0, x 0, y 0 and meta state 0; only the action
        // matters here.
        picker.btnRed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.red_btn_p, resId(picker.btnRed.getBackground()));
        picker.btnRed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.red_btn, resId(picker.btnRed.getBackground()));
    }
}
