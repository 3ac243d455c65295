/*
 * A serializable id-and-name pair. isDrink separates the drinks from meals by comparing the id
 * with DRINK.
 */
package com.tormeria.divi.data.entities;

import java.io.Serializable;

/**
 * A meal of the day, or the drinks (ingestion 7).
 */
public class Ingestion implements Serializable {
    /**
     * ActivityMain loads the ingestion with this id for the drink menu.
     */
    public static final int DRINK = 7;

    private int id;
    private String name;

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

    public boolean isDrink() {
        return id == DRINK;
    }
}
