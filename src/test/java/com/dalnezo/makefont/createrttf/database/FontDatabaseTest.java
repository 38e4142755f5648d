/*
 * Checks FontDbHelper3's per-font character table: codes marked written and given status 2 are
 * counted, looked up and listed again after close and getInstance, and a font without a table
 * counts zero.
 */
package com.dalnezo.makefont.createrttf.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalnezo.makefont.GenuineInstall;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Characters written into a font's local table are counted and read back after the database is reopened. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class FontDatabaseTest {

    @Test
    public void writtenCharactersAreCountedAndKeptAcrossAReopen() {
        FontDbHelper3 db = FontDbHelper3.getInstance();
        db.createCharTable(7, 4321);
        // The first code is marked in lower case and the second in upper case; the status update
        // and every look-up after it use upper case.
        db.markCharWritten(7, 4321, "4e00", 1);
        db.markCharWritten(7, 4321, "4E01", 1);
        db.updateCharStatuses(7, 4321, 2, new ArrayList<>(Arrays.asList("4E00", "4E01")));
        assertEquals(2, db.countWrittenChars(7, 4321));

        // The reads below go through the helper getInstance returns after close, so they check
        // what the database kept.
        db.close();

        FontDbHelper3 reopened = FontDbHelper3.getInstance();
        assertEquals(2, reopened.countWrittenChars(7, 4321));
        assertTrue(reopened.isWritten(7, 4321, "4E00"));
        assertFalse(reopened.isWritten(7, 4321, "4E02"));
        // of 一, 丁 and 七 only 七 is still to be written
        assertEquals(1, reopened.countWrittenCodes(7, 4321, new ArrayList<>(Arrays.asList("4E00", "4E01", "4E03"))));
        // Compared as sets, so the order the codes come back in does not matter.
        assertEquals(new HashSet<>(Arrays.asList("4E00", "4E01")), new HashSet<>(reopened.getStatusTwoCodes(7, 4321)));
    }

    @Test
    public void aFontWithoutItsTableCountsNothing() {
        // Font 9999 never had createCharTable called, so the count is 0 and no exception is
        // thrown.
        assertEquals(0, FontDbHelper3.getInstance().countWrittenChars(7, 9999));
    }
}
