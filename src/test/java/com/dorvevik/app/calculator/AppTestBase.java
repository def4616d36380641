package com.dorvevik.app.calculator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches MainActivity as Android does and drives it through its own views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * KEYS character i presses KEY_IDS[i], so both must keep the same order and length. A
     * character not in KEYS gives index -1 and throws.
     */
    private static final String KEYS = "0123456789D.+-*/=%SC";
    private static final int[] KEY_IDS = {R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three,
            R.id.btn_four, R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine,
            R.id.btn_double_zero, R.id.btn_decimal_mark, R.id.btn_plus, R.id.btn_minus,
            R.id.btn_multiplication, R.id.btn_division, R.id.btn_equals, R.id.btn_percent,
            R.id.btn_plus_minus, R.id.btn_all_clear};

    MainActivity activity;

    @Before
    public void launch() {
        // The helper is static, as in one process; each test has a new app and database.
        MainActivity.calculatorDBHelper = null;
        activity = start();
    }

    static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, as a launch does.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses keys: digits, D for "00", ".", + - * / = %, S for ±, C for AC. */
    void type(String keys) {
        for (char key : keys.toCharArray()) {
            click(KEY_IDS[KEYS.indexOf(key)]);
        }
        // Idling once after all presses runs the tasks they posted.
        idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    String display() {
        return activity.mainDisplayTextView.getText().toString();
    }

    String fullLine() {
        // Whitespace runs are collapsed so comparisons ignore how operators are spaced.
        return activity.mainDisplayFullCalculation.getText().toString().replaceAll("\\s+", " ").trim();
    }

    /** The message of the warning dialog, once its handler has set it; null when none shows. */
    String warning() {
        // The dialog's message is set by a posted task, so queued tasks are run before reading it.
        idle();
        WarningDialog dialog = activity.warningDialog;
        return dialog != null && dialog.isShowing() ? dialog.dialogMessage.getText().toString() : null;
    }

    String string(int id) {
        return activity.getString(id);
    }

    static int resourceOf(android.widget.ImageView view) {
        // Comparing resource ids avoids depending on drawable instances.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    int drawable(String name) {
        // An unknown name gives 0.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    boolean played(int rawId) {
        return shadowOf(activity.soundManager.soundPool).wasResourcePlayed(rawId);
    }

    static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
