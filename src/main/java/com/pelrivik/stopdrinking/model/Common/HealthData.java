/*
 * Holds only a numeric id and carries no other fields.
 */
package com.pelrivik.stopdrinking.model.Common;

public class HealthData {
    public int health_id;
}
