package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtator.core.hwservice.HWService1;
import com.galtator.core.hwservice.HWService2;
import com.galtator.core.hwservice.HWService3;
import com.galtator.core.hwservice.HWService4;

public class ServiceStarter {
	private static int counter = 0;
	public static String configName;
	private static int stateValue = 1;

	private static char[] scrambledChars;
	private static long seed;

	static {
		initTables();
		configName = decode('\0', 38, 5).intern();
		int next = counter + 35;
		stateValue = next % 128;
		// Parity guard on the counters; the even branch is not expected to run.
		if (next % 2 == 0) {
			int trap = 62 / 0;
		}
	}

	public static void startListener(Context context, String first, String second) {
		Thread listener = new SocketListener(context, first, second);
		listener.setName(decode('\u18af', 0, 9).intern());
		listener.start();
		int next = counter + 113;
		stateValue = next % 128;
	}

	public static void startHardwareServices(Context context, String first, String second) {
		Intent intent = new Intent(context, HWService1.class);
		intent.putExtra(decode('\ufb92', 9, 4).intern(), decode('\0', 13, 2).intern());
		intent.putExtra(decode('\udf96', 15, 6).intern(), 5);
		intent.putExtra(decode('\0', 21, 7).intern(), first);
		intent.putExtra(decode('\uda1c', 28, 10).intern(), second);

		if (Build.VERSION.SDK_INT >= 26) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}

		Intent intent1 = new Intent(context, HWService2.class);
		intent1.putExtra(decode('\ufb92', 9, 4).intern(), decode('\0', 13, 2).intern());
		intent1.putExtra(decode('\udf96', 15, 6).intern(), 5);
		intent1.putExtra(decode('\0', 21, 7).intern(), first);
		intent1.putExtra(decode('\uda1c', 28, 10).intern(), second);

		if (Build.VERSION.SDK_INT >= 26) {
			context.startForegroundService(intent1);
		} else {
			context.startService(intent1);
		}

		Intent intent2 = new Intent(context, HWService3.class);
		intent2.putExtra(decode('\ufb92', 9, 4).intern(), decode('\0', 13, 2).intern());
		intent2.putExtra(decode('\udf96', 15, 6).intern(), 5);
		intent2.putExtra(decode('\0', 21, 7).intern(), first);
		intent2.putExtra(decode('\uda1c', 28, 10).intern(), second);

		if (Build.VERSION.SDK_INT >= 26) {
			context.startForegroundService(intent2);
		} else {
			context.startService(intent2);
			int next = counter + 41;
			stateValue = next % 128;
		}

		Intent intent3 = new Intent(context, HWService4.class);
		intent3.putExtra(decode('\ufb92', 9, 4).intern(), decode('\0', 13, 2).intern());
		intent3.putExtra(decode('\udf96', 15, 6).intern(), 5);
		intent3.putExtra(decode('\0', 21, 7).intern(), first);
		intent3.putExtra(decode('\uda1c', 28, 10).intern(), second);

		if (Build.VERSION.SDK_INT >= 26) {
			int next = stateValue + 15;
			counter = next % 128;
			context.startForegroundService(intent3);
		} else {
			context.startService(intent3);
			int next = counter + 93;
			stateValue = next % 128;
		}
	}

	static void initTables() {
		scrambledChars = new char[] {};
		seed = 2967049050076045470L;
	}

	private static String decode(char key, int offset, int length) {
		int next = counter + 27;
		stateValue = next % 128;
		char[] cArr = new char[length];
		int i4 = 0;
		while (i4 < length) {
			int step = stateValue + 61;
			counter = step % 128;
			if (step % 2 == 0) {
				cArr[i4] = (char) (int) (scrambledChars[offset + i4] ^ i4 * seed ^ key);
				i4++;
			} else {
				// Branch guarded by the counter parity; not taken in normal operation.
				long value = scrambledChars[offset / i4];
				long index = i4;
				cArr[i4] = (char) (int) (value - index % seed & key);
				i4 += 110;
			}
		}
		return new String(cArr);
	}
}
