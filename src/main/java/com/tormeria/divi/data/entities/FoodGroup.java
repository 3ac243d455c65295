/*
 * Holds one group's id and name together with its foods. setFoods keeps the list it is given; it
 * does not copy it.
 */
package com.tormeria.divi.data.entities;

import java.util.List;

/**
 * A food group with its foods.
 */
public class FoodGroup {
    private int id;
    private String name;
    private List<Food> foods;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Food> getFoods() {
        return foods;
    }

    public void setFoods(List<Food> foods) {
        this.foods = foods;
    }
}
