/*
 * Event payload holding the chosen Food, fixed once constructed.
 */
package com.tormeria.divi.event;

import com.tormeria.divi.data.entities.Food;

public class EventFoodSelected {

    private Food food;

    public EventFoodSelected(Food food) {
        this.food = food;
    }

    public Food getFood() {
        return food;
    }
}
