/*
 * Carries no data; posting it only signals that a food was created.
 */
package com.tormeria.divi.event;

public class EventNewFoodCreated {
    public EventNewFoodCreated() {
    }
}
