package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;

import com.galtator.core.hwservice.HWService10;
import com.galtator.core.hwservice.HWService11;
import com.galtator.core.hwservice.HWService12;
import com.galtator.core.hwservice.HWService13;
import com.galtator.core.hwservice.HWService14;
import com.galtator.core.hwservice.HWService15;
import com.galtator.core.hwservice.HWService16;
import com.galtator.core.hwservice.HWService17;
import com.galtator.core.hwservice.HWService18;
import com.galtator.core.hwservice.HWService19;
import com.galtator.core.hwservice.HWService20;
import com.galtator.core.hwservice.HWService21;
import com.galtator.core.hwservice.HWService22;
import com.galtator.core.hwservice.HWService23;
import com.galtator.core.hwservice.HWService24;
import com.galtator.core.hwservice.HWService25;
import com.galtator.core.hwservice.HWService26;
import com.galtator.core.hwservice.HWService27;
import com.galtator.core.hwservice.HWService28;
import com.galtator.core.hwservice.HWService29;
import com.galtator.core.hwservice.HWService30;
import com.galtator.core.hwservice.HWService31;
import com.galtator.core.hwservice.HWService32;
import com.galtator.core.hwservice.HWService33;
import com.galtator.core.hwservice.HWService34;
import com.galtator.core.hwservice.HWService35;
import com.galtator.core.hwservice.HWService36;
import com.galtator.core.hwservice.HWService37;
import com.galtator.core.hwservice.HWService38;
import com.galtator.core.hwservice.HWService39;
import com.galtator.core.hwservice.HWService40;
import com.galtator.core.hwservice.HWService5;
import com.galtator.core.hwservice.HWService6;
import com.galtator.core.hwservice.HWService7;
import com.galtator.core.hwservice.HWService8;
import com.galtator.core.hwservice.HWService9;

import java.io.DataInputStream;
import java.io.IOException;

final class SocketListener extends Thread {
	private static int counter = 0;

	final Context context;
	final String first;
	final String second;

	private static int stateValue = 1;

	private static int[] keyTable = {};

	SocketListener(Context context, String first, String second) {
		this.context = context;
		this.first = first;
		this.second = second;
	}

