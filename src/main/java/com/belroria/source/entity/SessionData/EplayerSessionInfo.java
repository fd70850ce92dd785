package com.belroria.source.entity.SessionData;

/**
 * The one session of the player: what it plays and what its board shows.
 */
public class EplayerSessionInfo {
    /**
     * Created with the class, so every caller shares this one instance.
     */
    private static final EplayerSessionInfo sessionInfo = new EplayerSessionInfo();

    public LiveRoomInfoData infoData = new LiveRoomInfoData();
    /**
     * Set by the caller when the room's pad is known; null until then.
     */
    public DrawPadInfo drawPadInfo;
    public DrawPageInfo drawPageInfo = new DrawPageInfo();

    public static EplayerSessionInfo sharedSessionInfo() {
        return sessionInfo;
    }
}
