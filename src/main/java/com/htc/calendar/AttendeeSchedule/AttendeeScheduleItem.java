package com.htc.calendar.AttendeeSchedule;

import java.util.ArrayList;

/**
 * One attendee's column of the schedule view: the name in the header and the busy blocks of the
 * shown day.
 */
public class AttendeeScheduleItem {

    /**
     * A busy block, in minutes since the shown day's midnight (0..1440), and its colour.
     */
    public static class Schedule {
        private int startTime;
        private int endTime;
        private int color;

        public Schedule(int startTime, int endTime, int color) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.color = color;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getColor() {
            return color;
        }
    }

    private String name;
    private ArrayList<Schedule> schedule = new ArrayList<Schedule>();

    public AttendeeScheduleItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Schedule> getSchedule() {
        return schedule;
    }
}
