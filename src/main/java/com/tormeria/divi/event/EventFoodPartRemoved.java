package com.tormeria.divi.event;

import com.tormeria.divi.data.entities.Food;

/**
 * Posted when a food is removed from the dish.
 */
public class EventFoodPartRemoved {

    private Food food;

    public EventFoodPartRemoved(Food food) {
        this.food = food;
    }

    public Food getFood() {
        return food;
    }
}
