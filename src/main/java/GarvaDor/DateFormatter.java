/*
 * Static helpers for the string, number and date conversions the operations need. trimToEmpty and
 * isEmpty are the null-tolerant basics the other helpers lean on. toValidName turns arbitrary text
 * into a name made of letters, digits, '-', '_' and one ':'. parseDate tries a fixed chain of
 * formats and ends at a file-time reading or Date.parse, while formatDate maps short specifiers to
 * JDK formats and otherwise treats the pattern as a SimpleDateFormat pattern. fileTimeToMillis and
 * millisToFileTime convert between the two time bases used by the file pattern and the digit-only
 * parse fallback.
 */
package GarvaDor;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * String, number and date helpers. BaseOperation relies on trimToEmpty here.
 */
public class DateFormatter
{
  public static final String lineSeparator = System.getProperty("line.separator");
  private static Hashtable formatCache = null;
  private static final char[] HEX_LOWER_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
  private static final char[] HEX_UPPER_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  /**
   * Uses the default-locale NumberFormat, which stops at the first character it cannot use:
   * "12abc" gives 12 and "3.7" gives 3. Any failure is rethrown as SqliteException naming the
   * input.
   */
  public static long parseLongOrDefault(String sval, long dflt)
  {
    // Only null or empty returns dflt; a value of only spaces still goes to NumberFormat, fails
    // there and raises SqliteException.
    if (isEmpty(sval)) {
      return dflt;
    }
    try {
      return NumberFormat.getInstance().parse(sval).longValue();
    } catch (Throwable e) {
      throw new SqliteException("Error parsing long value [" + sval + "].");
    }
  }

  public static String formatLong(long value)
  {
    // Grouping is turned off, so 1234567 prints as 1234567 rather than 1,234,567 in an English
    // locale. Digits and the minus sign still follow the default locale.
    NumberFormat format = NumberFormat.getInstance();
    format.setGroupingUsed(false);
    return format.format(value);
  }

  public static boolean isEmpty(String sval)
  {
    return sval == null || sval.length() <= 0;
  }

