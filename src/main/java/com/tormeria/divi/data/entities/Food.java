/*
 * A plain record of one food: ids, name, the cc value, proteins, fats and carbohydrates, and a
 * time in minutes. Fields start at Java defaults (0 or null) until the setters fill them. Being
 * Serializable, a Food can be put into a Bundle or an Intent extra.
 */
package com.tormeria.divi.data.entities;

import java.io.Serializable;

/**
 * A food with its nutrients per 100 g (or 100 ml) and its digestion time in minutes.
 */
public class Food implements Serializable {
    private long id;
    /**
     * Written through setGroupId; this class offers no getter for it.
     */
    private int groupId;
    private String name;
    private double cc;
    private double proteins;
    private double fats;
    private double carbohydrates;
    /**
     * Minutes; Utils.getTimeString turns 150 into "2 ч. 30 мин.".
     */
    private int time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCc() {
        return cc;
    }

    public void setCc(double cc) {
        this.cc = cc;
    }

    public double getProteins() {
        return proteins;
    }

    public void setProteins(double proteins) {
        this.proteins = proteins;
    }

    public double getFats() {
        return fats;
    }

    public void setFats(double fats) {
        this.fats = fats;
    }

    public double getCarbohydrates() {
        return carbohydrates;
    }

    public void setCarbohydrates(double carbohydrates) {
        this.carbohydrates = carbohydrates;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
