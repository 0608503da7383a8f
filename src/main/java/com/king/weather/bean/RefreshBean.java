package com.king.weather.bean;

/**
 * Event posted when a city is deleted; sid names the city whose page is dropped.
 */
public class RefreshBean {
    private int sid;

    public RefreshBean(int sid) {
        this.sid = sid;
    }

    public int getSid() {
        return sid;
    }
}
