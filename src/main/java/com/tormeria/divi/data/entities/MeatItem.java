package com.tormeria.divi.data.entities;

/**
 * A food picked for the current meal with its weight.
 */
public class MeatItem {
    private Food food;
    private int weight;

    public MeatItem(Food food, int weight) {
        this.food = food;
        this.weight = weight;
    }

    public Food getFood() {
        return food;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
