/*
 * Checks the rules the screens rely on, each against fixed inputs: age groups from a birth date,
 * expiry of a stored date string, day and region names to search codes, server error bodies, and
 * token withholding near expiry. Most cases call static helpers directly. Error bodies are built
 * as failed Retrofit responses by error(). The region and token cases also need stored state: a
 * saved region row and the running application's token storage.
 */
package com.cysabex.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cysabex.sss.io.model.errors.ErrorUtils;
import com.cysabex.sss.io.model.errors.SignUpError;
import com.cysabex.sss.storage.TokenStorage;
import com.cysabex.sss.storage.model.DBRegion;
import com.cysabex.sss.util.DateUtil;
import com.cysabex.sss.util.DayHelper;
import com.cysabex.sss.util.RegionHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The rules the screens rest on: dates, days, regions, error bodies and the token's expiry. */
public class RulesTest extends AppTestBase {

    /**
     * Calendar.add clamps the day when the target month is shorter, e.g. 31 May minus three months
     * gives the last day of February.
     */
    private static Date monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    /**
     * Wraps the JSON as a failed Retrofit response with the given status, which is the form
     * ErrorUtils parses.
     */
    private static Response<?> error(int code, String json) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void ageGroupsFollowTheChildsAgeInMonths() {
        // The pairs 11/12 and 143/144 months sit on either side of an edge, so a shift in where a
        // group starts fails here.
        assertEquals("10", DateUtil.getAgeGroup(monthsAgo(11)));
        assertEquals("18", DateUtil.getAgeGroup(monthsAgo(12)));
        assertEquals("30", DateUtil.getAgeGroup(monthsAgo(36)));
        assertEquals("42", DateUtil.getAgeGroup(monthsAgo(39)));
        assertEquals("110", DateUtil.getAgeGroup(monthsAgo(143)));
        assertEquals("120", DateUtil.getAgeGroup(monthsAgo(144)));
    }

    @Test
    public void sessionExpiryIsReadFromTheStoredDate() {
        // A past date is expired and a far-future one is not; an empty stored date is expected not
        // to count as expired.
        assertTrue(DateUtil.isExpired("2000-01-01T00:00:00Z"));
        assertFalse(DateUtil.isExpired("2999-01-01T00:00:00Z"));
        assertFalse(DateUtil.isExpired(""));
    }

    @Test
    public void daysAndRegionsMapToTheSearchCodes() {
        // Sunday maps to "1" and Monday to "2"; a name not known falls back to "9".
        assertEquals("2", DayHelper.getShortName("Mondays"));
        assertEquals("1", DayHelper.getShortName("Sundays"));
        assertEquals("9", DayHelper.getShortName("Someday"));

        // The region lookup reads stored regions, so one is saved first; a name not stored falls
        // back to "newyork".
        DBRegion region = new DBRegion();
        region.setKey("london");
        region.setName("London");
        region.save();
        assertEquals("london", RegionHelper.getShortName("London"));
        assertEquals("newyork", RegionHelper.getShortName("Atlantis"));
        assertTrue(RegionHelper.isUserRegionUK("london"));
        assertFalse(RegionHelper.isUserRegionUK("newyork"));
    }

    @Test
    public void errorBodiesAreParsed() {
        assertEquals("The user name or password is incorrect.", ErrorUtils.parseAccessError(error(400,
                "{\"error\":\"invalid_grant\",\"error_description\":\"The user name or password is incorrect.\"}"))
                .getError_description());

        SignUpError invalid = ErrorUtils.parseSignUpError(error(400, "{\"Message\":\"The request is invalid.\","
                + "\"ModelState\":{\"model.ConfirmPassword\":[\"Passwords differ.\"],\"model.NewPassword\":[\"Too short.\"]}}"));
        // With two model errors, getFirstError gives the ConfirmPassword message, while
        // getNewPasswordErrorString picks the NewPassword one.
        assertEquals("Passwords differ.", invalid.getModelState().getFirstError());
        assertEquals("Too short.", invalid.getModelState().getNewPasswordErrorString());

        // A body with only Message parses, leaving model state null.
        SignUpError taken = ErrorUtils.parseSignUpError(error(409, "{\"Message\":\"Taken.\"}"));
        assertEquals("Taken.", taken.getMessage());
        assertNull(taken.getModelState());

        // A body that is not JSON yields null rather than throwing.
        assertNull(ErrorUtils.parseSignUpError(error(500, "<html>down</html>")));
    }

    @Test
    public void aTokenIsGivenOnlyUntilFiveSecondsBeforeItExpires() {
        TokenStorage tokens = TokenStorage.of(RuntimeEnvironment.getApplication());
        tokens.setToken("abc");
        tokens.setTokenType("bearer");
        // The expiry is set in seconds from now; with an hour left, getToken joins type and token
        // with one space.
        tokens.setExpiresDate(3600);
        assertEquals("bearer abc", tokens.getToken());
        // With five seconds left, getToken already returns null, so callers treat the token as
        // gone.
        tokens.setExpiresDate(5);
        assertNull(tokens.getToken());
    }
}
