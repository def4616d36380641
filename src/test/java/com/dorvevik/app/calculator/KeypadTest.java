package com.dorvevik.app.calculator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Jobs 3 to 9 and 21: entry, arithmetic, percent, sign, backspace, all clear, overflow, blink. */
public class KeypadTest extends AppTestBase {

    @Test
    public void digitsAndDoubleZeroAppendWithGroupingAndOneDecimalMark() {
        // D presses "00". Grouping commas are added to the display.
        type("1234D");
        assertEquals("123,400", display());
        // The second "." is ignored without a warning.
        type(".5.");
        assertEquals("123,400.5", display());
        assertNull(warning());
    }

    @Test
    public void digitsPastTheDecimalPlaceSettingAreDroppedWithAWarning() {
        // The default is 2 decimal places, so the 7 is dropped with a warning.
        type("1.257");
        assertEquals("1.25", display());
        assertEquals(string(R.string.setting_decimal) + " : 2", warning());
    }

    @Test
    public void entryStopsAtThirteenCharacters() {
        // 14 digits are typed and only the first 13 are kept. memory1 holds them without grouping.
        type("12345678901234");
        assertEquals("1,234,567,890,123", display());
        assertEquals("1234567890123", activity.memory1);
    }

    @Test
    public void operatorsChainLeftToRightAndEqualsShowsTheFullLine() {
        // Evaluated in order: (2 + 3) × 4 = 20, not 14.
        type("2+3*4=");
        assertEquals("20", display());
        assertEquals("2 + 3 × 4 =", fullLine());
    }

    @Test
    public void percentIsRelativeToThePendingOperand() {
        // 10% of the pending 200 is 20, and "=" then adds it: 220.
        type("200+10%");
        assertEquals("20", display());
        type("=");
        assertEquals("220", display());
    }

    @Test
    public void percentAloneDividesByHundred() {
        type("50%");
        assertEquals("0.5", display());
    }

    @Test
    public void percentWithDirectCalculationFinishesTheSum() {
        activity.percentageDirectCalculation = true;
        type("200+10%");
        assertEquals("220", display());
        assertEquals(100, activity.operation);
    }

    @Test
    public void signTogglesTheDisplay() {
        type("5S");
        assertEquals("-5", display());
        type("S");
        assertEquals("5", display());
        type("S");
        // After a third S the display is "-5". Deleting its digit leaves only the sign, which
        // shows as 0.
        activity.mainDisplayTextView.performClick();
        assertEquals("0", display());
    }

    @Test
    @Config(qualifiers = "de")
    public void aCommaDecimalLocaleKeepsTheDecimals() {
        type("10/4=");
        assertEquals("2.5", display());
        type("+1234.5=");
        // 2.5 + 1234.5 = 1237.
        assertEquals("1,237", display());
    }

    @Test
    public void tappingTheDisplayDeletesTheLastCharacterAndTheHintShowsWhileTyping() {
        assertFalse(visible(activity.backspace));
        type("123");
        assertTrue(visible(activity.backspace));
        activity.mainDisplayTextView.performClick();
        assertEquals("12", display());
        type("+");
        // After an operator, the hint hides and tapping the display deletes nothing.
        assertFalse(visible(activity.backspace));
        activity.mainDisplayTextView.performClick();
        assertEquals("12", display());
    }

    @Test
    public void allClearResetsDisplayLineAndPendingOperation() {
        type("2+3C");
        assertEquals("0", display());
        assertEquals("", fullLine());
        type("4=");
        assertEquals("4", display());
    }

    @Test
    public void longNumbersShrinkTheFont() {
        // Text size in px: 60 at first, 40 once ten digits are entered.
        assertEquals(60f, activity.mainDisplayTextView.getTextSize(), 0.1f);
        type("1234567890");
        assertEquals(40f, activity.mainDisplayTextView.getTextSize(), 0.1f);
    }

    @Test
    public void resultsOverSeventeenCharactersWarnAndClear() {
        // 13 nines times 13 nines has 26 digits, past the 17-character limit.
        type("9999999999999*9999999999999=");
        assertEquals(string(R.string.calculration_warning_message), warning());
        assertEquals("0", display());
        assertEquals("", fullLine());
    }

    @Test
    public void aPressBlinksTheThemeImage() {
        click(R.id.btn_seven);
        assertEquals(drawable("brownbear1"), resourceOf(activity.animalBackground));
        // The pressed image shows until 200 ms have passed, then the normal one returns.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(drawable("brownbear2"), resourceOf(activity.animalBackground));
    }
}
