/*
 * Formatting helpers for amounts. number groups digits in thousands, and vaultFromat picks the
 * currency word form from message templates by the amount's last digits.
 */
package dallara.develop.eco.utils;

import dallara.develop.eco.Message;

public class Utils {
	/**
	 * Peels three digits per pass from the right: 1234567 gives ,567 then ,234, leaving 1, so the
	 * result is 1,234,567. Negative values skip the loop and print ungrouped.
	 */
	public static String number(long t) {
		String line = "";
		while (t >= 1000) {
			line = "," + number3(t % 1000) + line;
			t /= 1000;
		}
		return t + line;
	}

	/**
	 * Pads a 0–999 group to three digits, e.g. 5 becomes 005.
	 */
	private static String number3(long number) {
		return number >= 100 ? number + "" : number >= 10 ? "0" + number : "00" + number;
	}

	/**
	 * Endings 11–14 take the others form first. After that, a last digit of 1 takes the one form
	 * (21), 2–4 the two-four form (23), and everything else others (25, 112).
	 */
	public static String vaultFromat(Long amount) {
		if ((amount % 100 >= 11) && (amount % 100 <= 14))
			return Message.VAULT_OTHERS.toString();
		if ((amount % 10) == 1)
			return Message.VAULT_ONE.toString();
		if ((amount % 10) >= 2 && (amount % 10) <= 4)
			return Message.VAULT_TWO_FOUR.toString();
		return Message.VAULT_OTHERS.toString();
	}

}
