package com.valvanor.tiananyungu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.Test;

/** The service router reads a ccplus:// entry's parameters through these rules. */
public class CRequestTest {

    @Test
    public void parsesQueryPairsAndBareKeys() {
        Map<String, String> params = CRequest.parseQueryParams("ccplus://messageTypeList?typeId=7&Title=Notice&flag", false);
        assertEquals("7", params.get("typeId"));
        assertEquals("Notice", params.get("Title"));
        // A key without "=" maps to the empty string, not null, and still counts toward the size
        // of 3.
        assertEquals("", params.get("flag"));
        assertEquals(3, params.size());
    }

    @Test
    public void lowerCasesWhenAsked() {
        Map<String, String> params = CRequest.parseQueryParams("ccplus://X?TypeId=AB", true);
        assertEquals("ab", params.get("typeid"));
    }

    @Test
    public void noQueryGivesNoParamsAndTheWholeUrlAsPath() {
        assertTrue(CRequest.parseQueryParams("ccplus://contact", false).isEmpty());
        assertEquals("ccplus://contact", CRequest.getPathWithoutQuery("ccplus://contact"));
        assertEquals("ccplus://switchpark", CRequest.getPathWithoutQuery(" ccplus://switchPark?a=1 "));
    }
}
