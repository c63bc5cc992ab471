package garvemex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogUtil {

	/**
	 * SimpleDateFormat is not thread-safe: log and className format through this one instance one
	 * call at a time.
	 */
	public static SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

	public static synchronized void log(Object obj) {
		System.out.println(simpleDate.format(new Date()) + " : " + obj);
	}

	public static synchronized void className(Object obj) {
		if (obj != null) {
			System.out.println(simpleDate.format(new Date()) + " : " + obj.getClass());
		}
	}

	public static void main(String[] args) {

		String regex = "(\\d{3,5})|([a-z]{2})";
		Pattern p = Pattern.compile(regex);

		Matcher m = p.matcher("123");
		while (m.find()) {
			System.out.println(1);
		}

	}

}
