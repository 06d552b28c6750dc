/*
 * Record of one drink entry: id, date string, amount, memo.
 */
package com.pelrivik.stopdrinking.model.Common;

public class DrinkData {
    public int drink_id;
    public String drink_date;
    public int drink_amount;
    public String memo;
}
