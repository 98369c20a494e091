/*
 * Turns date strings in the "yyyy-MM-dd'T'HH:mm:ssZ" form into display text and parses patterned
 * strings into epoch milliseconds. The display text covers day numbers, capitalised month and
 * weekday names, dd/MM/yyyy dates and HH:mm times. Every method builds its own SimpleDateFormat
 * objects on each call, so no formatter state is shared between calls or threads. Failures are
 * absorbed, not thrown: the name helpers return "", the full-date helpers return the input
 * unchanged, isSameMonth returns false and parseDateWithFormat falls back to the current time. It
 * also renders an advance-notice count of hours as hours or whole days.
 */
package cat.gencat.mobi.platgescat.base.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * Log tag for the full-date helpers, which log parse failures instead of printing stack
	 * traces.
	 */
	private static final String TAG = DateUtil.class.getSimpleName();

	/**
	 * Accepts either format handled by parseDate, so "05-07-2020" gives "05". If neither format
	 * matches, the result is "".
	 */
	public static String getDayOfMonth(String rawDate) {
		String date = "";
		SimpleDateFormat outputDateFormat = 	new SimpleDateFormat("dd");

		try {
			Date dateObject = parseDate(rawDate);
			date = outputDateFormat.format(dateObject);
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getNameOfMonth(String rawDate) {
		return getNameFromDate(rawDate, new SimpleDateFormat("MMMM", Locale.getDefault()));
	}
	
	public static String getShortNameOfMonth(String rawDate) {
		return getNameFromDate(rawDate, new SimpleDateFormat("MMM", Locale.getDefault()));
	}

	/**
	 * In SimpleDateFormat, fewer than four 'E' letters select the abbreviated weekday, so "EE" and
	 * "E" both give short names and only "EEEE" gives the full name.
	 */
	public static String getDayOfWeek(String rawDate) {
		return getNameFromDate(rawDate, new SimpleDateFormat("EE", Locale.getDefault()));
	}

	public static String getShortDayOfWeek(String rawDate) {
		return getNameFromDate(rawDate, new SimpleDateFormat("E", Locale.getDefault()));
	}

	public static String getLongDayOfWeek(String rawDate) {
		return getNameFromDate(rawDate, new SimpleDateFormat("EEEE", Locale.getDefault()));
	}

	public static String getNameOfMonthAndYear(String rawDate) {
		return getNameFromDate(rawDate, new SimpleDateFormat("MMMM yyyy", Locale.getDefault()));
	}

	/**
	 * Formats the parsed date with the given locale-aware formatter and removes every '.', so an
	 * abbreviation such as "jul." becomes "jul". It then upper-cases the first character: "julio
	 * 2020" becomes "Julio 2020". If both parse attempts fail, the result is "".
	 */
	private static String getNameFromDate(String rawDate, SimpleDateFormat formatter) {
		String name = "";
		try {
			String formattedDate = formatter.format(parseDate(rawDate));
			String cleanDate = formattedDate.replace(".", "");
			name = cleanDate.substring(0, 1).toUpperCase() + cleanDate.substring(1);
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Tries the full timestamp form first and the day-first "dd-MM-yyyy" form only on failure; a
	 * ParseException from the second attempt reaches the caller. Locale.US keeps parsing
	 * independent of the device language.
	 */
	private static Date parseDate(String rawDate) throws ParseException {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US).parse(rawDate);
		} catch (ParseException e) {
            //The date can have a different format, let's try it!
			date = new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).parse(rawDate);
		}
		return date;
	}

	/**
	 * Has no day-first fallback: "2020-07-05T10:30:15+0200" becomes "dd/MM/yyyy HH:mm:ss" text in
	 * the device's default time zone, and unparseable input is logged and returned unchanged.
	 */
	public static String formatFullDate(String rawDate) {
		SimpleDateFormat inputDateFormat = 	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US);
		SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String date = rawDate;

		try {
			Date dateObject = inputDateFormat.parse(rawDate);
			date = outputDateFormat.format(dateObject);
		}catch (ParseException e) {
			Log.e(TAG, e.toString());
		}
		return date;
	}

	/**
	 * Same parse as formatFullDate but keeps only the dd/MM/yyyy date, which is taken in the
	 * default time zone.
	 */
	public static String getDateFromFullDate(String rawDate) {
		SimpleDateFormat inputDateFormat = 	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US);
		SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String date = rawDate;

		try {
			Date dateObject = inputDateFormat.parse(rawDate);
			date = outputDateFormat.format(dateObject);
		}catch (ParseException e) {
			Log.e(TAG, e.toString());
		}
		return date;
	}

	/**
	 * Gives the HH:mm time in the default time zone, e.g. "10:30" when the device zone is +0200
	 * like the input.
	 */
	public static String getHourFromFullDate(String rawDate) {
		SimpleDateFormat inputDateFormat = 	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US);
		SimpleDateFormat outputDateFormat = new SimpleDateFormat("HH:mm");
		String date = rawDate;

		try {
			Date dateObject = inputDateFormat.parse(rawDate);
			date = outputDateFormat.format(dateObject);
		}catch (ParseException e) {
			Log.e(TAG, e.toString());
		}
		return date;
	}

	/**
	 * Like formatFullDate but drops the seconds.
	 */
	public static String formatFullDateNoSeconds(String rawDate) {
		SimpleDateFormat inputDateFormat = 	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US);
		SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String date = rawDate;

		try {
			Date dateObject = inputDateFormat.parse(rawDate);
			date = outputDateFormat.format(dateObject);
		}catch (ParseException e) {
			Log.e(TAG, e.toString());
		}
		return date;
	}

	/**
	 * Gives only the two-digit day; unlike getDayOfMonth, it returns the raw input on failure
	 * instead of "".
	 */
	public static String getDayFromFullDate(String rawDate) {
		SimpleDateFormat inputDateFormat = 	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US);
		SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd");
		String date = rawDate;

		try {
			Date dateObject = inputDateFormat.parse(rawDate);
			date = outputDateFormat.format(dateObject);
		}catch (ParseException e) {
			Log.e(TAG, e.toString());
		}
		return date;
	}
	
	/**
	 * Compares the "MMyyyy" text of both timestamps (e.g. "072020") after conversion to the
	 * default time zone, so the same month in different years is false. If either string fails to
	 * parse, the result is false.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) @SuppressLint("SimpleDateFormat")
	public static boolean isSameMonth(String date1, String date2) {
		SimpleDateFormat inputDateFormat = 	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		SimpleDateFormat outputDateFormat = new SimpleDateFormat("MMyyyy");
		boolean result = false;
		try {
			Date dateObject1 = inputDateFormat.parse(date1);
			Date dateObject2 = inputDateFormat.parse(date2);
			String month1 = outputDateFormat.format(dateObject1);
			String month2 = outputDateFormat.format(dateObject2);
			result = month1.equals(month2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The date part is taken in the default time zone, so "2020-07-05T23:30:00+0000" gives
	 * "2020-07-06" on a device at +0200.
	 */
	public static String getNoHourRawDate(String rawDate) {
		SimpleDateFormat inputDateFormat = 	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = rawDate;

		try {
			Date dateObject = inputDateFormat.parse(rawDate);
			date = outputDateFormat.format(dateObject);
		}catch (ParseException e) {
			Log.e(TAG, e.toString());
		}
		return date;
	}

	/**
	 * Counts below 24 are shown in hours and 24 or more in whole days: 1 gives "1 Hora", 5 gives
	 * "5 Horas", 50 gives "2 Días".
	 */
	public static String getAntelacion(int hours) {
		String antelacio;

		if(hours < 24) {
			antelacio = formatHoras(hours);
		} else {
			antelacio = formatDias(hours);
		}

		return antelacio;
	}

	/**
	 * Uses the default locale and time zone. An invalid pattern makes the SimpleDateFormat
	 * constructor throw IllegalArgumentException.
	 */
	public static String format(Date date, String pattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(date);
	}

	/**
	 * Formats the current clock time with the given pattern.
	 */
	public static String getCurrentDateWithFormat(String pattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(Calendar.getInstance().getTimeInMillis());
	}

	private static String formatHoras(int hours) {
		String antelacio;

		// Only counts above 1 get the plural "s", so 0 gives "0 Hora".
		antelacio = String.valueOf(hours) + " Hora";
		if(hours > 1) {
			antelacio += "s";
		}

		return antelacio;
	}

	private static String formatDias(int hours) {
		// hours/24 is integer division and already truncates, so 47 hours gives 1 and the text "1
		// Día".
		int dias = (int) Math.floor(hours/24);

		String antelacio = String.valueOf(dias) + " Día";
		if(dias > 1) {
			antelacio += "s";
		}

		return antelacio;
	}

	/**
	 * Parsea una fecha en formato String al formato long (milisegundos desde 01/01/1970)
	 * según el formato descrito (pattern).
	 *
	 * En caso de error se retorna el valor actual del reloj.
	 *
	 * @param 	date String a parsear.
	 * @param 	pattern patrón que describe el valor date.
	 * @return 	long con el valor parseado date. En caso de error retornará el valor
	 * 			actual del reloj.
	 */
	public static long parseDateWithFormat(String date, String pattern) {
		// The 0 is always replaced: a successful parse gives the parsed milliseconds, and a
		// failure gives the current clock time.
		long longDate = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		try {
			Date d = simpleDateFormat.parse(date);
			longDate = d.getTime();
		} catch (ParseException e) {
			Calendar cal = Calendar.getInstance();
			longDate = cal.getTimeInMillis();
		}
		return longDate;
	}

	/**
	 * Parsea una fecha en formato String al formato long (milisegundos desde 01/01/1970)
	 * según el patrón "dd/MM/yyyy HH:mm:ss"
	 *
	 * @param 	date String a parsear.
	 * @return 	long devuelve la fecha en milisegundos.
	 */
	public static long parse(String date) {
		// For example, "05/07/2020 10:30:15" is read as that local time in the default time zone.
		return parseDateWithFormat(date, "dd/MM/yyyy HH:mm:ss");
	}
}
