/*
 * Event payload carrying the picked Ingestion; DialogIngestion posts it on the bus when a list row
 * is tapped.
 */
package com.tormeria.divi.event;

import com.tormeria.divi.data.entities.Ingestion;

public class EventIngestionSelected {

    private Ingestion ingestion;

    public EventIngestionSelected(Ingestion ingestion) {
        this.ingestion = ingestion;
    }

    public Ingestion getIngestion() {
        return ingestion;
    }

    public void setIngestion(Ingestion ingestion) {
        this.ingestion = ingestion;
    }
}