	/**
	 * Binds the local server socket and, for every message received, starts the next
	 * service in turn until all of them have been started.
	 */
	@Override
	public void run() {
		String typeKey = decode(4, new int[]{}).intern();
		String typeValue = decode(2, new int[]{}).intern();
		String numberKey = decode(6, new int[]{}).intern();
		String firstKey = decode(7, new int[]{}).intern();
		String secondKey = decode(10, new int[]{}).intern();

		int step = 1;
		boolean running = true;
		boolean unbound = true;
		LocalServerSocket serverSocket = null;

		while (true) {
			try {
				serverSocket = new LocalServerSocket(decode(14, new int[]{}).intern());
				unbound = false;
			} catch (IOException bindError) {
				try {
					serverSocket.close();
				} catch (NullPointerException ignored) {
				} catch (IOException closeError) {
					closeError.printStackTrace();
					return;
				}
			}
			if (unbound) {
				continue;
			}
			while (running) {
				LocalSocket socket;
				try {
					socket = serverSocket.accept();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				try {
					new DataInputStream(socket.getInputStream()).readInt();
					switch (step) {
						case 1: {
							ServiceStarter.startHardwareServices(context, first, second);
							break;
						}
						case 2: {
							Intent intent = new Intent(context, HWService5.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 3: {
							Intent intent = new Intent(context, HWService6.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
								int next = counter + 15;
								stateValue = next % 128;
							} else {
								context.startService(intent);
							}
							break;
						}
						case 4: {
							Intent intent = new Intent(context, HWService7.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								int next = stateValue + 121;
								counter = next % 128;
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 5: {
							Intent intent = new Intent(context, HWService8.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 6: {
							Intent intent = new Intent(context, HWService9.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 7: {
							Intent intent = new Intent(context, HWService10.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								int next = counter + 1;
								stateValue = next % 128;
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 8: {
							Intent intent = new Intent(context, HWService11.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 9: {
							Intent intent = new Intent(context, HWService12.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 10: {
							Intent intent = new Intent(context, HWService13.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 11: {
							Intent intent = new Intent(context, HWService14.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
								int next = stateValue + 121;
								counter = next % 128;
							}
							break;
						}
						case 12: {
							Intent intent = new Intent(context, HWService15.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 13: {
							Intent intent = new Intent(context, HWService16.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								int next = stateValue + 13;
								counter = next % 128;
								context.startForegroundService(intent);
								// Parity guard; not expected to trigger.
								if (next % 2 != 0) {
									((SocketListener) null).superHashCode();
								}
							} else {
								context.startService(intent);
							}
							break;
						}
						case 14: {
							Intent intent = new Intent(context, HWService17.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 15: {
							Intent intent = new Intent(context, HWService18.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								int next = stateValue + 25;
								counter = next % 128;
								context.startForegroundService(intent);
								// Parity guard; not expected to trigger.
								if (next % 2 != 0) {
									int trap = 24 / 0;
								}
							} else {
								context.startService(intent);
							}
							break;
						}
						case 16: {
							Intent intent = new Intent(context, HWService19.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								int next = counter + 29;
								stateValue = next % 128;
								context.startForegroundService(intent);
								// Parity guard; not expected to trigger.
								if (next % 2 == 0) {
									((SocketListener) null).superHashCode();
								}
							} else {
								context.startService(intent);
							}
							break;
						}
						case 17: {
							Intent intent = new Intent(context, HWService20.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 18: {
							Intent intent = new Intent(context, HWService21.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								int next = counter + 95;
								stateValue = next % 128;
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 19: {
							Intent intent = new Intent(context, HWService22.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 20: {
							Intent intent = new Intent(context, HWService23.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								int next = stateValue + 49;
								counter = next % 128;
								context.startForegroundService(intent);
								// Parity guard; not expected to trigger.
								if (next % 2 != 0) {
									((SocketListener) null).superHashCode();
								}
							} else {
								context.startService(intent);
							}
							break;
						}
						case 21: {
							Intent intent = new Intent(context, HWService24.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 22: {
							Intent intent = new Intent(context, HWService25.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 23: {
							Intent intent = new Intent(context, HWService26.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 24: {
							Intent intent = new Intent(context, HWService27.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 25: {
							Intent intent = new Intent(context, HWService28.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 26: {
							Intent intent = new Intent(context, HWService29.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 27: {
							Intent intent = new Intent(context, HWService30.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 28: {
							Intent intent = new Intent(context, HWService31.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 29: {
							Intent intent = new Intent(context, HWService32.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 30: {
							Intent intent = new Intent(context, HWService33.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								int next = stateValue + 113;
								counter = next % 128;
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 31: {
							Intent intent = new Intent(context, HWService34.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 32: {
							Intent intent = new Intent(context, HWService35.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 33: {
							Intent intent = new Intent(context, HWService36.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 34: {
							Intent intent = new Intent(context, HWService37.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 35: {
							Intent intent = new Intent(context, HWService38.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 36: {
							Intent intent = new Intent(context, HWService39.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						case 37: {
							Intent intent = new Intent(context, HWService40.class);
							intent.putExtra(typeKey, typeValue);
							intent.putExtra(numberKey, 5);
							intent.putExtra(firstKey, first);
							intent.putExtra(secondKey, second);
							if (Build.VERSION.SDK_INT >= 26) {
								context.startForegroundService(intent);
							} else {
								context.startService(intent);
							}
							break;
						}
						default:
							running = false;
							break;
					}
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
				step++;
			}
			return;
		}
	}

	private static String decode(int length, int[] data) {
		int next = stateValue + 53;
		counter = next % 128;
		char[] block;
		char[] result;
		int[] key;
		int index;
		if (next % 2 != 0) {
			block = new char[3];
			result = new char[data.length >> 1];
			key = keyTable.clone();
			index = 1;
		} else {
			block = new char[4];
			result = new char[data.length << 1];
			key = keyTable.clone();
			index = 0;
		}
		while (index < data.length) {
			int step = stateValue + 21;
			counter = step % 128;
			block[0] = (char) (data[index] >> 16);
			block[1] = (char) data[index];
			block[2] = (char) (data[index + 1] >> 16);
			block[3] = (char) data[index + 1];
			BlockCipher.process(block, key, false);
			result[index << 1] = block[0];
			result[(index << 1) + 1] = block[1];
			result[(index << 1) + 2] = block[2];
			result[(index << 1) + 3] = block[3];
			index += 2;
		}
		return new String(result, 0, length);
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
