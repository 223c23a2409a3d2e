/*
 * Carries a request to render into a Surface at a given size, rotation and window index, with an
 * optional reason and a short serial tag that appears in log lines. It travels between processes
 * as a Parcelable. Serials come from one counter shared by the whole process. Each locally built
 * command takes the next serial. resetSerial moves the counter to a random value, so tags made
 * after the reset do not line up with earlier ones.
 */
package com.galtator.api.cmd;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

import com.galtator.api.util.LogUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class RenderSurfaceCmd implements Parcelable {

    public static Random sRandom = new Random();

    public static AtomicInteger sNextSerial = new AtomicInteger(0);

    public Surface surface;

    /**
     * 指定Surface的宽度
     */
    public int width;

    /**
     * 指定Surface的高度，
     */
    public int height;

    public float zRot;

    /**
     * 窗口下标
     */
    public int windowIndex;

    public String reason;
    public String serial;

    /**
     * 将序列号重置为随机值，避免与旧指令混淆
     */
    public static void resetSerial() {
        LogUtils.e("lchserial reset render serial to avoid mix with the old cmd");
        sNextSerial.set(sRandom.nextInt());
    }

    /**
     * Integer.MAX_VALUE is subtracted as a long, so the difference is never positive and the
     * remainder lies between -9999 and 0. For example, counter 0 gives -3647 and the tag
     * "[-3647]". Counter Integer.MAX_VALUE gives 0, which is padded to "[0000]".
     */
    private String serialString() {
        final String number = "0000";
        String value =
                Long.toString(
                        (sNextSerial.getAndIncrement() - (long) Integer.MAX_VALUE) % (long) 10000);
        // Pad with 0 to 4 digits
        StringBuilder serial = new StringBuilder();
        serial.append('[');
        // Pads with zeros until the value text is four characters long; longer text gets no
        // padding.
        for (int i = 0, N = value.length(); i < number.length() - N; i++) {
            serial.append('0');
        }
        serial.append(value).append(']');
        return serial.toString();
    }

    /**
     * Leaves reason null, which is written to the parcel as a null string.
     */
    public RenderSurfaceCmd(Surface surface, int width, int height, float zRot, int windowIndex) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.zRot = zRot;
        this.windowIndex = windowIndex;
        this.serial = serialString();
        LogUtils.e("lchserial " + serial + " generate," + this.width + "," + this.height + "," + this.zRot + "," + this.windowIndex);
    }

    public RenderSurfaceCmd(Surface surface, int width, int height, float zRot, int windowIndex, String reason) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.zRot = zRot;
        this.windowIndex = windowIndex;
        this.reason = reason;
        this.serial = serialString();
        LogUtils.e("lchserial " + serial + " generate," + this.width + "," + this.height + "," + this.zRot + "," + this.windowIndex + this.reason);
    }

    //===========================Parcelable=============================
    public RenderSurfaceCmd(Parcel in) {
        // Fields are read in the same order writeToParcel writes them, with serial before reason.
        // Changing one order without the other mixes up the fields. This path keeps the sender's
        // serial and does not advance the local counter.
        this.surface = in.readParcelable(Surface.class.getClassLoader());
        this.width = in.readInt();
        this.height = in.readInt();
        this.zRot = in.readFloat();
        this.windowIndex = in.readInt();
        this.serial = in.readString();
        this.reason = in.readString();
    }

    public static final Creator<RenderSurfaceCmd> CREATOR = new RenderSurfaceCmdCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Surface is written first because the Parcel constructor reads it first.
        dest.writeParcelable(surface, 0);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeFloat(this.zRot);
        dest.writeInt(this.windowIndex);
        dest.writeString(this.serial);
        dest.writeString(this.reason);
    }

}
