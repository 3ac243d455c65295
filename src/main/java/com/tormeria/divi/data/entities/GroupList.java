package com.tormeria.divi.data.entities;

/**
 * A named list of food groups offered for an ingestion.
 */
public class GroupList {
    private int listId;
    private String name;

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
