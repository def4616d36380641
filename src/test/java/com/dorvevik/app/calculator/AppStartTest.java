package com.dorvevik.app.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity as Android launches the manifest's launcher activity and saves
 * the first screen as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void opensOnTheDefaultThemeWithTheGuide() throws Exception {
        assertEquals("BrownBear", activity.selectedTheme);
        assertEquals(drawable("brownbear2"), resourceOf(activity.animalBackground));
        assertEquals("0", display());
        assertTrue(activity.calculationHistoryList.isEmpty());
        // On a fresh start, no guide choice has been saved yet, so the guide dialog shows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes the decor draw real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target directory does not exist
        // there, the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
