/*
 * Event payload pairing an ingestion with the id of the chosen group list. The constructor takes
 * the ingestion first and the id second, and both can be reset through setters.
 */
package com.tormeria.divi.event;

import com.tormeria.divi.data.entities.Ingestion;

public class EventGroupListSelected {

    private int groupListId;
    private Ingestion ingestion;

    public EventGroupListSelected(Ingestion ingestion, int groupListId) {
        this.ingestion = ingestion;
        this.groupListId = groupListId;
    }

    public Ingestion getIngestion() {
        return ingestion;
    }

    public void setIngestion(Ingestion ingestion) {
        this.ingestion = ingestion;
    }

    public int getGroupListId() {
        return groupListId;
    }

    public void setGroupListId(int groupListId) {
        this.groupListId = groupListId;
    }
}
