/*
 * Kinds of events a log record describes, each tied to a fixed integer stored in the action
 * column. fromInt and the int-taking getAction turn a stored code back into a constant.
 */
package com.landaria.echatsdk.logs.db;

public enum LogAction {
    UNKNOWN(0),


    LIVE(1),

    SDK_INIT(2),

    ACTIVE_CONNECT(100),
    HANDSHAKING(101),
    HANDSHAKEND(102),
    BACK_END_READY(103),
    NETWORK_204_RESULT(104),
    TRY_TO_LIMIT(105),
    NO_OR_END(106),
    WEBSOCKET_ERROR(199),

    UPLOAD_FAIL(200),

    CHAT_UI_LIFE(400),
    BOX_UI_LIFE(401),
    CAMERA(402),
    MEDIA_PICKER(403),
    VOICE(404),
    LOCATION(405),
    MESSAGE_SYNC(500),
    MESSAGE_ROAM(501),
    JS_ERROR(600),
    ANDROID_ERROR(2000),
    ;

    LogAction(int action) {
        this.action = action;
    }

    /**
     * Linear scan over all constants. The codes are distinct, so at most one matches, and an
     * unlisted code such as 3 yields UNKNOWN.
     */
    public static LogAction fromInt(final int type) {
        final LogAction[] values = LogAction.values();
        for (final LogAction logType : values) {
            if (logType.action == type) {
                return logType;
            }
        }

        return LogAction.UNKNOWN;
    }

    private int action;

    public int getAction() {
        return action;
    }

    /**
     * Maps only the codes in the switch. For example, 199, 402 or 2000 return UNKNOWN here,
     * whereas fromInt returns WEBSOCKET_ERROR, CAMERA or ANDROID_ERROR.
     */
    public static LogAction getAction(int action) {
        switch (action) {
            case 1:
                return LIVE;
            case 2:
                return SDK_INIT;
            case 100:
                return ACTIVE_CONNECT;
            case 101:
                return HANDSHAKING;
            case 102:
                return HANDSHAKEND;
            case 103:
                return BACK_END_READY;
            case 104:
                return NETWORK_204_RESULT;
            case 105:
                return TRY_TO_LIMIT;
            case 106:
                return NO_OR_END;
            case 200:
                return UPLOAD_FAIL;
            case 400:
                return CHAT_UI_LIFE;
            case 401:
                return BOX_UI_LIFE;
        }

        return UNKNOWN;
    }
}
