package com.dorvevik.app.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity as Android launches the manifest's launcher activity and saves
 * the first screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void opensOnTheDefaultThemeWithTheGuide() throws Exception {
        MainActivity.calculatorDBHelper = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("BrownBear", activity.selectedTheme);
        assertEquals(activity.getResources().getIdentifier("brownbear2", "drawable", activity.getPackageName()),
                shadowOf(activity.animalBackground.getDrawable()).getCreatedFromResId());
        assertEquals("0", ((TextView) activity.findViewById(R.id.main_display)).getText().toString());
        assertTrue(activity.calculationHistoryList.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
