/*
 * Checks what PrefUtil.clear keeps and what it removes, and how the selected park falls back to
 * the current park. Each test writes every value it reads, so neither depends on the other running
 * first.
 */
package com.valvanor.tiananyungu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvanor.tiananyungu.model.Account;
import com.valvanor.tiananyungu.model.ParkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session kept in preferences: what a log-out wipes and what it keeps. */
@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {

    @Test
    public void logOutWipesTheSessionButKeepsAccountAndAgreement() {
        PrefUtil.saveAccount(new Account("13800000000", "secret"));
        PrefUtil.setAgreement(true);
        PrefUtil.setLogin(true);
        PrefUtil.saveCurrentPark(new ParkList.ParkEntity("7", "Park 7"));
        assertTrue(PrefUtil.isLogin());

        // clear drops the login flag and the saved park, but keeps the account and the agreement
        // flag. Afterwards getCurrentPark gives the default id 1 instead of the 7 saved above.
        PrefUtil.clear();

        assertFalse(PrefUtil.isLogin());
        assertEquals("13800000000", PrefUtil.getAccount().username);
        assertEquals("secret", PrefUtil.getAccount().password);
        assertTrue(PrefUtil.isAgreement());
        assertEquals("1", PrefUtil.getCurrentPark().id);
    }

    @Test
    public void selectedParkFallsBackToTheCurrentPark() {
        PrefUtil.saveCurrentPark(new ParkList.ParkEntity("3", "Park 3"));
        // With no selected park saved, getSelectedPark returns the current park, here 3. Saving a
        // selected park then overrides it without changing the current park.
        assertEquals("3", PrefUtil.getSelectedPark().id);

        PrefUtil.saveSelectedPark(new ParkList.ParkEntity("5", "Park 5"));
        assertEquals("5", PrefUtil.getSelectedPark().id);
        assertEquals("3", PrefUtil.getCurrentPark().id);
    }
}
