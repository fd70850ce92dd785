/*
 * Extends the ijkplayer VideoView to fill whatever size its parent offers and to wrap playback
 * controls: start plays the URL from the shared session info, and the others pause, resume or
 * suspend.
 */
package com.belroria.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.belroria.source.common.util.LogUtil;
import com.belroria.source.common.util.StringUtils;
import com.belroria.source.entity.SessionData.EplayerSessionInfo;

import tv.danmaku.ijk.media.widget.VideoView;

public class EplayerVideoView extends VideoView {

    public EplayerVideoView(Context context) {
        super(context);
    }

    public EplayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EplayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize returns the spec's size for EXACTLY and AT_MOST and
        // 0 for UNSPECIFIED, so the video's aspect ratio plays no part.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        LogUtil.d("EplayerVideoView onMeasure:", "width:" + width + ";height:" + height);
    }

    public void startPlayMedia() {
        // Stopped before the source is switched; if the session URL isn't valid, the view stays
        // stopped.
        stopPlayback();
        String liveURL = EplayerSessionInfo.sharedSessionInfo().infoData.getPlayUrl();
        if (StringUtils.isValid(liveURL)) {
            setVideoURI(Uri.parse(liveURL));
            start();
        }
    }

    public void stopPlayMedia() {
        // Like release, this only suspends the player, so the two behave the same.
        suspend();
    }

    public void pausePlayMedia() {
        // Guarded so pause is called only while playing, and start only while not playing.
        if (isPlaying()) {
            pause();
        }
    }

    public void resumePlayMedia() {
        if (!isPlaying()) {
            start();
        }
    }

    public void release() {
        suspend();
    }

}
