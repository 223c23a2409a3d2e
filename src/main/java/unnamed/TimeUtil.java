/*
 * Time helpers for seconds since an event, mm:ss durations and timestamps appended to names. The
 * two timestamp methods share one static formatter.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtil {
	
	/**
	 * The pattern gives output such as 20240101_12000012: date, underscore, time, then the first
	 * two millisecond digits.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSS");
	
	/**计算现在离某个事件过了多少秒**/
	public static int secondsFromNow(long time){
		try {
			// The first ten digits of the current millisecond value give epoch seconds. The result
			// is an absolute difference, so future times count too. Any exception returns -1.
			long second = ParseUtil.toLong(String.valueOf(System.currentTimeMillis()).substring(0, 10));
			time = Math.abs(second - time);
			return (int) time;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 时间戳转成分秒
	 * @param millis long
	 * @return String
	 */
    public static String formatDuration(long millis) {
		// For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, which prints as
		// "02:05".
		return String.format(Locale.getDefault(), "%02d:%02d", 
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) - 
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	
	/**
	 * 在文件名后面添加当前时间戳
	 * @param fileName String
	 * @return String
	 */
	public static String appendTimestamp(String fileName) {
		long current = System.currentTimeMillis();
		// The timestamp is appended with no separator, so a name with an extension gets it after
		// the extension.
		return fileName + dateFormat.format(current);
	}
	
	/**
	 * 返回当前时间戳
	 * @return String
	 */
	public static String currentTimestamp(){
		long current = System.currentTimeMillis();
		return dateFormat.format(current);
	}
}
