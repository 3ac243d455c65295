package com.tormeria.divi.data.entities;

/**
 * Links a group list to an ingestion.
 */
public class ListIngestion {
    private int list;
    private int ingestion;

    public void setList(int list) {
        this.list = list;
    }

    public void setIngestion(int ingestion) {
        this.ingestion = ingestion;
    }
}
