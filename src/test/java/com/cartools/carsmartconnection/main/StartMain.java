/*
 * Launches MainActivity from the app's own launch intent, lets it settle, renders its window at
 * 480 by 800 into a PNG and prints the file's path.
 */
package com.cartools.carsmartconnection.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: MainActivity launched as the launcher would, left on its main
 * screen, drawn into target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @Test
    public void start() throws Exception {
        // This gives null if no activity in the package is declared for the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cartools.carsmartconnection");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // setup only takes the activity to resumed; tasks it posted to the paused main looper run
        // only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The output folder comes from the app.buildDir property, or else target under the working
        // directory; FileOutputStream throws if that folder does not exist.
        File out = new File(System.getProperty("app.buildDir", "target"), "main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // compress returns false when encoding fails, and that fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("Main screen: " + out.getAbsolutePath());
    }
}
