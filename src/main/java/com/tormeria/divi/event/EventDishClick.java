/*
 * Carries an ingestion and its list of MeatItem entries as the payload of a dish-click event on
 * the bus. Both can be replaced through setters. The list reference is stored as given, so later
 * changes by the poster show through.
 */
package com.tormeria.divi.event;

import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.data.entities.MeatItem;

import java.util.List;

public class EventDishClick {

    private Ingestion ingestion;
    private List<MeatItem> meatList;

    public EventDishClick(Ingestion ingestion, List<MeatItem> meatList) {
        this.ingestion = ingestion;
        this.meatList = meatList;
    }

    public Ingestion getIngestion() {
        return ingestion;
    }

    public void setIngestion(Ingestion ingestion) {
        this.ingestion = ingestion;
    }

    public List<MeatItem> getMeatList() {
        return meatList;
    }

    public void setMeatList(List<MeatItem> meatList) {
        this.meatList = meatList;
    }
}
