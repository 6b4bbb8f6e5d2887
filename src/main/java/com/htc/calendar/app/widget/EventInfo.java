/*
 * Holds the display data for one calendar event: color, title, time text and place text, each text
 * paired with a View visibility, plus id, start and end times, an all-day flag and
 * selfAttendeeStatus. equals and hashCode both cover every field, so two instances built from the
 * same values compare equal and hash alike; toString leaves out allDay and the two times.
 */
package com.htc.calendar.app.widget;

import android.view.View;

class EventInfo {
    int color;
    boolean allDay;
    int selfAttendeeStatus;
    /**
     * Visibility fields start as View.GONE, so a title, when or where row stays hidden until code
     * sets it visible.
     */
    int visibTitle = View.GONE;
    String title;
    int visibWhen = View.GONE;
    long id;
    String when;
    int visibWhere = View.GONE;
    String where;
    long startTime;
    long endTime;

    public EventInfo() {
    }

    @Override
    public String toString() {
        return "EventInfo [visibTitle=" + visibTitle + ", title=" + title + ", visibWhen=" + visibWhen
                + ", id=" + id + ", when=" + when + ", visibWhere=" + visibWhere + ", where="
                + where + ", color=" + String.format("0x%x", color) + ", selfAttendeeStatus="
                + selfAttendeeStatus + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The boolean adds 1231 or 1237, the same values Boolean.hashCode uses.
        result = prime * result + (allDay ? 1231 : 1237);
        // Each long is folded by xoring its high and low halves; for id = (1L << 32) + 5 the int
        // is 5 ^ 1 = 4.
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + (int) (startTime ^ (startTime >>> 32));
        result = prime * result + (int) (endTime ^ (endTime >>> 32));
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + visibTitle;
        result = prime * result + visibWhen;
        result = prime * result + visibWhere;
        result = prime * result + ((when == null) ? 0 : when.hashCode());
        result = prime * result + ((where == null) ? 0 : where.hashCode());
        result = prime * result + color;
        result = prime * result + selfAttendeeStatus;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // EventInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        EventInfo other = (EventInfo) obj;
        if (id != other.id) {
            return false;
        }
        if (allDay != other.allDay) {
            return false;
        }
        if (startTime != other.startTime) {
            return false;
        }
        if (endTime != other.endTime) {
            return false;
        }
        // A null string matches only null; the same pattern repeats for when and where.
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        if (visibTitle != other.visibTitle) {
            return false;
        }
        if (visibWhen != other.visibWhen) {
            return false;
        }
        if (visibWhere != other.visibWhere) {
            return false;
        }
        if (when == null) {
            if (other.when != null) {
                return false;
            }
        } else if (!when.equals(other.when)) {
            return false;
        }
        if (where == null) {
            if (other.where != null) {
                return false;
            }
        } else if (!where.equals(other.where)) {
            return false;
        }
        if (color != other.color) {
            return false;
        }
        if (selfAttendeeStatus != other.selfAttendeeStatus) {
            return false;
        }
        return true;
    }
}
