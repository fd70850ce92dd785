package com.belroria.source.entity.SessionData;

import com.belroria.source.entity.SessionEmun.DrawPadColorType;
import com.belroria.source.entity.SessionEmun.DrawPadType;

/**
 * What the board shows: the pad type and colour, and for a document its ppt, page and scroll.
 */
public class DrawPadInfo {
    public DrawPadType padType = DrawPadType.DrawPadTypeWhiteBoard;
    public DrawPadColorType blankColor = DrawPadColorType.DrawPadColorTypeWhite;
    public int pptId;
    public int page;
    /**
     * "word" for a document that scrolls.
     */
    public String resType = "";
    public boolean isWordScroll;
    /**
     * Scroll position of a word document, from 0 (top) to 1 (bottom).
     */
    public double pageOffset;
    /**
     * True when the user switched the page, not the teacher.
     */
    public boolean userSwitch;

    public boolean isSamePadInfo(DrawPadInfo padInfo) {
        // userSwitch is left out, so a page switched by the user matches the same page switched by
        // the teacher. pageOffset is compared exactly. This object's resType must not be null.
        return padInfo != null && padType == padInfo.padType && blankColor == padInfo.blankColor
                && pptId == padInfo.pptId && page == padInfo.page && resType.equals(padInfo.resType)
                && isWordScroll == padInfo.isWordScroll && pageOffset == padInfo.pageOffset;
    }
}
