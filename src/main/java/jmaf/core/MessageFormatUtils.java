package jmaf.core;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import jmaf.preferences.PreferencesWrapper;

/**
 * Formats the numbers that the program shows, with the number of decimal digits of the
 * preferences.
 */
public final class MessageFormatUtils {
	private static DecimalFormat format = null;

	public static synchronized void setDecimalDigits(int digits) {
		format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		format.setMaximumFractionDigits(digits);
	}

	/**
	 * @return The number with at most the preferred number of decimal digits and '.' as the
	 *         separator; NaN and infinity as such.
	 */
	public static synchronized String parseDouble(double value) {
		if (format == null) {
			int digits = 2;
			try {
				digits = PreferencesWrapper.getInstance().getDecimalDigits();
			} catch (Throwable t) {
				// no preference yet: keep the default
			}
			setDecimalDigits(digits);
		}
		return format.format(value);
	}
}
