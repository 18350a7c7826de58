/*
 * Checks that changeDateFormat turns a feed date into year-month-day, keeping the day written in
 * the string whatever its offset. Text in another format comes back as given, and null gives null.
 */
package com.brasatix.mstar.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void changeDateFormatGivesTheFeedsDateOrTheInputBack() {
        assertEquals("2026-12-16", Utils.changeDateFormat("Wed, 16 Dec 2026 23:30:00 +0800"));
        assertEquals("2026-12-15", Utils.changeDateFormat("Tue, 15 Dec 2026 20:00:00 -0500"));
        assertEquals("16/12/2026", Utils.changeDateFormat("16/12/2026"));
        assertNull(Utils.changeDateFormat(null));
    }
}
