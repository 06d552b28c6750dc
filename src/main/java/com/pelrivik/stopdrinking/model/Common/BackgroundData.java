/*
 * Plain record pairing a background's numeric id with its name.
 */
package com.pelrivik.stopdrinking.model.Common;

public class BackgroundData {
    public int bg_id;
    public String bg_name;
}
