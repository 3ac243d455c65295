package com.tormeria.divi.data.entities;

/**
 * One food of a stored meal with its weight.
 */
public class MeatPart {
    private long meatUnit;
    private Food food;
    private int weight;

    public MeatPart(long meatUnit, Food food, int weight) {
        this.meatUnit = meatUnit;
        this.food = food;
        this.weight = weight;
    }

    public Food getFood() {
        return food;
    }

    public int getWeight() {
        return weight;
    }
}
