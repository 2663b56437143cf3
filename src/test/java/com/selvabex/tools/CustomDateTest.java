/*
 * Checks CustomDate's day stepping: it never moves past today, it steps back across the start of a
 * month (including a leap year) and the start of a year, and it reports whether it is today.
 */
package com.selvabex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvabex.tools.calendar.CustomDate;

import org.junit.Test;

public class CustomDateTest {

    /** No day past today; going back crosses month and year starts; today is recognised. */
    @Test
    public void dayLimits() {
        CustomDate today = new CustomDate();
        assertTrue(today.isCurrentDay());
        // Stepping forward from today returns false and leaves the date as it was.
        assertFalse(today.increaseDay());
        assertEquals(new CustomDate().toString(), today.toString());
        today.decreaseDay();
        assertFalse(today.isCurrentDay());
        assertTrue(today.increaseDay());
        assertTrue(today.isCurrentDay());

        // Months count from 1. 2024 is a leap year, so one day before March 1 is February 29.
        CustomDate march = new CustomDate(2024, 3, 1);
        march.decreaseDay();
        assertEquals("2024-02-29", march.toString());
        CustomDate newYear = new CustomDate(2025, 1, 1);
        newYear.decreaseDay();
        assertEquals("2024-12-31", newYear.toString());
        assertTrue(newYear.increaseDay());
        assertEquals("2025-01-01", newYear.toString());
    }
}
