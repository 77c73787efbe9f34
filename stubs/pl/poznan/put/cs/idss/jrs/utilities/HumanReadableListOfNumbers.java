// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.utilities;

/**
 * Writes a list of numbers compactly, runs of consecutive numbers as ranges: "1-3, 5, 8-9".
 */
public class HumanReadableListOfNumbers {

	public static String getIntArrayAsText(int[] numbers) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < numbers.length; i++) {
			int j = i;
			while (j + 1 < numbers.length && numbers[j + 1] == numbers[j] + 1) {
				j++;
			}
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(numbers[i]);
			if (j > i) {
				text.append(j > i + 1 ? "-" : ", ").append(numbers[j]);
			}
			i = j;
		}
		return text.toString();
	}
}
