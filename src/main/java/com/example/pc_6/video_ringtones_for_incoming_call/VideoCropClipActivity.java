/*
 * onCreate reads the video's duration and rotation with MediaMetadataRetriever and gives both
 * SeekBars that many whole seconds. Done checks the range and runs cut on a background thread. cut
 * remuxes the same videoUri with MediaExtractor and MediaMuxer into a timestamped file, writing
 * the stored rotation back as the orientation hint. On success it opens PreviewSetActivity with
 * the new path and finishes; on failure it shows a toast and stays.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Constant;
import com.example.pc_6.video_ringtones_for_incoming_call.VideoCropClip.PurePlayerViewX.PurePlayerView;

import java.io.File;
import java.nio.ByteBuffer;

/** Plays the picked video (EXTRA_VIDEO_PATH) and cuts the chosen [start, end] seconds into app storage. */
public class VideoCropClipActivity extends AppCompatActivity {
    public PurePlayerView player;
    public SeekBar sbStart, sbEnd;
    public TextView tvStart, tvEnd;
    /**
     * The same string is handed to the player, and the parsed URI is used again by the retriever
     * in onCreate and the extractor in cut.
     */
    public Uri videoUri;
    /**
     * Degrees from the metadata; 0 when the tag is missing or the retrieval failed.
     */
    public int rotation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop_clip);
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.crop_video);
        findViewById(R.id.ivoption).setVisibility(View.GONE);
        String path = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        videoUri = Uri.parse(path);
        player = findViewById(R.id.player);
        player.onStart();
        player.setVideoPath(path);
        tvStart = findViewById(R.id.tvStart);
        tvEnd = findViewById(R.id.tvEnd);
        sbStart = findViewById(R.id.sbStart);
        sbEnd = findViewById(R.id.sbEnd);
        // If reading the metadata fails, this stays 0, so both bars get a maximum of 0 and every
        // Done shows the invalid-range toast.
        int seconds = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, videoUri);
            // Rounded up, so the end can reach the video's last part second.
            seconds = (int) ((Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) + 999) / 1000);
            String degrees = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = degrees == null ? 0 : Integer.parseInt(degrees);
            retriever.release();
        } catch (Exception e) {
            Log.e(Constant.TAG, "duration: " + e);
        }
        // Both bars share one listener that ignores which bar moved and rewrites both labels.
        SeekBar.OnSeekBarChangeListener show = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvStart.setText(getString(R.string.crop_start) + ": " + sbStart.getProgress() + " s");
                tvEnd.setText(getString(R.string.crop_end) + ": " + sbEnd.getProgress() + " s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbStart.setOnSeekBarChangeListener(show);
        sbEnd.setOnSeekBarChangeListener(show);
        // The start bar keeps its default of 0 and the end bar is set to the maximum, so the first
        // range is the whole video.
        sbStart.setMax(seconds);
        sbEnd.setMax(seconds);
        sbEnd.setProgress(seconds);
        // setProgress only notifies on a change, so for a 0-second video the labels would
        // otherwise never be filled in.
        show.onProgressChanged(sbEnd, seconds, false);

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The long multiplier avoids int overflow: 2200 s is 2,200,000,000 µs, which is
                // more than Integer.MAX_VALUE.
                final long startUs = sbStart.getProgress() * 1000000L;
                final long endUs = sbEnd.getProgress() * 1000000L;
                // The bars move independently, so the start can pass the end; an empty range
                // (start equal to end) is rejected too.
                if (endUs <= startUs) {
                    Toast.makeText(VideoCropClipActivity.this, R.string.crop_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // cut reads and writes the whole clip, so it runs off the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        // The millisecond timestamp gives each cut its own file name in
                        // app-private storage.
                        final File out = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".mp4");
                        final boolean cut = cut(startUs, endUs, out);
                        // Toasts and starting an activity must happen on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!cut) {
                                    Toast.makeText(VideoCropClipActivity.this, R.string.crop_failed, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent(VideoCropClipActivity.this, PreviewSetActivity.class);
                                intent.putExtra("checkCropVideo", true);
                                intent.putExtra("CropVideoPath", out.getAbsolutePath());
                                startActivity(intent);
                                // Finishing takes this screen off the back stack once the preview
                                // is shown.
                                finish();
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /** Copies the samples from the sync frame at or before startUs up to endUs, without re-encoding. */
    public boolean cut(long startUs, long endUs, File out) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(this, videoUri, null);
            MediaMuxer muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to its muxer track index. Every track is selected,
            // so audio and video are both copied.
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                extractor.selectTrack(i);
                // MediaMuxer only accepts addTrack and setOrientationHint before start.
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            muxer.setOrientationHint(rotation);
            muxer.start();
            // Copying begins at the sync frame at or before startUs, so the clip can start early.
            // With sync frames at 4 s and 6 s, a 5 s start copies from 4 s.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // A single 1 MiB heap buffer is cleared and reused for each sample.
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Timestamp of the first copied sample; -1 until one is read.
            long first = -1;
            while (true) {
                buffer.clear();
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // A negative size means every selected track is exhausted. Samples arrive
                // interleaved, so copying ends at the first sample of any track that lies past
                // endUs.
                if (info.size < 0 || time > endUs) {
                    break;
                }
                if (first < 0) {
                    first = time;
                }
                // Rebases the output to start at 0: if the first sample is at 4,000,000 µs, one at
                // 4,500,000 is written at 500,000.
                info.presentationTimeUs = time - first;
                // The extractor's sync flag becomes the codec key-frame flag, which is how the
                // muxer marks sync samples.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // getSampleTrackIndex gives the extractor's index, which tracks converts to the
                // muxer's.
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop finishes the MP4 file; an exception from any earlier step, or from stop, lands
            // in the catch and returns false.
            muxer.stop();
            muxer.release();
            return true;
        } catch (Exception e) {
            Log.e(Constant.TAG, "cut: " + e);
            return false;
        } finally {
            // The extractor is released on success and on failure alike.
            extractor.release();
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * Player pause, resume and release follow the activity lifecycle, so playback stops while the
     * screen is hidden.
     */
    @Override
    public void onPause() {
        player.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.onResume();
    }

    @Override
    public void onDestroy() {
        player.onDestroy();
        super.onDestroy();
    }
}
