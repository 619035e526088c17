/*
 * Tagged event with an optional payload; the one-argument constructor leaves object null, and
 * toString prints both.
 */
package com.brilelia.patient.bean;

import java.io.Serializable;

public class MessageEvent implements Serializable {

    public String tag;
    /**
     * Untyped payload that receivers must cast after checking tag.
     */
    public Object object;

    public MessageEvent(String tag) {
        this.tag = tag;
    }

    public MessageEvent(String tag, Object object) {
        this.tag = tag;
        this.object = object;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "tag='" + tag + '\'' +
                ", object=" + object +
                '}';
    }
}
