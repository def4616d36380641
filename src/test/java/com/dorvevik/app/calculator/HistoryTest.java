package com.dorvevik.app.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 10 to 13 and 22: history saved, listed, copied, deleted, and kept across a restart. */
public class HistoryTest extends AppTestBase {

    private long rows() {
        // Counts rows in the database itself, apart from what the adapter shows.
        return DatabaseUtils.queryNumEntries(activity.db, SqlConstruct.SqlEntry.TABLE_NAME);
    }

    private Object row(int position, String key) {
        // Adapter items are maps keyed calculation, resultValue and dateOfCalculate.
        return ((Map<?, ?>) activity.calculationHistoryAdapter.getItem(position)).get(key);
    }

    /** The row view the list shows at a position, once the open panel is laid out. */
    private View listRow(int position) {
        // The list creates child row views only once it has a size and layout. Without this,
        // getChildAt returns null.
        activity.calculationHistoryListview.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        activity.calculationHistoryListview.layout(0, 0, 320, 400);
        return activity.calculationHistoryListview.getChildAt(position);
    }

    /**
     * Writes straight to the table so the test controls each row's date. The list is then
     * refreshed from it.
     */
    private void insert(String calculation, String result, String date) {
        ContentValues values = new ContentValues();
        values.put("calculation", calculation);
        values.put("result_value", result);
        values.put("date_of_calculate", date);
        activity.db.insert("calculator_history", null, values);
        activity.refreshHistoryList();
        idle();
    }

    @Test
    public void equalsSavesTheCalculationAndThePanelListsNewestFirst() {
        type("2+3=");
        type("4*5=");
        assertEquals(2, rows());
        assertEquals(2, activity.calculationHistoryAdapter.getCount());
        // The newest calculation is row 0. The stored text has two spaces before "=".
        assertEquals("4 × 5  =", row(0, "calculation"));
        assertEquals("20", row(0, "resultValue"));
        // Dates are stored as year.month.day hours:minutes:seconds.
        assertTrue(((String) row(1, "dateOfCalculate")).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        click(R.id.main_display_history);
        assertTrue(visible(activity.calculationHistoryLayout));
        assertEquals(drawable("icon_history_pressed"), resourceOf(activity.btnCalculationHistory));
        click(R.id.btn_calculation_history_close);
        assertFalse(visible(activity.calculationHistoryLayout));
        assertEquals(drawable("icon_history_normal"), resourceOf(activity.btnCalculationHistory));
    }

    @Test
    public void emptyAndZeroCalculationsAreNotSaved() {
        type("=");
        // Sets the line directly, because the keypad alone cannot produce "0=".
        activity.mainDisplayFullCalculation.setText("0=");
        activity.saveCalculationToHistory();
        assertEquals(0, rows());
    }

    @Test
    public void copyPutsCalculationAndResultOnTheClipboard() {
        type("2+3=");
        click(R.id.main_display_history);
        listRow(0).findViewById(R.id.btn_calculation_history_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the stored calculation, a space, then the result.
        assertEquals("2 + 3  = 5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string(R.string.history_copy_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectShowsDeleteButtonsAndOneDeletesThatRow() {
        // These two dates are 5 seconds apart, so deleting one row leaves the other.
        insert("1 + 1  =", "2", "2026.01.01 10:00:00");
        insert("2 + 2  =", "4", "2026.01.01 10:00:05");
        click(R.id.main_display_history);
        View deleteOne = listRow(0).findViewById(R.id.btn_calculation_history_delete_one);
        assertFalse(visible(deleteOne));

        click(R.id.btn_calculation_history_select);
        // Selecting rebuilds the rows, so the row view is fetched again.
        deleteOne = listRow(0).findViewById(R.id.btn_calculation_history_delete_one);
        assertTrue(visible(deleteOne));
        deleteOne.performClick();
        idle();
        assertEquals(1, rows());
        // The newer row was row 0, so the older one remains.
        assertEquals("1 + 1  =", row(0, "calculation"));
        assertTrue(played(R.raw.sound_btn_delete_one));

        click(R.id.btn_calculation_history_select);
        assertFalse(visible(listRow(0).findViewById(R.id.btn_calculation_history_delete_one)));
    }

    @Test
    public void deleteOneRemovesEveryRowOfTheSameDate() {
        insert("1 + 1  =", "2", "2026.01.01 10:00:00");
        // Same date on both rows: delete-one removes every row with that date.
        insert("2 + 2  =", "4", "2026.01.01 10:00:00");
        click(R.id.main_display_history);
        click(R.id.btn_calculation_history_select);
        listRow(1).findViewById(R.id.btn_calculation_history_delete_one).performClick();
        idle();
        assertEquals(0, rows());
        assertEquals(0, activity.calculationHistoryAdapter.getCount());
    }

    @Test
    public void deleteAllAsksAndOnlyOkEmptiesTheHistory() {
        type("2+3=");
        click(R.id.main_display_history);
        click(R.id.btn_calculation_history_delete_all);
        assertTrue(activity.deleteHistoryDialolg.isShowing());
        assertEquals(string(R.string.history_delete_all_message), text(activity.deleteHistoryDialolg.deleteCheckDialogMessage));
        // Cancel closes the dialog and leaves the history as it was.
        activity.deleteHistoryDialolg.deleteCheckDialogCancel.performClick();
        assertFalse(activity.deleteHistoryDialolg.isShowing());
        assertEquals(1, rows());

        click(R.id.btn_calculation_history_delete_all);
        activity.deleteHistoryDialolg.deleteCheckDialogOk.performClick();
        idle();
        assertEquals(0, rows());
        assertEquals(0, activity.calculationHistoryAdapter.getCount());
        assertTrue(played(R.raw.sound_btn_delete_all));
        assertEquals(drawable("icon_history_delete_all_normal"), resourceOf(activity.btnCalculationHistoryDeleteAll));
    }

    @Test
    public void themeSettingsAndHistorySurviveARestart() {
        type("2+3=");
        activity.soundEffectIsOn = false;
        activity.touchVibrationIsOn = true;
        activity.percentageDirectCalculation = true;
        activity.seekBarProgressForSettingDialog = 4;
        activity.changeTheme("Fox");

        // start() here keeps the static helper, so the restarted activity reads the same database
        // and preferences.
        MainActivity restarted = start();
        assertEquals("Fox", restarted.selectedTheme);
        assertEquals(drawable("fox2"), resourceOf(restarted.animalBackground));
        assertFalse(restarted.soundEffectIsOn);
        assertTrue(restarted.touchVibrationIsOn);
        assertTrue(restarted.percentageDirectCalculation);
        assertEquals(4, restarted.seekBarProgressForSettingDialog);
        assertEquals(1, restarted.calculationHistoryList.size());
    }

    @Test
    public void helperUpgradeAndDowngradeRecreateTheTable() {
        type("2+3=");
        SqlConstruct.CalculatorDBHelper helper = MainActivity.calculatorDBHelper;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Both upgrade and downgrade drop the table and recreate it empty, whatever the version
        // numbers.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, rows());
        type("2+3=");
        helper.onDowngrade(db, 2, 1);
        assertEquals(0, rows());
        // After recreation, the table accepts new calculations again.
        type("2+3=");
        assertEquals(1, rows());
    }
}
