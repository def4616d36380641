package com.dorvevik.app.calculator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.gms.ads.LoadAdError;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 14 to 18: the theme dialog, its free and rewarded theme change, settings and privacy. */
public class ThemeDialogTest extends AppTestBase {

    SelectThemeDialog dialog;

    private void openDialog() {
        activity.animalBackground.performClick();
        dialog = activity.selectThemeDialog;
        // The countdown re-posts itself at once, so idle() would not return while it runs: step
        // the looper until the button shows "OK" or the time left.
        while (text(dialog.btnChangeTheme).isEmpty()) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    /** Drags the wheel by whole rows: up moves to later themes, down (negative) to earlier ones. */
    private void dragWheel(int rows) {
        WheelPicker wheel = dialog.themeSpinner;
        // UNSPECIFIED specs make the measured height the content height. Dividing by 5 gives one
        // row only while the wheel shows five rows.
        wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: rowHeight 28 gives height 140, so rows = 1 moves the finger from 70 to 42, an
        // offset of -28, which snaps 1 row on.
        float to = 70 - rows * wheel.getMeasuredHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 70, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        // UP lands where MOVE did, so the offset stays a whole number of rows.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** Lets go of the seek bar, as a finger lifted from it does. */
    private void releaseSeekBar() {
        SeekBar seekBar = dialog.decimalPlaceSeekBar;
        // setProgress alone never ends tracking, so the stop callback is called here directly.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    private int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void tabsSwitchPanelsAndATapOutsideThePanelCloses() {
        click(R.id.main_display_history);
        openDialog();
        // Opening the dialog closes the history panel.
        assertFalse(activity.isCalculationHistoryLayoutOpened);
        assertTrue(dialog.isShowing());
        assertTrue(visible(dialog.theme));
        dialog.btnSetting.performClick();
        assertTrue(visible(dialog.setting));
        assertFalse(visible(dialog.theme));
        dialog.btnInfo.performClick();
        assertTrue(visible(dialog.information));
        assertFalse(visible(dialog.setting));
        dialog.btnTheme.performClick();
        assertTrue(visible(dialog.theme));
        assertFalse(visible(dialog.information));

        // A tap on the panel itself leaves the dialog open. Only the area around it closes it.
        dialog.selectThemeDialogbackground.getChildAt(0).performClick();
        assertTrue(dialog.isShowing());
        dialog.selectThemeDialogbackground.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theWheelPicksAThemeThatOkAppliesAndSaves() {
        openDialog();
        assertEquals(drawable("thumbnail_brownbear"), resourceOf(dialog.themeThumbnail));
        // One row up moves from BrownBear to Panda.
        dragWheel(1);
        assertEquals(drawable("thumbnail_panda"), resourceOf(dialog.themeThumbnail));
        dialog.btnChangeTheme.performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Panda", activity.selectedTheme);
        assertEquals(drawable("panda2"), resourceOf(activity.animalBackground));
        assertEquals(color(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
        assertEquals("Panda", activity.sp.getString("selectedTheme", null));
        // The lock ends 900000 ms, that is 15 minutes, after the change. The lower bound allows
        // for the time the test itself takes.
        long unlock = activity.sp.getLong("themeChangedTime", 0) - System.currentTimeMillis();
        assertTrue(unlock > 899000 && unlock <= 900000);
    }

    @Test
    public void aRealChangeLocksTheFreeChangeAndTheCountdownIgnoresTaps() {
        openDialog();
        dialog.btnChangeTheme.performClick();
        // OK on the theme already in use sets no lock.
        assertEquals(0, activity.sp.getLong("themeChangedTime", 0));

        openDialog();
        dragWheel(-1);
        dialog.btnChangeTheme.performClick();
        openDialog();
        // With the lock just set, the countdown reads 14 or 15 minutes.
        assertTrue(text(dialog.btnChangeTheme).matches("1[45]:\\d\\d"));
        assertEquals(color(R.color.colorDisabledButton), background(dialog.btnChangeTheme));
        assertEquals(color(R.color.colorAccent), background(dialog.btnChangeThemeByRewardAds));
        dragWheel(1);
        dialog.btnChangeTheme.performClick();
        // While locked, OK does nothing: the dialog stays open and the theme is unchanged.
        assertTrue(dialog.isShowing());
        assertEquals("PolarBear", activity.selectedTheme);
    }

    @Test
    public void theLockEndsAtItsSavedTime() {
        // commit() writes synchronously, so the dialog reads the new time when it opens.
        activity.editor.putLong("themeChangedTime", System.currentTimeMillis() + 60000).commit();
        openDialog();
        // 60 seconds left shows as 01:00, or 00:5x once a second has gone by.
        assertTrue(text(dialog.btnChangeTheme).matches("00:5\\d|01:00"));
        dialog.selectThemeDialogbackground.performClick();
        // Closing the dialog removes the pending countdown messages.
        assertFalse(dialog.btnChangeThemeSetTextHandler.hasMessages(0));

        // A lock time already past shows the free change as available.
        activity.editor.putLong("themeChangedTime", System.currentTimeMillis() - 1).commit();
        openDialog();
        assertEquals("OK", text(dialog.btnChangeTheme));
        assertEquals(color(R.color.colorAccent), background(dialog.btnChangeTheme));
    }

    @Test
    public void statusBarColourFollowsTheThemesThatHaveOne() {
        String[] themes = {"StarryNight", "UnderTheSea", "Halloween", "Christmas"};
        int[] colors = {R.color.colorThemeNineStatusBar, R.color.colorThemeElevenStatusBar,
                R.color.colorThemeHalloweenStatusBar, R.color.colorThemeChristmasStatusBar};
        for (int i = 0; i < themes.length; i++) {
            activity.changeTheme(themes[i]);
            assertEquals(color(colors[i]), activity.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void theEarnedRewardAppliesTheThemeWithoutALock() {
        assertTrue(activity.isRewardAdLoaded);
        openDialog();
        dragWheel(1);
        dialog.btnChangeThemeByRewardAds.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Panda", activity.selectedTheme);
        assertEquals(drawable("panda2"), resourceOf(activity.animalBackground));
        // A rewarded change saves no lock time.
        assertEquals(0, activity.sp.getLong("themeChangedTime", 0));
    }

    @Test
    public void withNoAdLoadedTheRewardButtonTellsWhichLoadFailed() {
        activity.adLoadCallback.onAdFailedToLoad(new LoadAdError());
        openDialog();
        dragWheel(1);
        dialog.btnChangeThemeByRewardAds.performClick();
        assertEquals(string(R.string.rewardAdFailedToLoadCodeThree), warning());
        assertEquals("BrownBear", activity.selectedTheme);
        assertTrue(activity.isRewardAdLoaded);

        activity.adLoadCallback.onAdFailedToLoad(new LoadAdError());
        // This flag switches the failure message to the other text.
        activity.rewardAdLoadFailedCode = true;
        openDialog();
        dragWheel(1);
        dialog.btnChangeThemeByRewardAds.performClick();
        assertEquals(string(R.string.rewardAdFailedToLoadCodeElse), warning());
    }

    @Test
    @Config(qualifiers = "de")
    public void settingsApplyOnOkAndAreSavedWithTheTheme() {
        openDialog();
        dialog.btnSetting.performClick();
        assertEquals("100.##", text(dialog.decimalPlaceText));
        // The preview follows the progress at once. The setting itself applies only after release
        // and OK.
        dialog.decimalPlaceSeekBar.setProgress(4);
        assertEquals("100.####", text(dialog.decimalPlaceText));
        releaseSeekBar();
        dialog.percentageCalculationSwitch.performClick();
        dialog.touchVibrationSwitch.performClick();
        dialog.soundEffectSwitch.performClick();
        dialog.btnSettingOk.performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.percentageDirectCalculation);
        assertTrue(activity.touchVibrationIsOn);
        assertFalse(activity.soundEffectIsOn);
        type("1/3=");
        assertEquals("0.3333", display());
        // The saved value stays at 2 until a theme change saves the settings.
        assertEquals(2, activity.sp.getInt("decimalPlace", -1));

        openDialog();
        dialog.btnChangeTheme.performClick();
        // Confirming the theme saves all the settings with it.
        assertEquals(4, activity.sp.getInt("decimalPlace", -1));
        assertTrue(activity.sp.getBoolean("percentageDC", false));
        assertTrue(activity.sp.getBoolean("touchVibrationIsOn", false));
        assertFalse(activity.sp.getBoolean("soundEffectIsOn", true));
    }

    @Test
    public void decimalPlacesChangeOnlyOnceTheSeekBarIsReleased() {
        openDialog();
        // Without a release, the new progress never applies, so 2 places remain.
        dialog.decimalPlaceSeekBar.setProgress(0);
        dialog.btnSettingOk.performClick();
        type("1/3=");
        assertEquals("0.33", display());

        openDialog();
        dialog.decimalPlaceSeekBar.setProgress(0);
        releaseSeekBar();
        dialog.btnSettingOk.performClick();
        type("C1/3=");
        // With 0 places, 1/3 shows 0 and drops the digits without a warning.
        assertEquals("0", display());
        assertNull(warning());
    }

    @Test
    public void privacyOpensThePrivacyPageInABrowser() {
        openDialog();
        dialog.btnInfo.performClick();
        dialog.btnPrivacy.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://calculator-app.example/privacy", intent.getDataString());
    }
}
