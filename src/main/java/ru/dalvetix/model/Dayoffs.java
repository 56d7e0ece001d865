package ru.dalvetix.model;

import java.util.ArrayList;
import java.util.Date;

import app.util2.DateKey;

/**
 * The days off of a master as "yyyy-MM-dd" strings, as the holidays request answers them and as
 * DayoffsCache keeps them per month.
 */
public class Dayoffs {
    public ArrayList<String> dayoffs;

    public Dayoffs() {
    }

    public final boolean isDayoff(Date date) {
        return dayoffs != null && date != null && dayoffs.contains(new DateKey(date).text);
    }

    public final boolean isDayOff(Date date) {
        return isDayoff(date);
    }
}
