/*
 * Holds a single invalid-time string, set through the constructor or the setter, with no parsing
 * or checking of its content.
 */
package com.talvatro.cxnj.njzxc.event;

public class TokenInValid {
    private String invalidTime;

    public TokenInValid() {
    }

    public TokenInValid(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }
}
