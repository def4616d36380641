/*
 * Runs a themed four-function calculator screen with a saved calculation history. onCreate reads
 * settings from shared preferences, builds the number formats, starts a rewarded-ad load, opens
 * the history database and reads its rows, then calls changeTheme, which inflates the theme's
 * layout and has loadContentView bind every view and click listener. Typing builds the entry
 * string memory1. Each operator or = press makes operatorClicked fold memory1 into the running
 * result memory2, using the operation code left by the previous press. An = press can insert the
 * calculation line and result into the calculator_history table, after which the list is reloaded
 * and a handler refreshes the adapter.
 */
package com.dorvevik.app.calculator;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * Rewarded-ad state: the load callback sets isRewardAdLoaded and rewardedAd when a load
     * finishes, and clears both when one fails.
     */
    AdRequest adRequest;
    boolean isRewardAdLoaded;
    String rewardAdUnitID;
    RewardedAd rewardedAd;

    boolean rewardAdLoadFailedCode;
    RewardedAdLoadCallback adLoadCallback;




    /**
     * Read from the dontSeeGuide preference; when true, checkOpenGuideDialog still creates the
     * guide dialog but does not show it.
     */
    boolean dontSeeGuideAnymore;
    GuideDialog guideDialog;

    Vibrator vibrator;
    SoundManager soundManager;
    /**
     * Both are loaded from preferences in onCreate and written back on every changeTheme call.
     */
    boolean touchVibrationIsOn, soundEffectIsOn;

    boolean remainedForChangeTheme;
    String selectedTheme;
    /**
     * Theme names in display order. Lowercased with a "theme_" prefix, a name must match a layout;
     * lowercased with "1" or "2" appended, it must match the drawables that blinkingEye shows.
     */
    ArrayList<String> themeList;
    SelectThemeDialog selectThemeDialog;
    WarningDialog warningDialog;
    DeleteHistoryDialolg deleteHistoryDialolg;
    /**
     * The editor is kept for the life of the activity and committed at the end of changeTheme.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    boolean blink = true;
    /**
     * df formats stored values without grouping so Double.parseDouble can read them back. df2
     * formats the display with thousands separators. df3 only groups the integer part while a
     * decimal is being typed. df and df2 round to the configured decimal places.
     */
    DecimalFormat df, df2, df3;
    // Every format writes the "." and "," that the parsing and comma stripping expect, whatever
    // the device's locale.
    DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.US);
    /**
     * memory1 is the number being typed and memory2 the running result, both kept without grouping
     * commas. memoryMainDisplayFullCalculation accumulates the upper calculation line from display
     * text, commas included.
     */
    String memory1, memory2, memoryMainDisplayFullCalculation;
    /**
     * operation holds the tag of the last computing operator press and is applied by the next
     * operator or = press. It starts at 0 and resets to 0, and 0 adds memory1 to memory2.
     * seekBarProgressForSettingDialog is the number of decimal places allowed, default 2.
     */
    int operation, lastOperation, seekBarProgressForSettingDialog = 2;
    /**
     * lastClickedButtonIsNumber gates computation in operatorClicked.
     * isLastClickedButtonIsOperationEqual decides whether the calculation line shows a trailing
     * "=". percentageDirectCalculation makes % finish the calculation at once.
     */
    boolean lastClickedButtonIsNumber, isLastClickedButtonIsOperationEqual, percentageDirectCalculation = false;


    TextView mainDisplayTextView, mainDisplayFullCalculation;
    Button btnPlusMinus, btnPercent, btnDecimalMark, btnAllClear, btnDivision, btnMultiplication,
            btnMinus, btnPlus, btnEquals,
            btnZero, btnOne, btnTwo, btnThree,
            btnFour, btnFive, btnSix, btnSeven,
            btnEight, btnNine, btnDoubleZero;
    ImageView animalBackground, backspace, btnCalculationHistory, btnCalculationHistoryDeleteAll, btnCalculationHistoryDeleteOneShow;
    ImageButton btnCalculationHistoryLayoutClose;

    LinearLayout calculationHistoryLayout;
    Animation animationOpenHistoryLayout, animationCloseHistoryLayout;
    ListView calculationHistoryListview;
    /**
     * History rows as maps, rebuilt as a new list by getCalculatorDBdata; the adapter has to be
     * handed each new list through setDBList.
     */
    ArrayList<Map<String, Object>> calculationHistoryList;
    CalculationHistoryAdapter calculationHistoryAdapter;

    /**
     * Static, so one helper built on the application context is shared by every instance of this
     * activity.
     */
    public static SqlConstruct.CalculatorDBHelper calculatorDBHelper;
    /**
     * Opened once in onCreate and used for every history query and insert.
     */
    SQLiteDatabase db;
    Cursor cursor;
    SimpleDateFormat dateFormat;

    /**
     * Track whether the history panel is open and whether per-row delete buttons are shown. The
     * open, close, show and hide methods each flip one of these, so the toggles call them only
     * from the matching state.
     */
    Boolean isCalculationHistoryLayoutOpened = false, isCalculationHistoryDeleteOneIconShowed = false;

    // 핸들러 - 계산 히스토리 리스트 새로고침
    @SuppressLint("HandlerLeak")
    Handler refreshHistoryListHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Log.e("테스트", "진입함");
            // getCalculatorDBdata replaces calculationHistoryList with a new object, so the
            // adapter gets the new reference before it is told to redraw.
            calculationHistoryAdapter.setDBList(calculationHistoryList);
            calculationHistoryAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Order matters here. The editor and the formats must exist before changeTheme, which commits
     * settings and binds listeners that format numbers. The history list and its adapter must also
     * exist before it, because loadContentView attaches the adapter to the list view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All settings live in the "myTheme" preferences file. Defaults below: BrownBear theme, 2
        // decimal places, vibration off, sound on, percentage mode off, guide shown.
        sp = getSharedPreferences("myTheme", MODE_PRIVATE);
        editor = sp.edit();

        selectedTheme = sp.getString("selectedTheme", "BrownBear");
        // Sets both the rounding of df and df2 and how many digits may be typed after the point.
        seekBarProgressForSettingDialog = sp.getInt("decimalPlace", 2);
        touchVibrationIsOn = sp.getBoolean("touchVibrationIsOn", false);
        soundEffectIsOn = sp.getBoolean("soundEffectIsOn", true);
        percentageDirectCalculation = sp.getBoolean("percentageDC", false);

        dontSeeGuideAnymore = sp.getBoolean("dontSeeGuide", false);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        df = new DecimalFormat(createDecimalFormat1(seekBarProgressForSettingDialog), formatSymbols);
        df2 = new DecimalFormat(createDecimalFormat2(seekBarProgressForSettingDialog), formatSymbols);
        // Fixed to at least one and at most five fraction digits, whatever the setting; only the
        // integer part of its output is used.
        df3 = new DecimalFormat("###,##0.0####", formatSymbols);

        // 애드몹 세팅 및 로드
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });

        rewardAdUnitID ="YOUR_REWARDED_AD_UNIT_ID";
        // The callback only records the outcome. The ad loads asynchronously, so rewardedAd stays
        // null until onAdLoaded runs.
        adLoadCallback = new RewardedAdLoadCallback()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError adError)
            {
                super.onAdFailedToLoad(adError);
                isRewardAdLoaded = false;
                rewardAdLoadFailedCode = false;
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd r_rewardedAd)
            {
                super.onAdLoaded(r_rewardedAd);
                isRewardAdLoaded = true;
                rewardedAd = r_rewardedAd;
            }
        };

        // Nothing waits for this load; its result arrives later through adLoadCallback.
        RewardedAd.load(this, rewardAdUnitID, new AdRequest.Builder().build(), adLoadCallback);

        // 계산 히스토리 DB 생성 및 로드
        if (calculatorDBHelper == null) {
            calculatorDBHelper = new SqlConstruct.CalculatorDBHelper(getApplicationContext());
        }
        db = calculatorDBHelper.getReadableDatabase();
        // Looks in sqlite_master for the calculator_history table. When no row comes back, the
        // helper creates the table on this connection before any history query runs.
        cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name ='calculator_history'", null);
        cursor.moveToFirst();

        if (cursor.getCount() < 1) {
            calculatorDBHelper.onCreate(db);
        }
        cursor.close();

        // Must run before the adapter is built, because it creates calculationHistoryList.
        getCalculatorDBdata();

        calculationHistoryAdapter = new CalculationHistoryAdapter(this, R.layout.view_calculation_history_adapter, calculationHistoryList);

        soundManager = new SoundManager(this);

        // Inflates the saved theme's layout and binds all views; none of the calculator's views
        // exist before this call.
        changeTheme(selectedTheme);

        // Shows the guide on every launch until the dontSeeGuide preference is true.
        checkOpenGuideDialog();
    }

    /**
     * Binds views from the current layout and attaches every listener. It runs again on each theme
     * change, so it also resets the three memory strings, while operation and the click flags keep
     * their values.
     */
    public void loadContentView() {
        // 요소 가져오기
        animalBackground = findViewById(R.id.animal_bg);

        mainDisplayTextView = findViewById(R.id.main_display);

        btnAllClear = findViewById(R.id.btn_all_clear);
        btnPlusMinus = findViewById(R.id.btn_plus_minus);
        btnPercent = findViewById(R.id.btn_percent);
        btnDivision = findViewById(R.id.btn_division);

        btnMultiplication = findViewById(R.id.btn_multiplication);
        btnMinus = findViewById(R.id.btn_minus);
        btnPlus = findViewById(R.id.btn_plus);
        btnEquals = findViewById(R.id.btn_equals);

        btnDecimalMark = findViewById(R.id.btn_decimal_mark);
        btnZero = findViewById(R.id.btn_zero);
        btnOne = findViewById(R.id.btn_one);
        btnTwo = findViewById(R.id.btn_two);
        btnThree = findViewById(R.id.btn_three);

        btnFour = findViewById(R.id.btn_four);
        btnFive = findViewById(R.id.btn_five);
        btnSix = findViewById(R.id.btn_six);
        btnSeven = findViewById(R.id.btn_seven);
        btnEight = findViewById(R.id.btn_eight);
        btnNine = findViewById(R.id.btn_nine);
        btnDoubleZero = findViewById(R.id.btn_double_zero);

        backspace = findViewById(R.id.main_display_backspace);
        // Hidden until showBackspace reveals it after a typed digit; the display itself is the tap
        // target for deleting.
        backspace.setVisibility(View.INVISIBLE);
        mainDisplayFullCalculation = findViewById(R.id.main_display_full_calculation);
        btnCalculationHistory = findViewById(R.id.main_display_history);
        calculationHistoryLayout = findViewById(R.id.calculation_history_layout);
        calculationHistoryListview = findViewById(R.id.calculation_history_list_view);
        calculationHistoryListview.setAdapter(calculationHistoryAdapter);
        btnCalculationHistoryLayoutClose = findViewById(R.id.btn_calculation_history_close);
        btnCalculationHistoryDeleteAll = findViewById(R.id.btn_calculation_history_delete_all);
        btnCalculationHistoryDeleteOneShow = findViewById(R.id.btn_calculation_history_select);



        memory1 = "";
        memory2 = "";
        memoryMainDisplayFullCalculation = "";

        // Caps the display at 19 characters; resizeDisplayNumber already clears the calculator
        // above 17.
        mainDisplayTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});

        // all clear
        btnAllClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blinkingEye(v);
                callSound("soundElse");
                callVibration();
                allClearCalculator();
            }
        });

        // Tapping the display deletes the last typed character of memory1, e.g. "123" becomes
        // "12". It does nothing when memory1 is empty or "0".
        mainDisplayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!memory1.equals("0") && !memory1.equals("") && memory1 != null) {
                    callVibration();
                    callSound("soundElse");
                    // A single remaining digit, with or without its "-", becomes "0" instead of an
                    // empty or "-" string, which would not parse.
                    if (memory1.replace("-", "").length() != 1) {
                        memory1 = memory1.substring(0, memory1.length() - 1);
                    } else {
                        memory1 = "0";
                    }
                    mainDisplayTextView.setText(df2.format(Double.parseDouble(memory1)));
                    resizeDisplayNumber((String) mainDisplayTextView.getText());
                    showBackspace(memory1);
                }
            }
        });

        // 모든 숫자 클릭 리스너
        Button[] numButton = {btnZero, btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnDoubleZero};
        // Each button appends its own label, so the double-zero key adds two characters at once.
        // Input stops once memory1 reaches 13 characters, counting any "-" and the point.
        for (int i = 0; i < numButton.length; i++) {
            numButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    blinkingEye(v);
                    callVibration();
                    callSound("soundElse");
                    if (memory1.length() < 13) {
                        memory1 = memory1 + ((Button) v).getText().toString();

                        // With a point, the fraction is shown as typed rather than reformatted, so
                        // trailing zeros such as "1.50" stay visible. A digit past the
                        // decimal-place setting is dropped and a warning names the limit, e.g.
                        // with 2 places "1.234" goes back to "1.23".
                        if (memory1.indexOf(".") > 0) {
                            if ((memory1.length() - (memory1.indexOf(".") + 1)) > seekBarProgressForSettingDialog) {
                                memory1 = memory1.substring(0, memory1.length() - 1);
                                openWarningDialog(R.string.setting_decimal, " : " + seekBarProgressForSettingDialog);
                            }

                            // df3 supplies the grouped integer part: "1234.5" formats as
                            // "1,234.5", and its part before the point, "1,234", is joined with
                            // the typed ".5".
                            String temp = df3.format(Double.parseDouble(memory1));
                            Log.e("asldhgkls", temp);
                            String decimalPart = memory1.substring(memory1.indexOf("."));
                            String intPart = temp.substring(0, temp.indexOf("."));

                            mainDisplayTextView.setText(intPart + decimalPart);

                        } else {
                            // Without a point, df2 adds grouping and drops leading zeros, e.g.
                            // "01234" shows as "1,234".
                            mainDisplayTextView.setText(df2.format(Double.parseDouble(memory1)));
                        }

                        resizeDisplayNumber((String) mainDisplayTextView.getText());
                        // Tells the next operator press that there is a new operand to compute
                        // with.
                        lastClickedButtonIsNumber = true;
                        showBackspace(memory1);
                    }
                }
            });
        }

        // 모든 "+, -, *, /" 클릭 리스너
        Button[] operationButton = {btnPlus, btnMinus, btnMultiplication, btnDivision};
        for (int i = 0; i < operationButton.length; i++) {
            operationButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    blinkingEye(v);
                    callVibration();
                    callSound("soundElse");
                    // The operand and operator symbol go onto the calculation line only after a
                    // number or =, and only while memory1 holds an entry.
                    if ((lastClickedButtonIsNumber || isLastClickedButtonIsOperationEqual) && !memory1.equals("")) {
                        inputCalculationToMainDisplay(mainDisplayTextView.getText() + " " + ((Button) v).getText().toString());
                    }
                    operatorClicked(v);
                    showBackspace(memory1);
                }
            });
        }

        //"=" 를 눌렀을 시
        btnEquals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blinkingEye(v);
                callVibration();
                callSound("soundEqual");
                // Only a freshly typed number is added to the calculation line. The flag is set
                // first so that inputCalculationToMainDisplay shows " =" while memory1 still holds
                // that number.
                if (lastClickedButtonIsNumber) {
                    isLastClickedButtonIsOperationEqual = true;
                    inputCalculationToMainDisplay((String) mainDisplayTextView.getText());
                }
                operatorClicked(v);
                showBackspace(memory1);
                // operatorClicked clears this flag, so it is set again here for the next key
                // press.
                isLastClickedButtonIsOperationEqual = true;
                // History is saved on every = press. saveCalculationToHistory skips empty text and
                // the bare "0 =" case.
                saveCalculationToHistory();
            }
        });

        // % 버튼 클릭 리스너
        btnPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blinkingEye(v);
                callVibration();
                callSound("soundElse");
                // With a running result, % takes that percentage of the display value, e.g.
                // memory2 "200" and display "10" give 200 / 100 × 10 = 20. With none, it divides
                // the display by 100, e.g. "50" gives 0.5. df rounds the result to the
                // decimal-place setting.
                if (!memory2.equals("")) {
                    memory2 = memory2.replace(",", "");
                    memory1 = df.format((Double.parseDouble(memory2) / 100) * Double.parseDouble(((String) mainDisplayTextView.getText()).replace(",", "")));
                } else {
                    memory1 = df.format(Double.parseDouble(((String) mainDisplayTextView.getText()).replace(",", "")) / 100);
                }

                mainDisplayTextView.setText(df2.format(Double.parseDouble(memory1)));

                // In direct mode, the result is written to the calculation line and the = logic
                // runs immediately. operatorClicked computes there only if the last key was a
                // number.
                if (percentageDirectCalculation) {
                    inputCalculationToMainDisplay((String) mainDisplayTextView.getText());
                    operatorClicked(btnEquals);
                }

                resizeDisplayNumber((String) mainDisplayTextView.getText());
                showBackspace(memory1);
            }
        });

        //'소수점 찍기', '음수 만들기' 버튼 클릭 리스너
        btnDecimalMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blinkingEye(v);
                callVibration();
                callSound("soundElse");
                // Adds a point only when the display has none. For example, "1,234" gives memory1
                // "1234." and shows "1,234."; the point is appended after formatting because df2
                // would drop it.
                if (((String) mainDisplayTextView.getText()).indexOf(".") < 0) {
                    memory1 = mainDisplayTextView.getText() + ".";
                    memory1 = memory1.replace(",", "");
                    mainDisplayTextView.setText(df2.format(Double.parseDouble(memory1)) + ".");
                    resizeDisplayNumber((String) mainDisplayTextView.getText());
                }
            }
        });
        btnPlusMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blinkingEye(v);
                callVibration();
                callSound("soundElse");

                // Toggles a leading "-" on the display text, e.g. "1,234" becomes memory1 "-1234"
                // and shows as "-1,234". memory1 is rebuilt from whatever the display shows,
                // including a computed result.
                if (((String) mainDisplayTextView.getText()).indexOf("-") < 0) {
                    memory1 = "-" + mainDisplayTextView.getText();
                } else {
                    memory1 = ((String) mainDisplayTextView.getText()).substring(1);
                }
                memory1 = memory1.replace(",", "");
                mainDisplayTextView.setText(df2.format(Double.parseDouble(memory1)));
                resizeDisplayNumber((String) mainDisplayTextView.getText());
            }
        });

        // Built only once, because loadContentView runs again on each theme change.
        if (themeList == null) {
            themeList = new ArrayList<>();
            themeList.add("StarryNight");
            themeList.add("PolarBear");
            themeList.add("BrownBear");
            themeList.add("Panda");
            themeList.add("Raccoon");
            themeList.add("Frog");
            themeList.add("Seal");
            themeList.add("Meerkat");
            themeList.add("Cat");
            themeList.add("Schnauzer");

            themeList.add("UnderTheSea");
            themeList.add("Gibbon");
            themeList.add("Pug");
            themeList.add("Llama");
            themeList.add("Turtle");
            themeList.add("Hippo");
            themeList.add("Gorilla");
            themeList.add("Camel");
            themeList.add("GrayCat");
            themeList.add("TabbyCat");
            themeList.add("CalicoCat");
            themeList.add("Elephant");
            themeList.add("Fox");

            themeList.add("Halloween");
            themeList.add("Christmas");



        }

        // Tapping the character picture closes the history panel if it is open, then opens the
        // theme and settings dialog with the current values.
        animalBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCalculationHistoryLayoutOpened) {
                    closeCalculationHistoryLayout();
                }
                selectThemeDialog = new SelectThemeDialog(MainActivity.this, themeList, seekBarProgressForSettingDialog, percentageDirectCalculation, selectedTheme);
                selectThemeDialog.show();
            }
        });

        btnCalculationHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAndCloseCalculationHistoryLayout();
                callSound("soundElse");
            }
        });

        btnCalculationHistoryDeleteOneShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAndHideDeleteHistoryOneIcon();
                callSound("soundElse");
            }
        });

        btnCalculationHistoryLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAndCloseCalculationHistoryLayout();
                callSound("soundElse");
            }
        });

        // Switches the icon to its pressed image before showing the confirmation dialog, which is
        // created once and reused.
        btnCalculationHistoryDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnCalculationHistoryDeleteAll.setImageResource(R.drawable.icon_history_delete_all_pressed);
                if (deleteHistoryDialolg == null) {
                    deleteHistoryDialolg = new DeleteHistoryDialolg(MainActivity.this);
                }
                deleteHistoryDialolg.show();
            }
        });


    }

    /**
     * Applies the pending operation to memory2 and memory1, then stores the pressed button's tag
     * as the next operation. Example: after typing 12 with operation 0, pressing + gives memory2 =
     * 0 + 12 = "12", clears memory1 and keeps the + button's tag. Typing 3 and pressing = then
     * applies that stored operation to 12 and 3. When operation is 100, nothing is computed: the
     * tag is stored and a typed memory1 moves into memory2.
     */
    public void operatorClicked(View v) {
        try {
            if (operation == 100) {
                operation = Integer.parseInt((String) v.getTag());
                if (lastClickedButtonIsNumber) {
                    memory2 = memory1;
                }
                memory1 = "";

                memoryMainDisplayFullCalculation = "";

                if (isLastClickedButtonIsOperationEqual) {
                    if (((Button) v).getText().toString().equals("=")) {
                        inputCalculationToMainDisplay(mainDisplayTextView.getText().toString());
                    } else if (!memory2.equals("") && memory1.equals("")) {
                        inputCalculationToMainDisplay(mainDisplayTextView.getText() + " " + ((Button) v).getText().toString());
                    }
                } else {
                    if (!memory2.equals("") && memory1.equals("")) {
                        inputCalculationToMainDisplay(mainDisplayTextView.getText() + " " + ((Button) v).getText().toString());
                    }
                }
            } else if (lastClickedButtonIsNumber) {
                // An empty running result counts as 0, so the first press computes 0 plus memory1
                // under operation 0.
                if (memory2.equals("")) {
                    memory2 = "0";
                }

                switch (operation) {
                    case 0:
                        memory2 = df.format(Double.parseDouble(memory2) + Double.parseDouble(memory1));
                        break;
                    case 1:
                        Log.e("계산기", " + 연산");
                        memory2 = df.format(Double.parseDouble(memory2) + Double.parseDouble(memory1));
                        break;
                    case 2:
                        Log.e("계산기", " - 연산");
                        memory2 = df.format(Double.parseDouble(memory2) - Double.parseDouble(memory1));
                        break;

                    case 3:
                        Log.e("계산기", " * 연산");
                        memory2 = df.format(Double.parseDouble(memory2) * Double.parseDouble(memory1));
                        break;

                    case 4:
                        Log.e("계산기", " / 연산");
                        // A zero divisor sets the running result to "0" and shows a warning
                        // instead of dividing.
                        if (Double.parseDouble(memory1) != 0) {
                            memory2 = df.format(Double.parseDouble(memory2) / Double.parseDouble(memory1));
                        } else {
                            memory2 = "0";
                            openWarningDialog(R.string.cant_divide_by_zero, null);
                        }
                        break;
                }

                memory1 = "";
                // The display shows the result with grouping, while memory2 keeps df's plain form
                // for the next parse.
                mainDisplayTextView.setText(df2.format(Double.parseDouble(memory2)));

                operation = Integer.parseInt((String) v.getTag());

                resizeDisplayNumber((String) mainDisplayTextView.getText());
            }
            // Both flags are cleared after every call, including calls that computed nothing.
            lastClickedButtonIsNumber = false;
            isLastClickedButtonIsOperationEqual = false;

        } catch (NumberFormatException | StringIndexOutOfBoundsException | OutOfMemoryError e) {
            openWarningDialog(R.string.exeption, null);
            allClearCalculator();
        }
    }

    /**
     * Plays the view's click sound and shows the theme's first frame, then the second frame 200 ms
     * later. For "BrownBear" the drawables are brownbear1 and brownbear2.
     */
    public void blinkingEye(final View v) {

        v.playSoundEffect(SoundEffectConstants.CLICK);

        int resID = getResources().getIdentifier(selectedTheme.toLowerCase() + "1", "drawable", getPackageName());
        animalBackground.setImageResource(resID);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int resID2 = getResources().getIdentifier(selectedTheme.toLowerCase() + "2", "drawable", getPackageName());
                animalBackground.setImageResource(resID2);
            }
        }, 200);
    }

    public void resizeDisplayNumber(String displayNumber) {
        // More than 11 characters switches to the smaller 40dp font. More than 17 characters
        // clears everything and shows a warning. This runs after every display update, so an
        // overflowing result such as a large product resets the calculator.
        if (displayNumber.length() > 11) {
            if (displayNumber.length() > 17) {
                openWarningDialog(R.string.calculration_warning_message, null);
                allClearCalculator();
                return;
            } else {
                mainDisplayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            }
        } else {
            mainDisplayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        }

    }

    /**
     * Rebuilds the whole screen for a theme and saves every setting. The status bar gets one of
     * four theme colors or the default. The layout is then looked up by name, e.g. "Panda" becomes
     * theme_panda, and loadContentView rebinds all views to it. Setting fields changed before this
     * call are persisted by the commit at its end.
     */
    public void changeTheme(String resourceName) {
        selectedTheme = resourceName;

        // status bar 테마별 색 변경하기
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (resourceName.equals("StarryNight")) {
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorThemeNineStatusBar));
            }
            else if (resourceName.equals("UnderTheSea")) {
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorThemeElevenStatusBar));
            }

            else if (resourceName.equals("Halloween")) {
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorThemeHalloweenStatusBar));
            }

            else if (resourceName.equals("Christmas")) {
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorThemeChristmasStatusBar));
            }

            else {
                this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }

        resourceName = "theme_" + resourceName.toLowerCase();
        int resID = getResources().getIdentifier(resourceName, "layout", getPackageName());
        setContentView(resID);

        loadContentView();

        editor.putString("selectedTheme", selectedTheme);
        editor.putInt("decimalPlace", seekBarProgressForSettingDialog);
        editor.putBoolean("percentageDC", percentageDirectCalculation);
        editor.putBoolean("touchVibrationIsOn", touchVibrationIsOn);
        editor.putBoolean("soundEffectIsOn", soundEffectIsOn);
        // commit writes synchronously, so the preferences are on disk when this method returns.
        editor.commit();
    }

    /**
     * Builds the ungrouped pattern for df: 2 gives "0.##", and 0 gives "0." cut back to "0", so no
     * point is ever written.
     */
    public String createDecimalFormat1(int decimalNum) {
        String tempStr = "0.";

        for (int i = 0; i < decimalNum; i++) {
            tempStr += "#";
        }

        if (decimalNum == 0) {
            tempStr = tempStr.substring(0, tempStr.indexOf("."));
        }

        return tempStr;
    }

    /**
     * Grouped pattern for df2: 2 gives "#,###.##", and 0 gives "#,###".
     */
    public String createDecimalFormat2(int decimalNum) {
        String tempStr = "#,###.";

        for (int i = 0; i < decimalNum; i++) {
            tempStr += "#";
        }

        if (decimalNum == 0) {
            tempStr = tempStr.substring(0, tempStr.indexOf("."));
        }

        return tempStr;
    }


    /**
     * The icon shows only when the last key was a number and memory1 holds something other than ""
     * or "0". The parameter shadows the field of the same name.
     */
    public void showBackspace(String memory1) {
        if (lastClickedButtonIsNumber) {
            if (!memory1.equals("0") && !memory1.equals("") && memory1 != null) {
                backspace.setVisibility(View.VISIBLE);
            } else {
                backspace.setVisibility(View.INVISIBLE);
            }
        } else {
            backspace.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reuses one dialog and sets its text from a string resource with the optional text appended,
     * e.g. the decimal-place warning plus " : 2".
     */
    public void openWarningDialog(int stringResourceID, String optinalMessage) {
        if (warningDialog == null) {
            warningDialog = new WarningDialog(this);

        }

        if (optinalMessage != null) {
            warningDialog.setDialogMessage(getResources().getString(stringResourceID) + optinalMessage);
        } else {
            warningDialog.setDialogMessage(getResources().getString(stringResourceID));
        }

        warningDialog.show();
    }

    /**
     * Returns to the starting state: empty memories, operation 0 so the next operator adds to 0,
     * display "0" at the large 60dp size, and an empty calculation line.
     */
    public void allClearCalculator() {
        memory1 = "";
        memory2 = "";
        memoryMainDisplayFullCalculation = "";

        operation = 0;
        lastClickedButtonIsNumber = false;
        isLastClickedButtonIsOperationEqual = false;

        mainDisplayTextView.setText("0");
        mainDisplayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        mainDisplayFullCalculation.setText("");

        showBackspace(memory1);
    }

    /**
     * Vibrates for 100 ms, only when vibration is enabled.
     */
    public void callVibration() {
        if (touchVibrationIsOn) {
            vibrator.vibrate(100);
        }
    }

    /**
     * Plays a named sound only when sound is enabled, creating the sound manager first if it is
     * missing.
     */
    public void callSound(String soundName) {
        if (soundEffectIsOn) {

            if (soundManager == null) {
                soundManager = new SoundManager(this);
            }

            soundManager.playSound(soundName);
        }
    }


    /**
     * Creates the guide dialog on every call path, but shows it only while the dontSeeGuide
     * preference is false.
     */
    public void checkOpenGuideDialog() {
        if (guideDialog == null) {
            guideDialog = new GuideDialog(this);
        }

        if (!dontSeeGuideAnymore) {
            guideDialog.show();
        }
    }

    /**
     * Starts a new rewarded-ad load with a fresh callback. The load finishes later, so the
     * returned value is whatever rewardedAd held when the call began, not the ad requested here.
     */
    public RewardedAd createAndLoadRewardedAd() {
        adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                isRewardAdLoaded = false;
                rewardAdLoadFailedCode = false;
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd r_rewardedAd) {
                super.onAdLoaded(r_rewardedAd);
                isRewardAdLoaded = true;
                rewardedAd = r_rewardedAd;
            }
        };

        RewardedAd.load(this, rewardAdUnitID, new AdRequest.Builder().build(), adLoadCallback);

        return rewardedAd;
    }

    /**
     * Loads both panel animations on first use, then opens or closes the panel according to the
     * open flag.
     */
    public void openAndCloseCalculationHistoryLayout() {

        if (animationOpenHistoryLayout == null || animationCloseHistoryLayout == null) {
            animationOpenHistoryLayout = AnimationUtils.loadAnimation(this, R.anim.animation_history_layout_open);
            animationCloseHistoryLayout = AnimationUtils.loadAnimation(this, R.anim.animation_history_layout_close);
        }


        if (isCalculationHistoryLayoutOpened) {
            closeCalculationHistoryLayout();
        } else {
            openCalculationHistoryLayout();
        }
    }

    /**
     * Switches the history icon to its pressed image, makes the panel visible and plays the open
     * animation.
     */
    public void openCalculationHistoryLayout() {
        btnCalculationHistory.setImageResource(R.drawable.icon_history_pressed);
        isCalculationHistoryLayoutOpened = !isCalculationHistoryLayoutOpened;
        calculationHistoryLayout.setVisibility(View.VISIBLE);
        calculationHistoryLayout.startAnimation(animationOpenHistoryLayout);
    }

    /**
     * Hides the per-row delete buttons first so the panel reopens without them, then starts the
     * close animation on the view as it is set to GONE.
     */
    public void closeCalculationHistoryLayout() {
        if (isCalculationHistoryDeleteOneIconShowed) {
            hideCalculationHistoryDeleteOneIcon();
        }

        btnCalculationHistory.setImageResource(R.drawable.icon_history_normal);
        isCalculationHistoryLayoutOpened = !isCalculationHistoryLayoutOpened;
        calculationHistoryLayout.startAnimation(animationCloseHistoryLayout);
        calculationHistoryLayout.setVisibility(View.GONE);


    }

    /**
     * Toggles the per-row delete buttons according to their flag.
     */
    public void showAndHideDeleteHistoryOneIcon() {
        if (isCalculationHistoryDeleteOneIconShowed) {
            hideCalculationHistoryDeleteOneIcon();
        } else {
            showCalculationHistoryDeleteOneIcon();
        }
    }

    /**
     * Turns on the delete buttons in the adapter and reattaches the adapter to the list view so
     * that every row is redrawn.
     */
    public void showCalculationHistoryDeleteOneIcon() {
        btnCalculationHistoryDeleteOneShow.setImageResource(R.drawable.icon_history_select_pressed);
        isCalculationHistoryDeleteOneIconShowed = !isCalculationHistoryDeleteOneIconShowed;

        calculationHistoryAdapter.setBtnDeleteOneShow(true);
        calculationHistoryListview.setAdapter(calculationHistoryAdapter);
        calculationHistoryAdapter.notifyDataSetChanged();
    }

    public void hideCalculationHistoryDeleteOneIcon() {
        btnCalculationHistoryDeleteOneShow.setImageResource(R.drawable.icon_history_select_normal);
        isCalculationHistoryDeleteOneIconShowed = !isCalculationHistoryDeleteOneIconShowed;

        calculationHistoryAdapter.setBtnDeleteOneShow(false);
        calculationHistoryListview.setAdapter(calculationHistoryAdapter);
        calculationHistoryAdapter.notifyDataSetChanged();
    }
    
    /**
     * Appends text and a space to the calculation line. After = with a typed number still in
     * memory1, " =" is shown but not stored. For example, "12 +" then "3" shows "12 + 3  =", while
     * the stored text stays "12 + 3 ".
     */
    public void inputCalculationToMainDisplay(String str) {
        memoryMainDisplayFullCalculation += str + " ";

        if (isLastClickedButtonIsOperationEqual) {
            if (memory1.equals("")) {
                mainDisplayFullCalculation.setText(memoryMainDisplayFullCalculation);
            } else {
                mainDisplayFullCalculation.setText(memoryMainDisplayFullCalculation + " =");
            }
        }
        else {
            mainDisplayFullCalculation.setText(memoryMainDisplayFullCalculation);
        }
    }

    /**
     * Stores the calculation line and the displayed result with the current time, then reloads the
     * list.
     */
    public void saveCalculationToHistory() {
        String calculation = (String) mainDisplayFullCalculation.getText();
        String resultValue = (String) mainDisplayTextView.getText();

        // Empty calculations and a plain "0 =", however it is spaced, are not stored, so pressing
        // = on a cleared calculator adds no rows.
        if (calculation != null && !calculation.replace(" ", "").equals("0=") && !calculation.equals("")) {
            ContentValues values = new ContentValues();
            values.put("calculation", calculation);
            values.put("result_value", resultValue);

            if (dateFormat == null) {
                // Created once and reused for every insert; this constructor formats with the
                // device's default locale.
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            }

            values.put("date_of_calculate", dateFormat.format(System.currentTimeMillis())); // 일시
            db.insert("calculator_history", null, values);

            refreshHistoryList();
        }
    }

    /**
     * Reads every history row, using the projection and sort order from SqlConstruct, into a new
     * list with one map per row keyed indexOfHistory, calculation, resultValue and
     * dateOfCalculate. An empty table gives an empty list. The local cursor shadows the field of
     * the same name.
     */
    public void getCalculatorDBdata() {
        Cursor cursor = db.query("calculator_history", SqlConstruct.SqlEntry.PROJECTION, null, null, null, null, SqlConstruct.SqlEntry.sortOrder);
        cursor.moveToFirst();

        Map<String, Object> data;

        calculationHistoryList = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            data = new HashMap<>();
            data.put("indexOfHistory", cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            data.put("calculation", cursor.getString(cursor.getColumnIndexOrThrow("calculation")));
            data.put("resultValue", cursor.getString(cursor.getColumnIndexOrThrow("result_value")));
            data.put("dateOfCalculate", cursor.getString(cursor.getColumnIndexOrThrow("date_of_calculate")));
            cursor.moveToNext();
            calculationHistoryList.add(data);
        }
        cursor.close();
    }

    // 히스토리 리스트 새로고침
    public void refreshHistoryList() {
        // Reloads from the database first, then queues a message so the handler passes the new
        // list to the adapter on the thread that created the handler.
        getCalculatorDBdata();
        refreshHistoryListHandler.sendEmptyMessage(0);
    }
}
