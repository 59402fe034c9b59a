package com.fentetia.api.entity;

import java.io.Serializable;

/**
 * Common part of every answer: status (1 = ok) and the message to show.
 */
public class BaseEntity implements Serializable {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
