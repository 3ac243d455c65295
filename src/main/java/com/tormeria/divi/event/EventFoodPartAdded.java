package com.tormeria.divi.event;

import com.tormeria.divi.data.entities.Food;
import com.tormeria.divi.data.entities.Ingestion;

/**
 * Posted when a weight of a food is added to the meal of an ingestion.
 */
public class EventFoodPartAdded {

    private Ingestion ingestion;
    private Food food;
    private int weight;

    public EventFoodPartAdded(Ingestion ingestion, Food food, int weight) {
        this.ingestion = ingestion;
        this.food = food;
        this.weight = weight;
    }

    public Ingestion getIngestion() {
        return ingestion;
    }

    public Food getFood() {
        return food;
    }

    public int getWeigth() {
        return weight;
    }
}
