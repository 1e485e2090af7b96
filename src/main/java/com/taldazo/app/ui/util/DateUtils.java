package com.taldazo.app.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Time formatting and the input checks of the forms.
 */
public class DateUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final Pattern USERNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,20}$");

    public static boolean isEmpty(Object value) {
        // Goes by toString, so only text of length 0 counts; a space is not empty.
        return value == null || value.toString().length() == 0;
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isMobileNumber(String phone) {
        return isValidPhone(phone);
    }

    /** 6 to 16 letters or digits. */
    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** 2 to 20 Chinese characters, letters, digits or underscores. */
    public static boolean isValidUsername(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    /** Milliseconds since the epoch, given as a decimal string, as local "yyyy-MM-dd HH:mm:ss". */
    public static String formatDate(String millis) {
        // Throws NumberFormatException for null or non-numeric text. It uses the device's time
        // zone: "0" gives 1970-01-01 08:00:00 at UTC+8.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    public static String formatTimestamp(String millis) {
        return formatDate(millis);
    }
}
