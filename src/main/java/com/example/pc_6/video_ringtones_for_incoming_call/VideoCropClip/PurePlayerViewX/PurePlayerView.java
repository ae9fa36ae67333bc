/*
 * A MediaPlayer is joined to the child TextureView's Surface from whichever side becomes ready
 * last: the surface listener hands a new Surface to an existing player, and onStart hands an
 * existing Surface to a new player. open resets the player, sets a looping source and prepares
 * asynchronously. The prepared listener then starts playback unless a pause came first. The size
 * listener stores the video's dimensions and remeasures, so onMeasure can scale the texture, and
 * the centre gravity keeps an oversized texture centred and clipped by this frame. open creates
 * the player itself when none exists; onDestroy releases it.
 */
package com.example.pc_6.video_ringtones_for_incoming_call.VideoCropClip.PurePlayerViewX;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Plays one video looping on a TextureView. Resize mode 4 fills the view, cropping; any other
 * mode fits the width.
 */
public class PurePlayerView extends FrameLayout {
    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * videoWidth and videoHeight stay 0 until the player reports a size, and until then onMeasure
     * leaves the texture at match_parent.
     */
    private int resizeMode = 1, videoWidth, videoHeight;
    /**
     * prepared gates every start, pause and isPlaying call on the player. paused remembers an
     * onPause that arrived before preparation finished.
     */
    private boolean prepared, paused;

    public PurePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) {
                    // Detaching first stops the player from rendering into a Surface that is about
                    // to be released.
                    mediaPlayer.setSurface(null);
                }
                surface.release();
                surface = null;
                // True tells the TextureView that it may release the SurfaceTexture now.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** A file path, or a content or http URI. */
    public void setVideoPath(String path) {
        open(path, null);
    }

    /** An android.resource URI, or an asset path such as thumb/thumb1.mp4. */
    public void setRawVideoPath(String path, Context context) {
        open(path, context);
    }

    private void open(String path, Context context) {
        if (mediaPlayer == null) {
            onStart();
        }
        try {
            // reset returns the player to its idle state, so a second open on the same player can
            // set a new source. The old preparation no longer counts, hence prepared is cleared.
            mediaPlayer.reset();
            prepared = false;
            // Without a context, or for an android.resource URI, the path is parsed as a URI
            // against the view's own context. Otherwise it is an asset name, opened with its start
            // offset and length within the package.
            if (context == null || path.startsWith("android.resource:")) {
                mediaPlayer.setDataSource(getContext(), Uri.parse(path));
            } else {
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setResizeMode(int mode) {
        resizeMode = mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            float width = getMeasuredWidth(), height = getMeasuredHeight();
            // Example for a 1080x1920 view and a 1280x720 video. Mode 4 takes max(0.84375, 2.667)
            // = 2.667, giving a 3413x1920 texture whose sides are cut off. Any other mode takes
            // 0.84375, giving 1080x608 with bands above and below.
            float scale = resizeMode == 4 ? Math.max(width / videoWidth, height / videoHeight) : width / videoWidth;
            // Only the texture is remeasured; this frame keeps the size super.onMeasure gave it.
            textureView.measure(MeasureSpec.makeMeasureSpec(Math.round(videoWidth * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(videoHeight * scale), MeasureSpec.EXACTLY));
        }
    }

    public void onStart() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // A player that finishes preparing while paused stays prepared but stopped until
                // onResume starts it.
                if (!paused) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // requestLayout runs onMeasure again with the new video dimensions.
                requestLayout();
            }
        });
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void onPause() {
        paused = true;
        // prepared is false after onDestroy, so the short-circuit also keeps these calls off a
        // null player.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onResume() {
        paused = false;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // Clearing prepared keeps later onPause and onResume calls from touching the null
            // player; the next open makes a new one through onStart.
            prepared = false;
        }
    }
}
