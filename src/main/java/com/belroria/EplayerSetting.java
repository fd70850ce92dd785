package com.belroria;

/**
 * Server addresses that the caller sets before a session starts.
 */
public class EplayerSetting {
    /** Base URL of the video splices of a playback. */
    public static String spliceVideoPlayBaseUrl = "";
    /** Base URL of the audio splices of a playback. */
    public static String spliceAudioPlayBaseUrl = "";
    /** URL of a document's page list; the pptId is appended to it. */
    public static String documentListUrl = "";
}
