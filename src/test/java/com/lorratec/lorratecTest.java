/*
 * Robolectric tests of the lorratec echo component. A fake microphone feeds 40000 bytes through
 * ShadowAudioRecord, and a ShadowAudioTrack listener collects every byte written to any track. The
 * RecordingAudioTrack shadow captures native volume and rate calls. The tests check three things:
 * echo off drops the input, echo on plays it back unchanged, and Stop ends the loop thread. They
 * also check that volume and playback rate reach the track only once Start has made one.
 */
package com.lorratec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.google.appinventor.components.runtime.Form;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = lorratecTest.RecordingAudioTrack.class)
public class lorratecTest {
    /** Records the track's native volume and playback rate. */
    @Implements(AudioTrack.class)
    public static class RecordingAudioTrack extends ShadowAudioTrack {
        /**
         * Static because Robolectric creates the shadow instances itself; setUp nulls both so each
         * test starts from "never called".
         */
        static float[] volume;
        static Integer playbackRate;

        @Implementation
        protected void native_setVolume(float left, float right) {
            volume = new float[] {left, right};
        }

        @Implementation
        protected int native_set_playback_rate(int sampleRate) {
            playbackRate = sampleRate;
            // 0 is AudioTrack.SUCCESS.
            return 0;
        }
    }

    private final byte[] mic = new byte[40000];
    private final AtomicInteger micSent = new AtomicInteger();
    private final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
    private lorratec echo;

    @Before
    public void setUp() {
        // The first 20000 bytes are 7 and the rest stay 0, so the byte-for-byte comparison also
        // checks that order is kept.
        Arrays.fill(mic, 0, 20000, (byte) 7);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                // Gives at most what is left. For example, a 4096-byte read at position 38000 gets
                // 2000 bytes, and any later read gets 0.
                int count = Math.min(sizeInBytes, mic.length - micSent.get());
                buffer.put(mic, micSent.getAndAdd(count), count);
                return count;
            }
        });
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> speaker.write(data, 0, data.length));
        RecordingAudioTrack.volume = null;
        RecordingAudioTrack.playbackRate = null;
        // Each test gets a fresh Form activity as the component's container.
        echo = new lorratec(Robolectric.buildActivity(Form.class).setup().get());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 500 tries, about five seconds, then asserts once more so a
        // timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The threads running the echo loop. */
    private static long loops() {
        // Counts the live threads that have any frame of a class named after lorratec plus "$",
        // which covers its nested and anonymous classes but not lorratec itself.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith("com.lorratec.lorratec$"))).count();
    }

    @Test
    public void echoOffDropsTheMicEchoOnPassesItAndStopEndsTheLoop() throws InterruptedException {
        echo.Start();
        waitFor(() -> micSent.get() == mic.length);
        echo.Stop();
        waitFor(() -> loops() == 0);
        // With echo off, the whole microphone buffer was read but nothing reached any track.
        assertEquals(0, speaker.size());

        // Rewinds the fake microphone so the second run reads all 40000 bytes again.
        micSent.set(0);
        echo.SetStateEcho(true);
        echo.Start();
        waitFor(() -> speaker.size() == mic.length);
        assertArrayEquals(mic, speaker.toByteArray());
        // Only one loop thread exists, although Start was called for the second time on this
        // component.
        assertEquals(1, loops());
        echo.Stop();
        waitFor(() -> loops() == 0);
    }

    @Test
    public void volumeAndPlaybackRateReachTheTrackAfterStart() {
        echo.SetVolume(50);
        echo.SetPlaybackRate(1.5f);
        // Before Start there is no track, so neither setting reaches the native calls.
        assertNull(RecordingAudioTrack.volume);
        assertNull(RecordingAudioTrack.playbackRate);

        echo.Start();
        echo.SetVolume(50);
        echo.SetPlaybackRate(1.5f);
        // Volume 50 arrives as 0.5 on both channels, and a rate of 1.5 arrives as the sample rate
        // 48000.
        assertArrayEquals(new float[] {0.5f, 0.5f}, RecordingAudioTrack.volume, 0.001f);
        assertEquals((Integer) 48000, RecordingAudioTrack.playbackRate);
        echo.Stop();
    }
}
