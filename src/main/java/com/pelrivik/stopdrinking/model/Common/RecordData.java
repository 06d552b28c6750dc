/*
 * Record span with an id and start and end date strings.
 */
package com.pelrivik.stopdrinking.model.Common;

public class RecordData {
    public int record_id;
    public String start_date;
    public String end_date;
}
