/*
 * Mutable record of an announcement's id, type and showTime. All three have setters, but only
 * showTime has a getter. toString lists all three fields for logging.
 */
package com.common.common.announcement.cache;

public class AnnouncementCacheBean {
    private int id;
    private int type;
    private long showTime;

    public long getShowTime() {
        return showTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "AnnouncementCacheBean{id=" + id + ", type=" + type + ", showTime=" + showTime + "}";
    }
}