  /**
   * Replaces characters outside [A-Za-z0-9-_:] with '_', keeps only the first ':'
   * and collapses runs of generated underscores.
   */
  public static String toValidName(String sval)
  {
    StringBuffer buffer = new StringBuffer();
    // colonSeen keeps only the first ':', and any later one is treated like an invalid character.
    // literalUnderscore records whether the last '_' came from the input (1) or was generated (0).
    // Runs of generated underscores collapse to one, and a literal '_' right after a generated one
    // is dropped, while consecutive literal underscores are all kept.
    int colonSeen = 0;
    int literalUnderscore = 0;
    char lastChar = '.';
    // Trace for "a b::c__d": the space becomes '_', the first ':' is kept, the second becomes '_',
    // and both literal underscores stay, giving "a_b:_c__d". A null input throws from
    // sval.length(), and an empty one gives "".
    for (int i = 0; i < sval.length(); i++) {
      char ch = sval.charAt(i);
      if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9'
          || ch == '-' || ch == '_' || ch == ':') {
        if (ch == ':') {
          if (colonSeen == 0) {
            lastChar = ch;
            buffer.append(ch);
            colonSeen = 1;
          } else if (lastChar != '_') {
            buffer.append('_');
            lastChar = '_';
            literalUnderscore = 0;
          }
        } else if (ch == '_') {
          if (lastChar != '_' || literalUnderscore != 0) {
            buffer.append(ch);
          }
          literalUnderscore = 1;
          lastChar = '_';
        } else {
          lastChar = ch;
          buffer.append(ch);
        }
      } else if (lastChar != '_') {
        buffer.append('_');
        lastChar = '_';
        literalUnderscore = 0;
      }
    }
    return buffer.toString();
  }

  public static String trimToEmpty(String sval)
  {
    if (sval == null) {
      return "";
    }
    return sval.trim();
  }

  public static Date parseDate(String sval)
  {
    return parseDate(sval, false);
  }

  /**
   * Tries a series of known date formats in turn, finally falling back to a
   * Windows file time or Date.parse.
   */
  public static Date parseDate(String sval, boolean useGmt)
  {
    // The first successful parse wins, and DateFormat.parse(String) accepts a match that leaves
    // trailing text unread, so order matters. The full timestamp patterns come before
    // "yyyy-MM-dd", which would otherwise accept a timestamp and drop its time part. useGmt sets
    // the zone for the fixed patterns except the second, which is always GMT because its text ends
    // in a literal Z. The style-based attempts near the end ignore useGmt.
    try {
      DateFormat format = DateFormat.getDateTimeInstance();
      if (useGmt) {
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
      }
      return format.parse(sval);
    } catch (ParseException e) {
      try {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(sval);
      } catch (ParseException e1) {
        try {
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
          if (useGmt) {
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
          }
          return format.parse(sval);
        } catch (ParseException e2) {
          try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
            if (useGmt) {
              format.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
            return format.parse(sval);
          } catch (ParseException e3) {
            try {
              SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
              if (useGmt) {
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
              }
              return format.parse(sval);
            } catch (ParseException e4) {
              try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                if (useGmt) {
                  format.setTimeZone(TimeZone.getTimeZone("GMT"));
                }
                return format.parse(sval);
              } catch (ParseException e5) {
                // Styles run from SHORT through MEDIUM and LONG to FULL, and every date and time
                // pair is tried.
                for (int dateStyle = DateFormat.SHORT; dateStyle >= DateFormat.FULL; dateStyle--) {
                  int timeStyle = DateFormat.SHORT;
                  while (timeStyle >= DateFormat.FULL) {
                    try {
                      return DateFormat.getDateTimeInstance(dateStyle, timeStyle).parse(sval);
                    } catch (ParseException e6) {
                      timeStyle--;
                    }
                  }
                }
                // Date-only styles and then time-only styles, each again from SHORT down to FULL,
                // are tried only after all date-time pairs have failed.
                int dateStyle = DateFormat.SHORT;
                while (dateStyle >= DateFormat.FULL) {
                  try {
                    return DateFormat.getDateInstance(dateStyle).parse(sval);
                  } catch (ParseException e6) {
                    dateStyle--;
                  }
                }
                int timeStyle = DateFormat.SHORT;
                while (timeStyle >= DateFormat.FULL) {
                  try {
                    return DateFormat.getTimeInstance(timeStyle).parse(sval);
                  } catch (ParseException e6) {
                    timeStyle--;
                  }
                }
                // Reached only when every format has failed. An all-digit string is read as a file
                // time: for example, 132000000000000000 gives 132000000000000000 / 10000 -
                // 11644473600000 = 1555526400000 ms. A value of zero, or any exception from the
                // parse, falls through to Date.parse, which throws IllegalArgumentException when
                // it cannot read the text.
                try {
                  if (isAllDigits(sval)) {
                    long fileTime = parseLongOrDefault(sval, -1L);
                    if (fileTime > 0L) {
                      return new Date(fileTimeToMillis(fileTime));
                    }
                  }
                } catch (Exception e6) {}
                return new Date(Date.parse(sval));
              }
            }
          }
        }
      }
    }
  }

  private static boolean isAllDigits(String sval)
  {
    if (isEmpty(sval)) {
      return false;
    }
    for (int i = 0; i < sval.length(); i++) {
      if (!Character.isDigit(sval.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  // Windows file time (100ns ticks since 1601) to Java milliseconds since 1970.
  public static long fileTimeToMillis(long fileTime)
  {
    return fileTime / 10000L - 11644473600000L;
  }

  // Java milliseconds since 1970 to Windows file time (100ns ticks since 1601).
  public static long millisToFileTime(long millis)
  {
    // fileTimeToMillis drops sub-millisecond ticks, so a round trip through both methods returns a
    // multiple of 10000.
    return (millis + 11644473600000L) * 10000L;
  }

  public static Date parseDate(String sval, String pattern)
  {
    return parseDate(sval, pattern, false);
  }

  public static Date parseDate(String sval, String pattern, boolean useGmt)
  {
    // An empty or null pattern selects the default-locale date-time format. Any failure, including
    // an invalid pattern rejected by SimpleDateFormat, falls back to Date.parse, which can itself
    // throw IllegalArgumentException.
    try {
      if (isEmpty(pattern)) {
        DateFormat format = DateFormat.getDateTimeInstance();
        if (useGmt) {
          format.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return format.parse(sval);
      }
      SimpleDateFormat format = new SimpleDateFormat(pattern);
      if (useGmt) {
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
      }
      return format.parse(sval);
    } catch (Exception e) {
      return new Date(Date.parse(sval));
    }
  }

  public static String formatDate(Date date, String pattern)
  {
    return formatDateDefaultZone(date, pattern);
  }

  public static String formatRfc1123(Date date)
  {
    // US symbols keep day and month names in English whatever the default locale, and the zone is
    // fixed to GMT, so the text depends only on the date.
    Locale locale = Locale.US;
    DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(locale));
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    return format.format(date);
  }

  public static String formatDateDefaultZone(Date date, String pattern)
  {
    return formatDate(date, pattern, TimeZone.getDefault());
  }

  /**
   * Formats a date using either a .NET style standard format specifier or a
   * SimpleDateFormat pattern.
   */
  public static String formatDate(Date date, String pattern, TimeZone zone)
  {
    // A null date gives "" before any pattern is examined.
    if (date == null) {
      return "";
    }
    DateFormat format;
    // Checks run in this order and the first match wins. Empty gives the default date-time format.
    // d or medium, D or long, short and full give date-only formats; the letters are
    // case-sensitive and the words are not. f, F, g and G pair a date style with a time style, t
    // and T are time-only, and s is a fixed ISO-like pattern.
    if (isEmpty(pattern)) {
      format = DateFormat.getDateTimeInstance();
    } else if (!pattern.equals("d") && !pattern.equalsIgnoreCase("medium")) {
      if (!pattern.equals("D") && !pattern.equalsIgnoreCase("long")) {
        if (pattern.equalsIgnoreCase("short")) {
          format = DateFormat.getDateInstance(DateFormat.SHORT);
        } else if (pattern.equalsIgnoreCase("full")) {
          format = DateFormat.getDateInstance(DateFormat.FULL);
        } else if (pattern.equals("f")) {
          format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        } else if (pattern.equals("F")) {
          format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
        } else if (pattern.equals("g")) {
          format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        } else if (pattern.equals("G")) {
          format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        } else {
          // r, R and file return early, so the zone argument has no effect on them. RFC 1123
          // output is always GMT, and file gives the file-time count as digits.
          if (pattern.equals("r") || pattern.equals("R")) {
            return formatRfc1123(date);
          }
          if (pattern.equals("s")) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
          } else if (pattern.equals("yyyy-MM-dd'T'HH:mm:sszzz")) {
            // The zzz pattern is rewritten to use Z, whose RFC 822 offset such as -0500 becomes
            // -05:00 after formatting.
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
          } else if (pattern.equals("t")) {
            format = DateFormat.getTimeInstance(DateFormat.SHORT);
          } else if (pattern.equals("T")) {
            format = DateFormat.getTimeInstance(DateFormat.MEDIUM);
          } else {
            if (pattern.toLowerCase().equals("file")) {
              return formatLong(millisToFileTime(date.getTime()));
            }
            format = new SimpleDateFormat(pattern);
          }
        }
      } else {
        format = DateFormat.getDateInstance(DateFormat.LONG);
      }
    } else {
      format = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }
    format.setTimeZone(zone);
    String result = format.format(date);
    // Turn a "+hhmm" zone offset into "+hh:mm".
    if (pattern != null && (pattern.equals("yyyy-MM-dd'T'HH:mm:sszzz") || pattern.equals("yyyy-MM-dd'T'HH:mm:ssZZZ"))) {
      // Example: a result ending in +0130 becomes one ending in +01:30. The ZZZ pattern also
      // yields the +hhmm form from SimpleDateFormat, so both patterns get the same edit.
      result = result.substring(0, result.length() - 2) + ":" + result.substring(result.length() - 2);
    }
    return result;
  }
}
