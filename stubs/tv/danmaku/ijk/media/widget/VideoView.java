/*
 * Stand-in for the ijkplayer VideoView, whose native player cannot run here: it is
 * android.widget.VideoView with the three constructors that EplayerVideoView calls.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
