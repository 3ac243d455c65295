/*
 * Event payload naming which FragmentMain.EMenu entry was chosen; the value is fixed once
 * constructed.
 */
package com.tormeria.divi.event;

import com.tormeria.divi.fragments.FragmentMain;

public class EventMenuSelected {

    private FragmentMain.EMenu menuItem;

    public EventMenuSelected(FragmentMain.EMenu menuItem) {
        this.menuItem = menuItem;
    }

    public FragmentMain.EMenu getMenuItem() {
        return menuItem;
    }
}
