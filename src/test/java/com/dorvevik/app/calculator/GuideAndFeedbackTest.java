package com.dorvevik.app.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/** Jobs 2, 19 and 20: the guide, sound and vibration feedback, and the warning dialog. */
public class GuideAndFeedbackTest extends AppTestBase {

    @Test
    public void aTickedGuideClosesOnATapAndStaysAwayOnTheNextStart() {
        GuideDialog guide = activity.guideDialog;
        assertTrue(guide.isShowing());
        // Ticking before the tap is what makes the close save the choice to skip the guide.
        guide.checkBox.performClick();
        guide.layout.performClick();
        assertFalse(guide.isShowing());
        // A second start in the same test shares the saved preferences.
        assertFalse(start().guideDialog.isShowing());
    }

    @Test
    public void anUntickedGuideIsSavedAndShowsAgain() {
        activity.guideDialog.layout.performClick();
        assertFalse(activity.guideDialog.isShowing());
        assertTrue(activity.sp.contains("dontSeeGuide"));
        assertTrue(start().guideDialog.isShowing());
    }

    @Test
    public void pressesPlayTheirSoundAndVibrateWhenSwitchedOn() {
        type("2+3");
        assertTrue(played(R.raw.sound_btn_else));
        assertFalse(played(R.raw.sound_btn_equal));
        // Vibration is off by default, so nothing has vibrated yet.
        assertEquals(0, shadowOf(activity.vibrator).getMilliseconds());
        type("=");
        assertTrue(played(R.raw.sound_btn_equal));

        activity.touchVibrationIsOn = true;
        activity.soundEffectIsOn = false;
        // Clearing the record makes the next check see only the press made after the switch.
        shadowOf(activity.soundManager.soundPool).clearPlayed();
        type("4");
        // Each press vibrates for 100 ms.
        assertEquals(100, shadowOf(activity.vibrator).getMilliseconds());
        assertFalse(played(R.raw.sound_btn_else));
    }

    @Test
    public void divisionByZeroGivesZeroAndAWarningThatOkCloses() {
        type("5/0=");
        assertEquals("0", display());
        assertEquals(string(R.string.cant_divide_by_zero), warning());
        activity.warningDialog.dialogCheck.performClick();
        assertFalse(activity.warningDialog.isShowing());
    }
}
