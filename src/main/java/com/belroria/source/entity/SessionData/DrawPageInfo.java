package com.belroria.source.entity.SessionData;

import com.belroria.source.entity.SessionEmun.DrawPadType;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing messages received, kept so that a page can be drawn again when it comes back.
 */
public class DrawPageInfo {
    /**
     * Guarded by this object's lock, since every method is synchronized.
     */
    private final List<DrawMsgInfo> drawMsgInfos = new ArrayList<DrawMsgInfo>();

    public synchronized void addDrawMsgInfo(DrawMsgInfo drawMsgInfo) {
        drawMsgInfos.add(drawMsgInfo);
    }

    /**
     * The messages of one pad type and page in the order they arrived, clear messages included.
     */
    public synchronized List<DrawMsgInfo> loadDrawMsgInfos(DrawPadType padType, int page) {
        // Returns a copy, so the caller can walk it while new messages arrive.
        List<DrawMsgInfo> list = new ArrayList<DrawMsgInfo>();
        for (DrawMsgInfo drawMsgInfo : drawMsgInfos) {
            if (drawMsgInfo.padType == padType && drawMsgInfo.page == page) {
                list.add(drawMsgInfo);
            }
        }
        return list;
    }

    public synchronized void clearALL() {
        drawMsgInfos.clear();
    }
}
