/*
 * Collects stateless string, date and number helpers used across the app. urlEncode produces
 * percent-encoding with %20 for spaces and with !, ', (, ), ~ left bare, and replacePlaceholders
 * relies on it for every substituted value. percentOf and scaleByPercent are instance methods,
 * while the rest are static.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class MiscUtils {
    /**
     * Check Arabic included in String
     */
    public static boolean containsArabic(String str) {
        boolean result = false;

        for (int i = 0; i < str.length(); i++) {
            // Only the basic Arabic Unicode block is checked; characters from other Arabic-related
            // blocks do not count. The loop stops at the first match.
            if (Character.UnicodeBlock.of(str.charAt(i)) == Character.UnicodeBlock.ARABIC) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * URL encode
     */
    public static String urlEncode(String str) {
        try {
            // Example: "a b!" becomes "a+b%21" from URLEncoder, then "a%20b!" after the
            // replacements.
            str = URLEncoder.encode(str, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Timezone offset of client (default time zone)
     */
    public static String getTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
        // Example: +19800000 ms gives 5 hours and 330 % 60 = 30 minutes, so "+05:30"; for negative
        // offsets Math.abs removes the sign from each part, and the next line adds "-" back.
        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = (offsetInMillis >= 0 ? "+" : "-") + offset;
        return offset;
    }

    public int percentOf(long current, long total) {
        current /= 1000;
        total /= 1000;

        // Both values are first cut to whole thousands, so 45500 of 182000 becomes 45/182*100 =
        // 24.7, truncated to 24; a total under 1000 becomes 0 and returns 0.
        return total == 0 ? 0 : Double.valueOf((double) (int) current / (int) total * 100).intValue();
    }

    public int scaleByPercent(int percent, int total) {
        // Inverse of percentOf at thousand granularity: 25 percent of 182000 is 0.25*182 = 45.5,
        // truncated to 45 and returned as 45000.
        return (int) (percent / 100.0 * (total / 1000)) * 1000;
    }

    public static String formatDate(int Y, int M, int D) {
        return Y + "-" + (M < 10 ? "0" + M : M + "") + "-" + (D < 10 ? "0" + D : D + "");
    }

    public static String formatDateWithDay(int Y, int M, int D, int w) {
        final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

        // w is 1-based with 1 as Sunday, matching Calendar's day-of-week numbering; a value
        // outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        return Y + "." + (M < 10 ? "0" + M : M + "") + "." + (D < 10 ? "0" + D : D + "") + "." + DAYS[w - 1];
    }

    public static boolean isNullOrEmpty(String x) {
        return null == x || x.isEmpty();
    }

    /**
     * Replace string that contains placeholders
     */
    public static String replacePlaceholders(String str, Map env) {
        // Matches a bracketed name made of letters, digits, underscore or hyphen, including the
        // empty name "[]"; other bracketed text is left as it is.
        Matcher matcher = Pattern.compile("\\[([a-zA-Z0-9_\\-]*)\\]").matcher(str);
        StringBuffer buf = new StringBuffer();

        String value;

        while (matcher.find()) {
            value = (String) env.get(matcher.group(1).trim());

            if (value == null) {
                value = "";
            }

            // Missing keys become empty strings; each value is URL-encoded, so "q=[term]" with
            // term "a b" yields "q=a%20b", and quoteReplacement keeps $ and \ literal.
            matcher.appendReplacement(buf, Matcher.quoteReplacement(MiscUtils.urlEncode(value)));
        }

        matcher.appendTail(buf);

        return buf.toString();
    }
}
