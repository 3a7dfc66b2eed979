/*
 * Builds month pages of CalendarGridAdapter and checks their 42 cells. A page holds leading cells
 * from the previous month, then the month's days starting in their weekday column with Sunday as
 * column 0, then trailing cells from the next month. The tests also check how a page offset
 * crosses a year boundary.
 */
package com.valvanor.tiananyungu.widget.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The schedule's month page: 42 cells, the month starting on its weekday (Sunday first), pages crossing the year. */
@RunWith(RobolectricTestRunner.class)
public class CalendarGridAdapterTest {

    private static CalendarGridAdapter page(int monthPos, int year, int month) {
        // monthPos is added to the given month, so 1 from 2026-12 gives 2027-01 and -1 from
        // 2027-01 gives 2026-12. page calls getCalendar before returning, and every test reads
        // cells only after that.
        CalendarGridAdapter page = new CalendarGridAdapter(RuntimeEnvironment.getApplication(), monthPos, 0, year, month, 1);
        page.getCalendar();
        return page;
    }

    @Test
    public void aLeapFebruaryStartsOnItsWeekday() {
        CalendarGridAdapter feb = page(0, 2028, 2); // 2028-02-01 is a Tuesday

        assertEquals(42, feb.getCount());
        // Because February 1 falls in column 2, cells 0 and 1 hold January 30 and 31. The 29 days
        // of February fill cells 2 to 30, and cell 31 is March 1.
        assertEquals(31, feb.getItem(1).dayNumber);
        assertEquals("2028-02-01", feb.getItem(2).date);
        assertEquals("2028-02-29", feb.getItem(30).date);
        assertEquals("2028-03-01", feb.getItem(31).date);
        // getStartPositon gives 9 for this page, not the 2 of the first day's cell.
        assertEquals(9, feb.getStartPositon());
    }

    @Test
    public void theNextPageAfterDecemberIsJanuaryOfTheNextYear() {
        CalendarGridAdapter jan = page(1, 2026, 12);
        CalendarGridAdapter dec = page(-1, 2027, 1);

        assertEquals("2027", jan.getCurrentYear());
        assertEquals("1", jan.getCurrentMonth());
        // Friday is column 5 when Sunday is 0, so January 1, 2027 sits in cell 5.
        assertEquals("2027-01-01", jan.getItem(5).date); // a Friday
        assertEquals("2026", dec.getCurrentYear());
        assertEquals("12", dec.getCurrentMonth());
    }

    @Test
    public void cellsOfTheNeighbouringYearCarryThatYearsDate() {
        CalendarGridAdapter jan = page(0, 2027, 1); // 2027-01-01 is a Friday: cells 0..4 are 2026-12-27..31
        CalendarGridAdapter dec = page(0, 2026, 12); // 2026-12-31 is a Thursday: cell 33 is 2027-01-01

        assertEquals("2026-12-27", jan.getItem(0).date);
        // December 2026 starts on a Tuesday (cell 2), so its 31st is cell 32 and cell 33 already
        // carries the next year's date.
        assertEquals("2027-01-01", dec.getItem(33).date);
    }
}
