/*
 * Mutable per-day record with selection and today flags, memo, weekday and state.
 */
package com.pelrivik.stopdrinking.model.Common;

public class DayData {
    public int day_id;
    public boolean is_selected;
    public boolean is_today;
    public String memo;
    public String day;
    public int weekday;
    public int state;
}
