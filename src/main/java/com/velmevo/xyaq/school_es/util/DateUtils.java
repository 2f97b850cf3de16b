package com.velmevo.xyaq.school_es.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as text, and the check of the stored login date.
 */
public class DateUtils {

    /** The current time in the pattern; an empty pattern means "yyyy-MM-dd". */
    public static String getToDate(String pattern) {
        if (TextUtil.isEmpty(pattern)) {
            pattern = DateFormatEnum.ymd.getType();
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Days after the last verified login at which the app asks for an SMS check again. */
    private static final long LOGIN_DAYS = 30;

    /**
     * True when the second date (yyyy-MM-dd) lies more than LOGIN_DAYS after the first one, i.e.
     * the last verified login is too old; a date that cannot be read counts as not too old.
     */
    public static boolean getDateCha(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat(DateFormatEnum.ymd.getType(), Locale.CHINA);
        try {
            Date d1 = format.parse(first);
            Date d2 = format.parse(second);
            return (d2.getTime() - d1.getTime()) / (24L * 60 * 60 * 1000) > LOGIN_DAYS;
        } catch (ParseException e) {
            return false;
        }
    }
}
