/*
 * Robolectric test that starts Screen1 and draws its whole window into a PNG so the screen can be
 * looked at.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Starts Screen1 and saves what it shows after a second. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screen1Launcher {
    @Test
    public void start() throws IOException {
        Screen1 screen1 = Robolectric.buildActivity(Screen1.class).setup().get();
        // Runs one second of queued main-looper work on Robolectric's clock, so the posted
        // particle frames have drawn before the capture.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View screen = screen1.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is absent.
        try (FileOutputStream out = new FileOutputStream("target/screen1.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen1 is shown in target/screen1.png");
    }
}
