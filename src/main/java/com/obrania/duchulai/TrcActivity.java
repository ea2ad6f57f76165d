/*
 * Test screen with three buttons. One decodes text from an image file off the main thread and
 * shows it, switching between two files on each tap. Another builds a 48 kHz mono 16-bit streaming
 * AudioTrack and starts it, and the third has an empty handler. At most one AudioTrack is held,
 * because the old one is released before a new one is made and again in onDestroy.
 */
package com.obrania.duchulai;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.shouzhong.scanner.ScannerUtils;
import com.shouzhong.scanner.ScannerView;

public class TrcActivity extends MActivity {
    /*AudioTrack的参数*/
    private static final int SAMPLE_RATE_INHZ = 48000;  //音频采样率。音频编码的采样率越高，声音的还原度越好，文件大小也越大。
    private static final int mChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; //单声道
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;  //PCM位宽
    private int mMinBufferSize;  //即buffer size
    AudioTrack audioTrack;

    public ScannerView scannerView;

    /**
     * Name of the file decoded last; because it starts at "/a.jpg", the first tap decodes "/b.jpg"
     * and the second "/a.jpg".
     */
    public String bb="/a.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trc);

        ((Button) findViewById(R.id.saomiao)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBtn2(view);
            }
        });
        ((Button) findViewById(R.id.play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playFromAudioTrack2();

            }
        });
        ((Button) findViewById(R.id.play2)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


            }
        });
    }

    int minBufferSize;
    private void playFromAudioTrack2() {
        // Smallest buffer in bytes the platform accepts for this rate, channel and encoding; it is
        // used as the track's whole buffer.
        minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_INHZ, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Releasing the previous track first means repeated taps do not pile up native audio
        // resources.
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_INHZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        // A track that failed to initialize is released and dropped, so audioTrack stays null
        // rather than holding an unusable instance.
        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            Toast.makeText(this, "AudioTrack初始化失败！", Toast.LENGTH_SHORT).show();
            audioTrack.release();
            audioTrack = null;
            return;
        }
        audioTrack.play();
    }

    @Override
    protected void onDestroy() {
        // Releases the track when the activity goes away, whether or not playback was ever
        // started.
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        super.onDestroy();
    }

    public void onClickBtn2(View v) {
        // Decoding runs off the UI thread. The result is posted back because views may only be
        // touched on the main thread.
        // Each tap alternates between a.jpg and b.jpg in the app's external "image"
        // directory.
        if (bb.equals("/a.jpg")){
            bb="/b.jpg";
        }else{
            bb="/a.jpg";
        }
        // Copied into a final local so the worker reads the name chosen for this tap, even if a
        // later tap changes bb before it runs.
        final String file = bb;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path is the app's external "image" directory plus the name, for example
                // ".../image/b.jpg" on the first tap.
                final String text = ScannerUtils.decodeText(getExternalFilesDir("image").getAbsolutePath()+file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findTextView(R.id.result).setText("result="+text);
                    }
                });
            }
        }).start();
    }
}
