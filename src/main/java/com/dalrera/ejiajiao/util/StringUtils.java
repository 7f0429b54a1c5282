/*
 * Checks the form of phone numbers and e-mail addresses, and works out an age from a birth date
 * string.
 */
package com.dalrera.ejiajiao.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StringUtils {

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isLegalPhoneNum(String phone) {
		// matches tests the whole string, so 10 or 12 digits fail as well as a leading 2. A null
		// phone throws.
		return phone.matches("1\\d{10}");
	}

	public static boolean isLegalEMailAddr(String email) {
		// The domain needs at least one dot part, so li.ming@school fails. A space also fails,
		// because it is not a word character.
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * Whole years since a birth date written as 1990-3-5 or 1990-03-05, or 0 when it can't be
	 * read.
	 */
	public static int getAge(String birthdate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		// Strict parsing refuses out-of-range fields such as month 13 instead of rolling them
		// over.
		format.setLenient(false);
		Calendar birth = Calendar.getInstance();
		try {
			birth.setTime(format.parse(birthdate));
		} catch (Exception e) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts one when this year's birthday has not come yet. For example, 30 years apart,
		// now in month 3 and born in month 5, gives 29.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}
}
