/*
 * Static helpers that parse and format timestamps and compute calendar differences between dates.
 * Each call builds a fresh SimpleDateFormat; only isExpired pins the zone to UTC, and the others
 * use the device's default zone. getAgeGroup builds on getDiffMounth, which works from calendar
 * fields alone.
 */
package com.cysabex.sss.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * True only when the parsed instant is strictly before now; unparseable text is logged and
     * yields false, so it counts as not expired.
     */
    public static final boolean isExpired(String expDate) {
        boolean expired = false;
        // The 'Z' is matched as a literal; the text is read as UTC, as the 'Z' marks it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = sdf.parse(expDate);
            long diff = date.getTime() - new Date().getTime();
            if (diff < 0) {
                expired = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expired;
    }

    public static final String getCurrentYear() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        return "" + currentYear;
    }

    public static final String getNextYear() {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        return "" + (currentYear + 1);
    }

    public static String dateToString(Date date) {
        if (date == null) return null;

        // The pattern has no zone suffix and the formatter uses the default zone, so the output is
        // local time with no offset.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return df.format(date);
    }

    public static String dateToShortString(Date date) {
        if (date == null) return null;

        DateFormat df = new SimpleDateFormat("M/d/yyyy");
        return df.format(date);
    }

    /**
     * DateFormat.parse(String) ignores text after the match, so a string ending in Z is accepted
     * by the first pattern and read in the default zone. Null input, or text neither pattern
     * reads, returns null.
     */
    public static Date dateFromString(String dateString) {
        Date date = null;
        if (dateString != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    date = sdf.parse(dateString);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return date;
    }

    /**
     * Whole years, counting the last year only once last's month and day reach first's: 15 June to
     * 14 June ten years on gives 10 - 1 = 9. A null date gives 0.
     */
    public static int getDiffYears(Date first, Date last) {
        int result = 0;
        if ((first == null) || (last == null)) return result;

        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        result = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        // -1 adjustment if the birthday has not occurred.
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) &&
                        a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            result--;
        }
        return result;
    }

    /**
     * Counts month boundaries crossed and ignores the day, so the 31st of one month to the 1st of
     * the next gives 1; a last before first gives a negative count.
     */
    public static int getDiffMounth(Date first, Date last) {
        // create calendar object for start and end date
        Calendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(first);

        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(last);

        int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
        int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);

        return diffMonth;
    }

    /**
     * The first bound the month count falls under wins: 25 months fails 24 but passes 30,
     * returning "20". Counts of 144 or more return "120"; a future birth date returns "10".
     */
    public static String getAgeGroup(Date birthDate) {
        int age = getDiffMounth(birthDate, new Date());

        // less than 12 months
        if (12 > age) return "10";
        else if (24 > age) return "18";
        else if (30 > age) return "20";
        else if (36 > age) return "25";
        else if (39 > age) return "30";
        else if (54 > age) return "42";
        else if (60 > age) return "48";
        else if (72 > age) return "50";
        else if (84 > age) return "60";
        else if (96 > age) return "70";
        else if (108 > age) return "80";
        else if (120 > age) return "90";
        else if (132 > age) return "100";
        else if (144 > age) return "110";
        else return "120";
    }

    public static Calendar getCalendar(Date date) {
        // The US locale is fixed, but the time zone is still the default one.
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }
}
