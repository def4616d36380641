/*
 * Shows a tabbed dialog over the calculator with three panels (theme picker, settings and
 * information) that swap visibility when their tab icons are tapped. The theme choice flows from
 * the wheel into selectedTheme. A confirm button then passes it through themeOk into MainActivity:
 * a free change stores a 15-minute cooldown in the shared preferences, while the reward button
 * routes the change through a rewarded ad. The settings switches write straight into MainActivity
 * as they flip, but the decimal-place slider only builds format patterns that settingOk applies on
 * confirm. A Handler loop redraws the cooldown countdown on the free button until it reaches zero
 * or the dialog stops.
 */
package com.dorvevik.app.calculator;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SelectThemeDialog extends Dialog {

    /**
     * Owning activity; the dialog reads its preferences, sound, ad and theme state and writes its
     * results back into the activity's fields.
     */
    MainActivity context;
    LinearLayout theme;
    LinearLayout information;

    ImageView btnSetting;
    ImageView btnTheme;
    ImageView btnInfo;
    ImageView btnPrivacy;

    WheelPicker themeSpinner;
    Button btnChangeTheme;
    Button btnChangeThemeByRewardAds;
    ImageView themeThumbnail;
    ArrayList<String> list;
    /**
     * Theme currently under the wheel, updated by the item-selected listener; it is compared with
     * context.selectedTheme to decide whether a change really happens.
     */
    String selectedTheme;

    RelativeLayout selectThemeDialogbackground;

    LinearLayout setting;
    TextView decimalPlaceText;
    SeekBar decimalPlaceSeekBar;
    Button btnSettingOk;

    Switch percentageCalculationSwitch; //퍼센트 단위 변경시 곧바로 결과값이 나오게 할 것인지 설정
    Switch touchVibrationSwitch;
    Switch soundEffectSwitch;

    /**
     * Epoch milliseconds; themeChangedTime is when the free theme change becomes available again,
     * read from the preferences key themeChangedTime with 0 when it was never stored.
     */
    long currentTime;
    long themeChangedTime;
    /**
     * Cleared by countingTime once the countdown reads 00:00, which ends the repaint loop below.
     */
    boolean isContinue = true;

    /**
     * Each message redraws the countdown and at once posts another with no delay, so the text
     * refreshes as fast as the main looper handles messages until isContinue turns false.
     */
    Handler btnChangeThemeSetTextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            btnChangeTheme.setText(countingTime());
            if (isContinue){
                btnChangeThemeSetTextHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Slider position, that is the number of decimal places; it is copied into
     * context.seekBarProgressForSettingDialog only when settingOk applies new formats.
     */
    int seekBarProgress;
    /**
     * Patterns built in onStopTrackingTouch: the first is plain, such as 0.###, and the second is
     * grouped, such as #,###.###. Both stay null until the slider is released once.
     */
    String decimalFormatText1;
    String decimalFormatText2;

    /**
     * Mirrors of the switch states; each listener also writes the same value into the activity.
     */
    boolean touchVibrationIsOn;
    boolean soundEffectIsOn;
    boolean percentageDirectCalculation;

    public SelectThemeDialog(MainActivity context, ArrayList<String> list, int seekBarProgress,
                             boolean percentageDirectCalculation, String selectedTheme) {
        // The translucent no-title theme, together with the dim settings in onCreate, lets the
        // activity show through a darkened backdrop.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.list = list;
        this.seekBarProgress = seekBarProgress;
        this.percentageDirectCalculation = percentageDirectCalculation;
        this.selectedTheme = selectedTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.8 darkens the activity behind the dialog to 80%.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.view_select_theme_dialog);

        theme = findViewById(R.id.theme);
        information = findViewById(R.id.information);

        btnSetting = findViewById(R.id.setting_btn);
        btnTheme = findViewById(R.id.theme_btn);
        btnInfo = findViewById(R.id.info_btn);
        btnPrivacy = findViewById(R.id.privacy_btn);

        themeSpinner = findViewById(R.id.theme_spinner);
        btnChangeTheme = findViewById(R.id.btn_change_theme);
        btnChangeThemeByRewardAds = findViewById(R.id.btn_change_theme_by_reward);
        // A stored value of 0 means no free change has been made yet, so the free button starts
        // out active.
        themeChangedTime = context.sp.getLong("themeChangedTime",0);
        currentTime = System.currentTimeMillis();
        // The colours only signal which path is open, and neither button is disabled. The free
        // button is gated by its text in its click listener, and the countdown loop starts only
        // while the cooldown is still running.
        if (currentTime >= themeChangedTime) {
            btnChangeTheme.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            btnChangeThemeByRewardAds.setBackgroundColor(context.getResources().getColor(R.color.colorDisabledButton));
            btnChangeTheme.setText(R.string.change_theme_default);
        }else{
            btnChangeTheme.setBackgroundColor(context.getResources().getColor(R.color.colorDisabledButton));
            btnChangeThemeByRewardAds.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            btnChangeThemeSetTextHandler.sendEmptyMessage(0);
        }
        themeThumbnail = findViewById(R.id.theme_thumbnail);
        // The drawable is looked up by name; for example, a theme Blue gives thumbnail_blue.
        // getIdentifier returns 0 when no such drawable exists.
        themeThumbnail.setImageResource(context.getResources().getIdentifier("thumbnail_" + context.selectedTheme.toLowerCase(), "drawable", context.getPackageName()));

        setting = findViewById(R.id.setting);
        decimalPlaceText = findViewById(R.id.decimal_place_text);

        // The label is built from the stored progress so it matches the slider; for example, 2
        // gives 100.##.
        decimalPlaceText.setText(seekBarTextChange(seekBarProgress));

        decimalPlaceSeekBar = findViewById(R.id.decimal_place_seekbar);
        decimalPlaceSeekBar.setProgress(seekBarProgress);

        btnSettingOk = findViewById(R.id.btn_setting_ok);

        percentageCalculationSwitch = findViewById(R.id.setting_percentage_switch);
        // The switches are checked before their listeners are attached below, so these initial
        // values trigger no sounds and no writes back to the activity.
        percentageCalculationSwitch.setChecked(percentageDirectCalculation);

        touchVibrationSwitch = findViewById(R.id.setting_touch_vibration);
        touchVibrationSwitch.setChecked(context.touchVibrationIsOn);

        soundEffectSwitch = findViewById(R.id.setting_sound_effect);
        soundEffectSwitch.setChecked(context.soundEffectIsOn);

        selectThemeDialogbackground = findViewById(R.id.select_theme_dialog_background);

        // The wheel shows five rows and is cyclic.
        themeSpinner.setData(list);
        themeSpinner.setVisibleItemCount(5);
        themeSpinner.setCyclic(true);
        themeSpinner.setSameWidth(false);
        themeSpinner.setCurved(true);
        themeSpinner.setIndicator(true);
        themeSpinner.setSelected(true);
        themeSpinner.setAtmospheric(true);
        // If selectedTheme is not in list, indexOf gives -1, and the list.get below then depends
        // on what the picker does with that position.
        themeSpinner.setSelectedItemPosition(list.indexOf(selectedTheme));
        // The position is set, then read back into selectedTheme on the next lines, so the field
        // holds the item the wheel itself reports.
        themeSpinner.setCurrentItemPosition(list.indexOf(selectedTheme));
        themeSpinner.setSelectedItemPosition(list.indexOf(selectedTheme));
        selectedTheme = list.get(themeSpinner.getCurrentItemPosition());
        // A selection only updates the pending theme; nothing is applied until a confirm button
        // calls themeOk.
        themeSpinner.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedTheme = list.get(position);
            }
        });

        themeSpinner.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // The thumbnail follows the wheel using the same thumbnail_ naming as the initial
                // image.
                themeThumbnail.setImageResource(context.getResources().getIdentifier("thumbnail_" + list.get(position).toLowerCase(), "drawable", context.getPackageName()));
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // Tapping outside dismisses without settingOk or themeOk, so slider changes are dropped,
        // but switch changes have already reached the activity.
        selectThemeDialogbackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnChangeTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only when its text is exactly OK; while the countdown shows
                // mm:ss, a tap does nothing. Settings are applied before the theme, so both take
                // effect in one tap.
                if (btnChangeTheme.getText().equals("OK")){
                    context.callSound("soundElse");
                    settingOk();
                    themeOk(false);
                    dismiss();
                }
            }
        });

        // The reward path runs whatever the cooldown state; themeOk(true) changes the theme only
        // from the ad's reward callback.
        btnChangeThemeByRewardAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.callSound("soundElse");
                settingOk();
                themeOk(true);
                dismiss();
            }
        });

        // Each tab handler hides the other two panels, resets their icons to the unselected image
        // and shows its own, so one panel is visible at a time.
        btnTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setting.setVisibility(View.GONE);
                btnSetting.setImageResource(R.mipmap.icon_setting);

                information.setVisibility(View.GONE);
                btnInfo.setImageResource(R.mipmap.icon_info);

                btnTheme.setImageResource(R.mipmap.icon_theme_selected);
                theme.setVisibility(View.VISIBLE);
                context.callSound("soundElse");
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                theme.setVisibility(View.GONE);
                btnTheme.setImageResource(R.mipmap.icon_theme);

                information.setVisibility(View.GONE);
                btnInfo.setImageResource(R.mipmap.icon_info);

                btnSetting.setImageResource(R.mipmap.icon_setting_selected);
                setting.setVisibility(View.VISIBLE);
                context.callSound("soundElse");
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                theme.setVisibility(View.GONE);
                setting.setVisibility(View.GONE);
                btnTheme.setImageResource(R.mipmap.icon_theme);
                btnSetting.setImageResource(R.mipmap.icon_setting);
                information.setVisibility(View.VISIBLE);
                btnInfo.setImageResource(R.mipmap.icon_info_selected);
                context.callSound("soundElse");
            }
        });

        // Opens the privacy page through whichever app handles a view intent for a web address.
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://calculator-app.example/privacy"));
                context.startActivity(browserIntent);
            }
        });

        decimalPlaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Live updates touch only the label and the stored progress; the format patterns
                // are derived once the thumb is released.
                decimalPlaceText.setText(seekBarTextChange(progress));
                seekBar.setProgress(progress);
                seekBarProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String zeroDecimal = "0";
                String dfDecimal = "#,###";
                // A label of 100 means zero decimals and gives the patterns 0 and #,###. Otherwise
                // the hashes after the dot are reused; for example, 100.### gives 0.### and
                // #,###.###.
                if (!decimalPlaceText.getText().equals("100")){
                    zeroDecimal = "0" + "." + ((String) decimalPlaceText.getText()).substring(
                            ((String) decimalPlaceText.getText()).indexOf(".") + 1);
                    dfDecimal = "#,###" + "." + ((String) decimalPlaceText.getText()).substring(
                            ((String) decimalPlaceText.getText()).indexOf(".") + 1);
                }
                decimalFormatText1 = zeroDecimal;
                decimalFormatText2 = dfDecimal;
            }
        });

        // Applies only the slider formats; this button ignores the wheel's theme choice.
        btnSettingOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.callSound("soundElse");
                settingOk();
                dismiss();
            }
        });

        touchVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Written to the activity immediately, so the change holds even if the dialog is
                // closed from the background; the click sound is requested after the new value is
                // set.
                touchVibrationIsOn = b;
                context.touchVibrationIsOn = b;
                context.callSound("soundElse");
            }
        });

        soundEffectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                soundEffectIsOn = b;
                context.soundEffectIsOn = b;
                context.callSound("soundElse");
            }
        });

        percentageCalculationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                percentageDirectCalculation = b;
                context.percentageDirectCalculation = b;
                context.callSound("soundElse");
            }
        });
    }

    /**
     * Builds the slider label as 100. followed by one # per decimal place, so 3 gives 100.###. For
     * 0 the trailing dot is cut off, giving 100, which onStopTrackingTouch treats as no decimals.
     */
    public String seekBarTextChange(int progress){
        String text = "100.";
        for (int i=0; i<progress; i++){
            text += "#";
        }
        if (progress == 0){
            text = text.substring(0,text.indexOf("."));
        }
        return text;
    }

    /**
     * Does nothing until the slider has been released at least once, because the patterns are null
     * until then. After that, both DecimalFormats are rebuilt with the activity's formatSymbols
     * and the progress is saved for the next opening.
     */
    public void settingOk(){
        if (decimalFormatText1 != null && decimalFormatText2 != null){
            context.df = new DecimalFormat(decimalFormatText1, context.formatSymbols);
            context.df2 = new DecimalFormat(decimalFormatText2, context.formatSymbols);
            context.seekBarProgressForSettingDialog = seekBarProgress;
        }
    }

    /**
     * The reward path changes nothing when selectedTheme is null or equals the active theme. With
     * an ad loaded, the theme changes only in the reward callback when the amount is 1, and a new
     * ad is then requested; without one, a reload starts and a warning chosen by
     * rewardAdLoadFailedCode is shown. The free path stores a new cooldown only for a real change,
     * but it calls changeTheme every time.
     */
    public void themeOk(boolean isReward){
        if (isReward){
            if (selectedTheme != null){
                if (!context.selectedTheme.equals(selectedTheme)){
                    if (context.isRewardAdLoaded){
                        //광고를 끝까지 시청 후 테마 변경이 완료되었을 때만 context.changeTheme(selectedTheme);를 실행해주고 시청 광고 비활성화
                        context.rewardedAd.show(context, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                // Handle the reward.
                                if(rewardItem.getAmount() == 1){
                                    context.changeTheme(selectedTheme);
                                    context.rewardedAd = context.createAndLoadRewardedAd();
                                    Log.d("Tag","여기임");
                                }
                            }
                        });
                    }else{
                        context.rewardedAd = context.createAndLoadRewardedAd();
                        if (!context.rewardAdLoadFailedCode) {
                            context.openWarningDialog(R.string.rewardAdFailedToLoadCodeThree,null);
                        } else {
                            context.openWarningDialog(R.string.rewardAdFailedToLoadCodeElse,null);
                        }
                    }
                }
            }
        }else{
            if (selectedTheme != null) {
                if (!context.selectedTheme.equals(selectedTheme)) {
                    themeChangedTime = nextTimeForChangeTheme();
                    context.editor.putLong("themeChangedTime",themeChangedTime);
                    context.editor.commit();
                }
            }
            context.changeTheme(selectedTheme);
        }

    }

    /**
     * The cooldown is 900000 ms, which is 15 minutes from now.
     */
    public long nextTimeForChangeTheme(){
        return System.currentTimeMillis() + 900000;
    }

    /**
     * Returns the remaining cooldown as mm:ss; for example, 125000 ms gives 02:05. Integer
     * division truncates toward zero, so any remainder from -999 to 999 ms reads as 00:00. In that
     * case the method restores the free button's colours, stops the repaint loop and returns the
     * default label.
     */
    public String countingTime(){
        long timer = themeChangedTime - System.currentTimeMillis();
        String timeString = String.format("%02d:%02d", (timer / 1000) / 60, (timer / 1000) % 60);
        int minute = (int)(timer/1000)/60;
        int second = (int)(timer/1000)%60;
        if ((minute==0)&&(second==0)){
            btnChangeTheme.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            btnChangeThemeByRewardAds.setBackgroundColor(context.getResources().getColor(R.color.colorDisabledButton));
            isContinue = false;
            return context.getString(R.string.change_theme_default);
        }else{
            return timeString;
        }
    }

    @Override
    protected void onStop() {
        // Every way of closing the dialog (background, OK, reward, settings OK, back) ends here,
        // so the countdown loop stops posting once the dialog is gone.
        btnChangeThemeSetTextHandler.removeMessages(0);
        super.onStop();
    }
}
