/*
 * Runs a live loop from the microphone to the speaker. Start builds an AudioRecord and an
 * AudioTrack, both at 32 kHz, 16-bit stereo, then starts a background thread that keeps reading
 * microphone chunks and writes them to the track while the echo flag is set. SetStateEcho,
 * SetVolume and SetPlaybackRate adjust that pipeline as it runs; the last two do nothing until
 * Start has created the track. Stop clears the loop flag, then stops and releases both objects.
 * The two volatile flags carry control from the block methods to the loop thread.
 */
package com.lorratec;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;

import java.nio.ByteBuffer;

@DesignerComponent(version = lorratec.VERSION,
        description = "A simple Mic Loop Echo",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://icons.example/lorratec/appyico.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.RECORD_AUDIO")

public class lorratec extends AndroidNonvisibleComponent implements Component {




    private static final String LOG_TAG = "lorratec";
    public static final int VERSION = 1;
    private ComponentContainer container;
    private Context context;
    private Activity activity;

    /**
     * Read by the loop thread on every pass and written from the block methods, so volatile makes
     * each change visible to that thread.
     */
    private volatile boolean mIsMicON = true;
    private volatile boolean mIsMicToSpeakerEnabled = false;

    private AudioRecord mRecorder;
    private int bufferSize;

    private AudioTrack mSpeaker;

    public lorratec(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
        Log.d("", "lorratec");
        // The cast throws ClassCastException unless the container's context is an Activity.
        activity = (Activity) context;
    }


    @SimpleFunction(description = "Enables Echo Extension, On Off")

    public void SetStateEcho(boolean state) {
        // Only flips the flag. Recording keeps running either way, and the next chunk the loop
        // reads follows the new value without a restart.
        mIsMicToSpeakerEnabled = state;
    }
    @SimpleFunction(description = "Sets Output Speaker, Volume")

    public void SetVolume(float value) {
                // The value is a percentage of the track's maximum volume. With a maximum of 1.0,
                // a value of 50 gives 1.0 * 50 / 100 = 0.5 on both channels.
                if (mSpeaker != null)
                        mSpeaker.setStereoVolume(mSpeaker.getMaxVolume() * value / 100, mSpeaker.getMaxVolume() * value / 100);
        }

    @SimpleFunction(description = "Sets Pitch Value")

    public void SetPlaybackRate(float playbackvalue)
    {
           // The factor scales the 32000 Hz base rate, so 1.5 gives 48000 and plays faster and
           // higher.
           if (mSpeaker != null)
                mSpeaker.setPlaybackRate((int) (32000 * playbackvalue));
    }


    @SimpleFunction(description = "NOT USED CODE REMOVED(Sets pitch, on off)")
    public void SetStatePitch(boolean state) {
    }


    @SimpleFunction(description = "Causes Error If Not Already Started")
    public void Stop()
    {
        stopRecord();
    }

    /**
     * Start must have run first so that both objects exist. Both are stopped and released.
     */
    private  void stopRecord() {
        // Cleared before the release calls, so the loop's while test fails on its next pass.
        mIsMicON = false;
        mRecorder.stop();
        mRecorder.release();
        mSpeaker.stop();
        mSpeaker.release();
    }


    @SimpleFunction(description = "Starts Echo")
    public void Start()
    {
        startEcho();
    }

    private void startEcho() {
        // The same size serves as the recorder buffer, the track buffer and the chunk read on each
        // pass.
        bufferSize = AudioRecord.getMinBufferSize(32000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 32000
                , AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        mSpeaker = new AudioTrack(AudioManager.STREAM_MUSIC, 32000,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT
                , bufferSize, AudioTrack.MODE_STREAM);

        mSpeaker.play();
        mRecorder.startRecording();
        // Reset to true because an earlier Stop leaves it false. It is set before the thread
        // starts, so the loop's first test passes.
        mIsMicON = true;


        // Loop the microphone input to the speaker while echo is enabled
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // AudioRecord.read(ByteBuffer, int) requires a direct buffer.
                ByteBuffer bytes = ByteBuffer.allocateDirect(bufferSize);
                byte[] chunk = new byte[bufferSize];
                while (mIsMicON) {
                    int bytesRead = mRecorder.read(bytes, bufferSize);
                    // read leaves the buffer position at 0, so get copies the whole buffer into
                    // chunk and moves the position to the end. Without the rewind, the next get
                    // would throw BufferUnderflowException.
                    bytes.get(chunk);
                    bytes.rewind();
                    if (mIsMicToSpeakerEnabled) {
                        // Only bytesRead bytes are written, so a short read does not replay stale
                        // bytes left in chunk from an earlier pass.
                        mSpeaker.write(chunk, 0, bytesRead);
                    }
                }
            }
        });
        // The thread is not stored anywhere and ends only when mIsMicON turns false.
        thread.start();
    }


}
