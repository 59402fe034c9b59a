package com.fentetia.api.entity;

/**
 * Push payload: the message type (Config's push types), its text and the order id.
 */
public class PushMsg {
    private String type;
    private String msg;
    private String id;

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }
}
