// Stand-in for ExoMedia's VideoView (not served): hands playback on to android.widget.VideoView.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.Player;

public class VideoView extends android.widget.VideoView {
    private int repeatMode = Player.REPEAT_MODE_OFF;
    private boolean releaseOnDetachFromWindow = true;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setReleaseOnDetachFromWindow(boolean release) {
        releaseOnDetachFromWindow = release;
    }

    /** This stand-in draws no preview over the surface. */
    public void setPreviewImage(Uri uri) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The stub turns on looping only for REPEAT_MODE_ONE, and only when playback is
                // prepared. ExoPlayer's REPEAT_MODE_ALL also repeats, but here it plays once.
                mp.setLooping(repeatMode == Player.REPEAT_MODE_ONE);
                listener.onPrepared();
            }
        });
    }

    public void reset() {
        stopPlayback();
    }

    public void release() {
        stopPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (releaseOnDetachFromWindow) {
            stopPlayback();
        }
        super.onDetachedFromWindow();
    }
}
