package com.belroria.ws.event;

import com.belroria.source.entity.SessionData.DrawMsgInfo;
import com.belroria.source.entity.SessionData.DrawPadInfo;

import java.util.List;

/**
 * Events of the live room, posted on the EventBus.
 */
public class LiveRoomEvent {
    /** The session's pad info is set: the board can be built. */
    public static class DrawPadInfoInitEvent {
    }

    /** The pad now shows another ppt, page, scroll position or type. */
    public static class DrawPadInfoChangeEvent {
        /**
         * This is the sender's own object, not a copy, so a subscriber that changes it changes the
         * sender's too.
         */
        private final DrawPadInfo padInfo;

        public DrawPadInfoChangeEvent(DrawPadInfo padInfo) {
            this.padInfo = padInfo;
        }

        public DrawPadInfo getPadInfo() {
            return padInfo;
        }
    }

    /**
     * The pad switches its type or board colour. It extends no other event, since the EventBus
     * hands an event to the subscribers of its superclasses too.
     */
    public static class DrawPadInfoSwitchEvent {
        private final DrawPadInfo padInfo;

        public DrawPadInfoSwitchEvent(DrawPadInfo padInfo) {
            this.padInfo = padInfo;
        }

        public DrawPadInfo getPadInfo() {
            return padInfo;
        }
    }

    /** One drawing message, or several at once. */
    public static class DrawMsgInfoEvent {
        /**
         * Only the field set by the constructor used is filled in; the other stays null.
         */
        private DrawMsgInfo msgInfo;
        private List<DrawMsgInfo> msgInfos;

        public DrawMsgInfoEvent(DrawMsgInfo msgInfo) {
            this.msgInfo = msgInfo;
        }

        public DrawMsgInfoEvent(List<DrawMsgInfo> msgInfos) {
            // The list is kept as given, not copied.
            this.msgInfos = msgInfos;
        }

        public DrawMsgInfo getMsgInfo() {
            return msgInfo;
        }

        public List<DrawMsgInfo> getMsgInfos() {
            return msgInfos;
        }
    }
}
