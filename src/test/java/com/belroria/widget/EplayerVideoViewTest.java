/*
 * Drives EplayerVideoView under Robolectric's ShadowVideoView, which records the video URI and a
 * playback state the tests read back. The play URL comes from the session singleton's infoData,
 * and clearPlayUrl resets it so the test without one sees null.
 */
package com.belroria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belroria.source.entity.SessionData.EplayerSessionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class EplayerVideoViewTest {
    private final EplayerVideoView view = new EplayerVideoView(RuntimeEnvironment.getApplication());
    private final ShadowVideoView shadow = shadowOf(view);

    @After
    public void clearPlayUrl() {
        EplayerSessionInfo.sharedSessionInfo().infoData.playUrl = null;
    }

    @Test
    public void playsTheSessionUrlThenPausesResumesAndStops() {
        EplayerSessionInfo.sharedSessionInfo().infoData.playUrl = "rtmp://127.0.0.1/live/room1";
        view.startPlayMedia();
        // startPlayMedia takes its URI from the session's playUrl.
        assertEquals("rtmp://127.0.0.1/live/room1", shadow.getVideoURIString());
        assertTrue(view.isPlaying());

        view.pausePlayMedia();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        view.resumePlayMedia();
        assertTrue(view.isPlaying());

        view.stopPlayMedia();
        assertEquals(ShadowVideoView.SUSPEND, shadow.getCurrentVideoState());
        // After stopPlayMedia the state is SUSPEND, and neither resumePlayMedia nor release
        // changes it.
        view.resumePlayMedia();
        view.release();
        assertEquals(ShadowVideoView.SUSPEND, shadow.getCurrentVideoState());
    }

    @Test
    public void withoutPlayUrlStaysStopped() {
        // With playUrl null nothing starts: the state stays STOP and isPlaying is false.
        view.startPlayMedia();
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
        assertFalse(view.isPlaying());
    }
}
