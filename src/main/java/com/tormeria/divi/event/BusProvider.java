package com.tormeria.divi.event;

import com.squareup.otto.Bus;

/**
 * Holds the app's one bus.
 */
public class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
