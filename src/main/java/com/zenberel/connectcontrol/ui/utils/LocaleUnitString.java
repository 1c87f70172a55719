/*
 * Formats numbers with exactly one fraction digit in the default locale, and temperatures in °C or
 * °F depending on a boolean resource rather than the device locale. It also formats hours and
 * times of day in 12- or 24-hour form, following the system setting.
 */
package com.zenberel.connectcontrol.ui.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.zenberel.connectcontrol.R;

import java.text.NumberFormat;
import java.util.Locale;

public class LocaleUnitString{
	/**
	 * A single formatter shared by all callers, created on first use with the default locale of
	 * that moment.
	 */
	static NumberFormat numberFormat;

	private static void initFormatter() {
		if (numberFormat == null) {
			numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(1);
			numberFormat.setMinimumFractionDigits(1);
			numberFormat.setMinimumFractionDigits(1);
		}
	}

	/**
	 * A null number returns "-"; for example, 21 formats as "21.0" in a dot-decimal locale.
	 */
	public static String getLocalizedNumber(Double number) {
		initFormatter();

		if (number != null && numberFormat != null) {
			return numberFormat.format(number);
		}

		return "-";
	}
	
	public static String getLocalizedNumber(Integer number) {
		initFormatter();
		
		if (number != null && numberFormat != null) {
			return numberFormat.format(number);
		}

		return "-";
	}
	
	public static String getLocalizedTemperature(Context context, Integer temperature, boolean dividedByTen) {
		// The temperature must be non-null, because doubleValue is called on it directly.
		return getLocalizedTemperature(context, temperature.doubleValue(), dividedByTen);
	}
	
	public static String getLocalizedTemperature(Context context, Double temperature, boolean dividedByTen) {
		boolean useCelsius = context.getResources().getBoolean(R.bool.use_celsius_default);
		// With dividedByTen set, a raw value of 215 becomes 21.5; in Fahrenheit mode that is shown
		// as 21.5*1.8+32 = "70.7 °F".
		Double correctionTemperature = dividedByTen ? temperature / 10.0 : temperature.doubleValue();
		
		if (useCelsius) {
			return String.format("%s \u00b0C", LocaleUnitString.getLocalizedNumber(correctionTemperature));
		}
		else {
			return String.format("%s \u00b0F", LocaleUnitString.getLocalizedNumber(correctionTemperature*1.8+32));
		}
	}

	/**
	 * Same conversion as getLocalizedTemperature, but returns the number instead of text, so
	 * callers get Fahrenheit values whenever the resource selects Fahrenheit.
	 */
	public static double getTemperature(Context context, Double temperature, boolean dividedByTen) {
		boolean useCelsius = context.getResources().getBoolean(R.bool.use_celsius_default);
		Double correctionTemperature = dividedByTen ? temperature / 10.0 : temperature.doubleValue();

		if (useCelsius) {
			return correctionTemperature;
		}

		return correctionTemperature*1.8+32;
	}
	
	public static String getLocalizedTemperature(Context context, Double temperature) {
		return getLocalizedTemperature(context, temperature, false);
	}


	public static String getLocalizedHourString(Context context, int hour) {
		// A null context falls through to the 24-hour form. In 12-hour form, 0 gives "12:00AM", 12
		// gives "12:00PM" and 15 gives "03:00PM".
		if (context != null && !DateFormat.is24HourFormat(context)) {
			if (hour > 12) {
				return String.format(Locale.getDefault(), "%02d:00PM", hour % 12 == 0 ? 12 : (hour % 12));
			}

			if (hour == 12) {
				return String.format(Locale.getDefault(), "%02d:00PM", hour);
			}

			return String.format(Locale.getDefault(), "%02d:00AM", hour == 0 ? 12 : hour);
		} else {
			return String.format(Locale.getDefault(), "%02d:00", hour);
		}
	}

	public static String getLocalizedTimeString(Context context, long secondsAfterMidnight) {
		// Whole minutes only; 49500 seconds gives hour 13 and minute 45, shown as "01:45 PM" or
		// "13:45".
		long hour = secondsAfterMidnight / 3600;
		long minute = (secondsAfterMidnight / 60) % 60;

		if (context != null && !DateFormat.is24HourFormat(context)) {
			if (hour > 12) {
				return String.format(Locale.getDefault(), "%02d:%02d PM", hour % 12 == 0 ? 12 : (hour % 12), minute);
			}

			if (hour == 12) {
				return String.format(Locale.getDefault(), "%02d:%02d PM", hour, minute);
			}

			return String.format(Locale.getDefault(), "%02d:%02d AM", hour == 0 ? 12 : hour, minute);
		} else {
			return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
		}
	}
}
