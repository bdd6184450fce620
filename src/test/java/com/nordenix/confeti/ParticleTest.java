/*
 * Robolectric tests of ParticleCreator and ParticleProperties that judge each setting by the
 * pixels it draws. The content view is drawn into a bitmap, and the box around its non-transparent
 * pixels is read back. setUp places a 40 by 20 emitter view whose centre is (160, 110). Time moves
 * only when the main looper is idled, which also advances SystemClock. Most checks go through
 * oneShot: it fires a single particle with a 960 ms life, measures it at 480 ms of age, and then
 * cancels the system.
 */
package com.nordenix.confeti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Form;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Each job read off what the screen shows; the image is a 12 pixel square. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticleTest {
    private static final String IMAGE = "example/confetti.png";
    private Form form;
    private ParticleCreator creator;
    private ParticleProperties properties;
    private AndroidViewComponent emitter;

    @Before
    public void setUp() {
        form = Robolectric.buildActivity(Form.class).setup().get();
        // Margins 140 and 100 with a 40 by 20 size put the emitter's centre at (160, 110).
        FrameLayout.LayoutParams bounds = new FrameLayout.LayoutParams(40, 20);
        bounds.leftMargin = 140;
        bounds.topMargin = 100;
        emitter = new AndroidViewComponent(new View(form));
        form.setContentView(emitter.getView(), bounds);
        // Runs the pending layout so the emitter has its size and place before any particle
        // measures it.
        idle(0);
        creator = new ParticleCreator(form);
        properties = new ParticleProperties(form);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** {left, top, right, bottom, highest alpha} of what is drawn, or null. */
    private int[] shown() {
        View content = form.findViewById(android.R.id.content);
        Bitmap screen = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(screen));
        // The box starts inverted, so the first visible pixel sets all four sides. A highest alpha
        // still 0 means nothing was drawn, and the method gives null.
        int[] area = {screen.getWidth(), screen.getHeight(), 0, 0, 0};
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                int alpha = Color.alpha(screen.getPixel(x, y));
                if (alpha > 0) {
                    area = new int[] {Math.min(area[0], x), Math.min(area[1], y), Math.max(area[2], x), Math.max(area[3], y),
                            Math.max(area[4], alpha)};
                }
            }
        }
        return area[4] == 0 ? null : area;
    }

    /** {x, y, width, alpha} of one particle 480 ms after it is shot from the emitter's centre (160, 110). */
    private float[] oneShot(Consumer<ParticleCreator> settings) {
        creator.CreateParticles(IMAGE, 10, 960);
        settings.accept(creator);
        long born = SystemClock.uptimeMillis();
        properties.OneShotEmit(creator, emitter, 1);
        idle(16); // the overlay's first layout moves Robolectric's clock on by more
        idle(born + 480 - SystemClock.uptimeMillis());
        int[] area = shown();
        properties.CancelAll(creator);
        // Sides are inclusive pixel indices. For example, left 202 and right 213 give centre (202
        // + 213 + 1) / 2 = 208 and width 12.
        return new float[] {(area[0] + area[2] + 1) / 2f, (area[1] + area[3] + 1) / 2f, area[2] - area[0] + 1, area[4]};
    }

    @Test
    public void motionSettingsMoveTurnAndScaleTheParticle() {
        // x = 160 + 0.1 × 480 = 208. Downward acceleration gives y = 110 − 0.05 × 480 + 0.0002 ×
        // 480² / 2 = 110 − 24 + 23.04, about 109.
        assertArrayEquals(new float[] {208, 109, 12, 255}, oneShot(p -> {
            properties.SetSpeedByComponentsRange(p, 0.1f, 0.1f, -0.05f, -0.05f);
            properties.SetAcceleration(p, 0.0002f, 90);
        }), 1);
        // Turned by 45 degrees, the square is 17 pixels wide.
        assertArrayEquals(new float[] {160, 158, 17, 255}, oneShot(p -> {
            // Speed 0.1 at 90 degrees moves it straight down by 48, from y 110 to 158.
            properties.SetSpeedModuleAndAngleRange(p, 0.1f, 0.1f, 90, 90);
            properties.SetInitialRotationRange(p, 45, 45);
        }), 1);
        // The direction is random, so only the distance 0.1 × 480 = 48 is checked. 93.75 degrees
        // per second for 0.48 s turns it 45 degrees, which gives width 17.
        float[] anyWay = oneShot(p -> {
            properties.SetSpeedRange(p, 0.1f, 0.1f);
            properties.SetRotationSpeed(p, 93.75f);
        });
        assertEquals(48, Math.hypot(anyWay[0] - 160, anyWay[1] - 110), 1);
        assertEquals(17, anyWay[2], 1);
        // Scale 2 makes the square 24 wide, and turned 45 degrees that is about 24 × 1.414 = 33.9.
        assertEquals(33, oneShot(p -> {
            properties.SetScaleRange(p, 2, 2);
            properties.SetRotationSpeedRange(p, 93.75f, 93.75f);
        })[2], 2);
    }

    @Test
    public void fadingAndModifiersStackAndKeepTheirStartAndEnd() {
        // A fade over the whole 960 ms life is halfway at 480 ms: 255 × 0.5 = 127.5.
        assertEquals(128, oneShot(p -> properties.SetFadeOut(p, 960))[3], 2);
        // The two identical fades multiply: 127.5 × 127.5 / 255, about 64.
        assertEquals(64, oneShot(p -> {
            properties.AlphaModifer(p, 255, 0, 0, 960);
            properties.AlphaModifer(p, 255, 0, 0, 960);
        })[3], 2);
        // Before the modifier's start at 500 ms its initial value 100 holds.
        assertEquals(100, oneShot(p -> properties.AlphaModifer(p, 100, 0, 500, 900))[3], 1);
        // Halfway from 1 to 3 is scale 2, so 12 × 2 = 24.
        assertEquals(24, oneShot(p -> properties.ScaleModifier(p, 1, 3, 0, 960))[2], 1);
        // Past the end at 400 ms the final scale 3 holds, so 12 × 3 = 36.
        assertEquals(36, oneShot(p -> properties.ScaleModifier(p, 1, 3, 100, 400))[2], 1);
    }

    @Test
    public void emissionFromAComponentStartsAtItsCentreWithNoMoreParticlesThanTheLimit() {
        creator.CreateParticles(IMAGE, 100, 5000);
        properties.ContinousUnlimitEmit(creator, emitter, 10);
        idle(2000);
        // With no speed set, every particle stays on the centre. A 12-pixel image centred on (160,
        // 110) spans 154 to 165 and 104 to 115.
        assertArrayEquals(new int[] {154, 104, 165, 115, 255}, shown());
        properties.CancelAll(creator);

        creator.CreateParticles(IMAGE, 1, 5000);
        properties.SetSpeedByComponentsRange(creator, 0.05f, 0.05f, 0, 0);
        properties.ContinousLimitedEmit(creator, emitter, 10, 300);
        idle(2000);
        // Only the first shows, born at about 100 ms.
        int[] area = shown();
        assertEquals(12, area[2] - area[0] + 1);
        // At 10 a second the first birth falls at 100 ms. The limit of 1 blocks the others, and by
        // 2000 ms it has moved 0.05 × 1900 = 95 pixels right.
        assertEquals(154 + 95, area[0], 2);
    }

    @Test
    public void gravityEmitsAlongThatSideOfTheComponent() {
        // {gravity, left, top, right, bottom}: from 6 pixels before the side to 5 after it.
        int[][] sides = {{properties._GravityTop(), 134, 94, 185, 105}, {properties._GravityRight(), 174, 94, 185, 125}};
        // Top gravity spreads births over y 100 and x 140 to 180, and right gravity over x 180 and
        // y 100 to 120. The 12-pixel image then widens each span to the listed box.
        for (int[] side : sides) {
            creator.CreateParticles(IMAGE, 300, 5000);
            // The top side uses the unlimited call and the right side the limited one, so both
            // gravity emitters are checked.
            if (side == sides[0]) {
                properties.ContinousUnlimitGravityEmit(creator, emitter, side[0], 200);
            } else {
                properties.ContinousLimitedGravityEmit(creator, emitter, side[0], 200, 5000);
            }
            idle(1000);
            int[] area = shown();
            properties.CancelAll(creator);
            for (int i = 0; i < 4; i++) {
                assertEquals(side[i + 1], area[i], 3);
            }
        }
    }

    @Test
    public void emissionFromAPointMovesWithUpdateEmitXYAndLimitedEmissionEnds() {
        creator.CreateParticles(IMAGE, 100, 300);
        properties.ContinousLimitedEmitFromXY(creator, 50, 60, 10, 1000);
        idle(480);
        // The point (50, 60) with the 12-pixel image gives the box 44 to 55 and 54 to 65.
        assertArrayEquals(new int[] {44, 54, 55, 65, 255}, shown());
        properties.UpdateEmitXY(creator, 250, 300);
        idle(480);
        // Only the new point shows, because every particle born at the old point is now at least
        // 480 ms old, past its 300 ms life.
        assertArrayEquals(new int[] {244, 294, 255, 305, 255}, shown());
        idle(800);
        // Emission ended at 1000 ms, so by 1760 ms even the last particles are past 300 ms.
        assertNull(shown());
    }

    @Test
    public void aMissingImageDrawsNothing() {
        creator.CreateParticles("target/missing.png", 10, 1000);
        properties.ContinousUnlimitEmitFromXY(creator, 50, 60, 10);
        idle(480);
        // The test expects no exception to reach it and nothing to be drawn.
        assertNull(shown());
    }

    @Test
    public void stopEmittingLetsLiveParticlesFinishAndCancelAllTakesThemOff() {
        // Both calls come before any CreateParticles and must not throw.
        properties.StopEmitting(creator);
        properties.CancelAll(creator);

        creator.CreateParticles(IMAGE, 100, 1000);
        properties.SetSpeedByComponentsRange(creator, 0.1f, 0.1f, 0, 0);
        properties.ContinousUnlimitEmitFromXY(creator, 50, 60, 10);
        idle(480);
        properties.StopEmitting(creator);
        idle(320);
        // None is younger than 320 ms, or within 32 pixels of the emit point.
        assertTrue(shown()[0] >= 50 + 32 - 6);
        idle(1000);
        // The life is 1000 ms, and the last births were at 480 ms, so at 1800 ms none is left.
        assertNull(shown());

        properties.ContinousUnlimitEmitFromXY(creator, 50, 60, 10);
        idle(480);
        assertNotNull(shown());
        properties.CancelAll(creator);
        // CancelAll takes the particles off at once, with no idling needed.
        assertNull(shown());
    }
}
