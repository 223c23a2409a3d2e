/*
 * Runs one connected session over a local socket using length-prefixed Parcel frames, with one
 * thread writing queued requests and another reading and dispatching replies. Callers hand
 * RomMessages to enqueue; the sender records each message whose type is not 1 in pendingRequests
 * by serial, then writes it. The receiver reads each frame and branches on its leading type int
 * into solicited replies, which are matched to pending requests, and unsolicited events or
 * queries; any ParsedTransfer it builds goes onto the shared responseQueue. The running flag and
 * the sender interrupt tie both threads' lifetimes together, and pending entries also drive the
 * missed-heartbeat count.
 */
package com.galtator.exsocket.rom;

import android.net.LocalSocket;
import android.os.Parcel;
import android.util.SparseArray;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.Flags;
import com.galtator.exsocket.protocol.ParsedTransfer;
import com.galtator.exsocket.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

public class RomSocketSession {

    /**
     * Upper bound in bytes for both an outgoing marshalled parcel and an incoming frame body,
     * since the receive buffer has exactly this size.
     */
    private static final int MAX_MSG_SIZE_BYTES = 8192;
    private String tag;
    private LocalSocket socket;
    /**
     * Requests awaiting a solicited reply, keyed by serial; lookups, removals and appends lock on
     * the array itself because the sender, the receiver and heartbeat callers all touch it.
     */
    private SparseArray <RomMessage> pendingRequests = new SparseArray <RomMessage>();
    /**
     * Unbounded, so put in enqueue does not wait for space; the handshake is always its first
     * entry.
     */
    private LinkedBlockingQueue <RomMessage> requestQueue = new LinkedBlockingQueue <RomMessage>();
    private LinkedBlockingQueue <Object> responseQueue;
    private int clientId = 1;
    /**
     * Cleared by close() or when the receiver ends, which also interrupts the sender.
     */
    private volatile boolean running = true;

    private SenderTask sender;
    private Thread senderThread;

    /**
     * 接收任务
     */
    private ReceiverTask receiver;
    private Thread receiverThread;

    /**
     * 心跳
     */
    private final Object pongLock = new Object();
    /**
     * Consecutive missed heartbeat replies, updated under pongLock; onHeartBeat resets it and
     * countMissedPong raises it.
     */
    int pongCount;

    /**
     * The receiver's finally interrupts senderThread, so the sender thread is created before the
     * receiver starts.
     */
    @SuppressWarnings("unchecked")
    public RomSocketSession(LocalSocket socket, String tag, LinkedBlockingQueue responseQueue, int clientId) {
        this.clientId = clientId;
        this.responseQueue = responseQueue;
        this.tag = tag;
        this.socket = socket;

        sender = new SenderTask();
        senderThread = new Thread(sender, "ExSender " + this.tag);
        // The handshake is enqueued before the sender thread starts, so it is the first frame
        // written on a new connection.
        sendHandshake();
        senderThread.start();

        receiver = new ReceiverTask();
        receiverThread = new Thread(receiver, "ExReceiver " + this.tag);
        receiverThread.start();
    }

    /**
     * Hands rm to the sender thread, which writes messages in the order they were queued.
     */
    public void enqueue(RomMessage rm) {
        // Once the session has ended no sender takes from the queue, so the message is dropped.
        if (!running) {
            return;
        }
        try {
            requestQueue.put(rm);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送握手消息
     */
    private void sendHandshake() {
        // Message id 9 whose body is only the client id.
        RomMessage rm = new RomMessage(9);
        rm.parcel.writeInt(clientId);
        enqueue(rm);
    }

    /**
     * Removes and returns the pending request for serial, or null if none; a solicited reply and
     * countMissedPong both call this, so whichever comes first claims the entry and the other sees
     * null.
     */
    private RomMessage takePendingRequest(int serial) {
        RomMessage ret = null;
        synchronized (pendingRequests) {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmosR", tag + "findAndRemoveRequestFromList " + serial + " in " + pendingRequests);
            }
            ret = pendingRequests.get(serial);
            if (ret != null) {
                pendingRequests.remove(serial);
            }
        }
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", tag + " find " + serial + " as  " + ret + ",remove from " + pendingRequests);
        }
        return ret;
    }

    /**
     * Reads one frame into bytes and returns its body length, or -1 on end of stream. The 4-byte
     * header is big-endian, e.g. 00 00 01 00 gives 256, and the body then overwrites the header
     * from offset 0. A length below 0 or above bytes.length throws IOException, which ends the
     * receiver. read may return fewer bytes than asked, hence both loops.
     */
    private int readFully(InputStream is, byte bytes[]) throws IOException {
        //读取包的长度 前4个字节
        int toread = 4;
        int offset = 0;
        do {
            int read = is.read(bytes, offset, toread);
            if (read < 0) {
                if (Flags.enabled) {
                    LogUtils.logDebug("exvmosR", tag + " Hit EOS reading message length");
                }
                return -1;
            }

            offset += read;
            toread -= read;
        } while (toread > 0);

        //填入的4个字节 int int 号码包长度
        toread = ((((int) bytes[0] & 0xff) << 24)
                | (((int) bytes[1] & 0xff) << 16)
                | (((int) bytes[2] & 0xff) << 8)
                | (((int) bytes[3] & 0xff)));
        final int messageLength = toread;
        if (messageLength < 0 || messageLength > bytes.length) {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmosR", tag + " Invalid message length " + messageLength);
            }
            throw new IOException("Invalid message length " + messageLength);
        }
        // 读取数据包
        offset = 0;
        do {
            int read = is.read(bytes, offset, toread);

            if (read < 0) {
                if (Flags.enabled) {
                    LogUtils.logDebug("exvmosR", tag + " Hit EOS reading message.  messageLength="
                            + messageLength + " remaining=" + toread);
                }
                return -1;
            }

            offset += read;
            toread -= read;
        } while (toread > 0);

        return messageLength;
    }

    /**
     * 处理数据包
     */
    private void dispatchPacket(Parcel p) {
        // The first int selects the handling: 0 is a solicited reply, 1 an unsolicited event, 3 an
        // unsolicited query; any other type is read and then ignored.
        int type;
        type = p.readInt();

        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", tag + " processResponse type: " + type);
        }

        if (type == 1) {
            processUnsolicited(p, type);
        } else if (type == 3) {
            processUnsolicitedQuery(p, type);
        } else if (type == 0) {
            Object required = processSolicited(p, type);
            if (required != null) {
                return;
            }
        }
    }

    /**
     * Reads frames until end of stream, an invalid length or a cleared running flag, then its
     * finally clears running and interrupts the sender so both threads stop together. The flag is
     * checked only between frames, so a blocked read ends only when the socket is shut down or
     * closed.
     */
    private class ReceiverTask implements Runnable {
        /**
         * Reused for every frame, which is why one frame body can be at most MAX_MSG_SIZE_BYTES.
         */
        byte readBuffer[] = new byte[MAX_MSG_SIZE_BYTES];

        @Override
        public void run() {
            try {
                InputStream is = socket.getInputStream();
                for (; ; ) {
                    if (!running) {
                        return;
                    }
                    int length = readFully(is, readBuffer);
                    if (length < 0) {
                        return;
                    }
                    // Each frame gets a fresh Parcel that is recycled after dispatch, so handlers
                    // must not keep p beyond dispatchPacket.
                    Parcel p = Parcel.obtain();
                    p.unmarshall(readBuffer, 0, length);
                    p.setDataPosition(0);

                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmosR", tag + " Read packet: " + length + " bytes");
                    }

                    dispatchPacket(p);

                    p.recycle();

                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                running = false;
                senderThread.interrupt();
            }
        }
    }

    /**
     * Takes queued messages and writes each one as a frame. Registration in pendingRequests
     * happens before the write, so a quick reply can find its request. Any failure inside the
     * loop, including an interrupt during take or a write error, is caught and logged, and the
     * loop then rechecks running; an interrupt with running cleared therefore ends the thread.
     */
    private class SenderTask implements Runnable {
        byte writeBuffer[] = new byte[4];

        @Override
        public void run() {
            try {
                OutputStream os = socket.getOutputStream();
                RomMessage rr = null;
                for (; ; ) {
                    if (!running) {
                        return;
                    }
                    try {
                        // Blocks until a message arrives; close and the receiver's exit interrupt
                        // this wait.
                        rr = requestQueue.take();
                        while (rr != null) {
                            if (rr.messageType != 1) {
                                synchronized (pendingRequests) {
                                    if (Flags.enabled) {
                                        LogUtils.logDebug("exvmosR", tag + " append " + rr.serial);
                                    }
                                    pendingRequests.append(rr.serial, rr);

                                }
                            }

                            // The parcel is recycled and nulled right after marshalling, so each
                            // RomMessage serves one send; queuing the same object again would find
                            // its parcel null.
                            byte[] data = rr.parcel.marshall();

                            rr.parcel.recycle();
                            rr.parcel = null;

                            // An oversized message is removed from pendingRequests so it leaves no
                            // reply wait behind; the exception is caught below and the sender goes
                            // on with the next message.
                            if (data.length > MAX_MSG_SIZE_BYTES) {
                                if (rr.messageType != 1) {
                                    takePendingRequest(rr.serial);
                                }
                                throw new RuntimeException("Parcel larger than max bytes allowed! "
                                        + data.length);
                            }

                            // 长度描述
                            writeBuffer[1] = writeBuffer[0] = 0;
                            // The header is big-endian with its two high bytes zero, which
                            // suffices because data.length is at most 8192 here; e.g. 300 bytes
                            // gives 00 00 01 2C.
                            writeBuffer[2] = (byte) ((data.length >> 8) & 0xff);
                            writeBuffer[3] = (byte) ((data.length) & 0xff);

                            os.write(writeBuffer);
                            os.write(data);
                            rr = null;
                        }
                    } catch (Exception e) {
                        if (Flags.enabled) {
                            LogUtils.logError("exvmosR", "rom socket error " + e.getMessage());
                        }
                        e.printStackTrace();
                    }
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called when a heartbeat reply arrives; serial is used only for logging, and the missed count
     * restarts at zero.
     */
    public void onHeartBeat(int serial) {
        synchronized (pongLock) {
            pongCount = 0;
            if (Flags.enabled) {
                LogUtils.logDebug("exvmosR", "processHeartBeat " + serial + " pong mPongCount " + pongCount);
            }
        }
    }

    /**
     * Counts serial as missed if its request is still pending, meaning no solicited reply has
     * claimed it, and returns the running count. E.g. after onHeartBeat, two calls for
     * still-pending serials return 1 then 2, and from 2 on the timeout notice is logged; the
     * returned value is read outside the lock.
     */
    public int countMissedPong(int serial) {
        RomMessage rm = takePendingRequest(serial);
        if (rm != null) {
            synchronized (pongLock) {
                pongCount++;
                if (pongCount >= 2) {
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmosR", "pong timeout too many times, to close sokcet, and reconnect");
                    }
                }
            }
        }
        return pongCount;
    }

    /**
     * Clearing running first makes the interrupted sender exit and makes enqueue drop new
     * messages; socket is nulled at the end, so a second call skips the socket steps.
     */
    public void close() {
        running = false;
        senderThread.interrupt();
        if (socket != null) {
            try {
                // Shutting down both directions first unblocks the receiver read, which then sees
                // end of stream. A failed shutdown, e.g. peer already gone, still closes.
                try {
                    socket.shutdownOutput();
                    socket.shutdownInput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }
    }

    /**
     * Reads serial and error, claims the matching pending request and, when error is 0 or payload
     * bytes remain, builds a result keyed on the request's romId: 8 gives a ParsedTransfer, and 25
     * is read for logging only and yields null. With no matching request, rr is null, using its
     * romId throws inside the empty catch, and nothing is queued. Returns the claimed request or
     * null.
     */
    private RomMessage processSolicited(Parcel p, int type) {
        int serial, error;
        Object ret = null;
        serial = p.readInt();
        error = p.readInt();

        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", tag + " processSolicited serial: " + serial + ",error:" + error);
        }

        RomMessage rr;

        rr = takePendingRequest(serial);

        if (rr == null) {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmosR", tag + "Unexpected solicited response! sn: "
                        + serial + " error: " + error);
            }
        }

        if (error == 0 || p.dataAvail() > 0) {
            // either command succeeded or command failed but with data payload
            try {
                if (Flags.enabled) {
                    LogUtils.logDebug("exvmosR", "processSolicited " + rr.romId);
                }
                switch (rr.romId) {
                    case 8:
                        ret = buildSolicitedResult(type, rr.romId, serial, error, p);
                        break;
                    case 25:
                        ret = processTestResponse(p);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
            }
        }

        try {
            if (ret != null) {
                // put waits for space if the caller created responseQueue with a capacity, which
                // would pause the receiver thread until the queue drains.
                responseQueue.put(ret);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return rr;
    }

    /**
     * solicited response
     */
    private Object buildSolicitedResult(int requestId, int eon, int serial, int error, Parcel parcel) {
        // Solicited results carry -1 in the second argument and the id in the third, the reverse
        // of the unsolicited builders; requestId here receives the frame type, which is 0 on this
        // path.
        return new ParsedTransfer <ArgsParcel>(requestId, -1, eon, serial, error, null, -1, -1);
    }

    private Object processTestResponse(Parcel p) {
        int event = p.readInt();
        String work = p.readString();
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", event + " responseTest " + work);
        }
        return null;
    }

    /**
     * Reads the event id and builds a result with serial 0; each builder runs inside an empty
     * catch, so a payload that fails to parse yields no result, the same as an unknown id.
     */
    private void processUnsolicited(Parcel p, int type) {
        Object response = null;

        int ueon = p.readInt();

        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", " processUnsolicited response " + ueon);
        }
        switch (ueon) {
            case 1:
                try {
                    response = buildUnsolEmptyResult(type, ueon, 0, p);
                } catch (Exception e) {
                }
                break;
            case 10:
                try {
                    response = buildUnsolArgsResult(type, ueon, 0, p);
                } catch (Exception e) {
                }
                break;
            case 16:
                try {
                    response = buildEmptyResult(type, ueon, 0, p);
                } catch (Exception e) {
                }
                break;
            case 17:
                try {
                    response = buildListResult(type, ueon, 0, p);
                } catch (Exception e) {
                }
                break;
            case 22:
                try {
                    response = buildDataResult(type, ueon, 0, p);
                } catch (Exception e) {
                }
                break;
            case -25:
                try {
                    response = processUnsolTest(p);
                } catch (Exception e) {
                }
                break;
        }
        try {
            if (response != null) {
                responseQueue.put(response);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only desc from the ArgsParcel is kept; a null ArgsParcel throws here, and the caller's catch
     * then drops the event.
     */
    private Object buildDataResult(int requestId, int eon, int serial, Parcel parcel) {
        ArgsParcel args = parcel.readParcelable(ArgsParcel.class.getClassLoader());
        return new ParsedTransfer <>(requestId, eon, -1, serial, 0, args.desc, -1, -1);
    }

    /**
     * Same shape as buildDataResult: only the desc of the ArgsParcel reaches the result.
     */
    private Object buildListResult(int requestId, int eon, int serial, Parcel p) {
        ArgsParcel args = p.readParcelable(ArgsParcel.class.getClassLoader());
        return new ParsedTransfer <>(requestId, eon, -1, serial, 0, args.desc, -1, -1);
    }

    private Object buildEmptyResult(int requestId, int eon, int serial, Parcel p) {
        return new ParsedTransfer <ArgsParcel>(requestId, eon, -1, serial, 0, null, -1, -1);
    }

    /**
     * Logs an int and a string from the payload and returns null, so nothing is queued for id -25.
     */
    private Object processUnsolTest(Parcel parcel) {
        int event = parcel.readInt();
        String work = parcel.readString();
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", " responseUnsilTest data " + event + " txt " + work);
        }
        return null;
    }

    /**
     * Like processUnsolicited, but the peer also sends a serial, which each builder copies into
     * its result. Each builder except the -26 test stamps the session's clientId as romId, and
     * requestId receives the frame type, which is 3 here.
     */
    private void processUnsolicitedQuery(Parcel p, int requestId) {
        Object response = null;
        int eon, serial;
        eon = p.readInt();
        serial = p.readInt();

        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", " processUnsolicitedQuerry response " + eon + ",serial:" + serial);
        }
        switch (eon) {
            case 23:
                try {
                    response = buildLaunchAppResult(requestId, eon, serial, p);
                } catch (Exception e) {
                }
                break;
            case 3://安装APK
                try {
                    response = buildInstallResult(requestId, eon, serial, p);
                } catch (Exception e) {
                }
                break;
            case 13://卸载APK
                try {
                    response = buildUninstallResult(requestId, eon, serial, p);
                } catch (Exception e) {
                }
                break;
            case 4: //通过类型查询
                try {
                    response = buildQueryByTypeResult(requestId, eon, serial, p);
                } catch (Exception e) {
                }
                break;
            case 5: //通过名字模糊查询
                try {
                    response = buildQueryByLikeResult(requestId, eon, serial, p);
                } catch (Exception e) {
                }
                break;
            case 6:
                try {
                    response = buildSetPropertyResult(requestId, eon, serial, p);
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    response = buildRomPkgListResult(requestId, eon, serial, p);
                } catch (Exception e) {
                }
                break;
            case -26: {
                try {
                    response = processUnsolQueryTest(serial, p);
                } catch (Exception e) {
                }
            }
            break;

        }
        try {
            if (response != null) {
                responseQueue.put(response);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Object buildLaunchAppResult(int requestId, int e, int serial, Parcel p) {
        ArgsParcel args = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", "responseUnsolQueryLaunchApp " + args.toString());
        }
        // args.event fills the seventh argument, which most other builders leave at -1.
        ParsedTransfer msg = new ParsedTransfer <>(requestId, e, -1, serial, 0, args.desc, args.event, -1);
        msg.romId = this.clientId;
        return msg;
    }

    private Object buildSetPropertyResult(int requestId, int e, int serial, Parcel p) {
        ArgsParcel args = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", "responseUnsolSetProperty --------------" + args.toString());
        }
        // Unlike the other builders, this one fills the last two arguments with args.num and
        // args.event.
        ParsedTransfer msg = new ParsedTransfer <>(requestId, e, -1, serial, 0, args.desc, args.num, args.event);
        msg.romId = this.clientId;
        return msg;
    }

    private Object buildQueryByLikeResult(int requestId, int e, int serial, Parcel p) {
        ArgsParcel args = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", "responseUnsolQueryFilesByLike " + args.toString());
        }
        ParsedTransfer msg = new ParsedTransfer <>(requestId, e, -1, serial, 0, args.desc, -1, -1);
        msg.romId = this.clientId;
        return msg;
    }

    private Object buildQueryByTypeResult(int requestId, int e, int serial, Parcel p) {
        ArgsParcel args = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", "responseUnsolQueryFilesByType " + args.toString());
        }
        // Passes args.num in the place where the other builders pass args.desc.
        ParsedTransfer msg = new ParsedTransfer <>(requestId, e, -1, serial, 0, args.num, -1, -1);
        msg.romId = this.clientId;
        return msg;
    }

    private Object buildInstallResult(int request, int eon, int serial, Parcel p) {
        ArgsParcel args = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", "responseUnsolInstallApk " + args.toString());
        }
        ParsedTransfer msg = new ParsedTransfer <>(request, eon, -1, serial, 0, args.desc, -1, -1);
        msg.romId = this.clientId;
        return msg;
    }

    private Object buildUninstallResult(int request, int eon, int serial, Parcel p) {
        ArgsParcel args = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", "responseUnsolUnInstallApk " + args.toString());
        }

        ParsedTransfer msg = new ParsedTransfer <>(request, eon, -1, serial, 0, args.desc, -1, -1);
        msg.romId = this.clientId;
        return msg;
    }

    /**
     * Answers the test query from the receiver thread by enqueuing RomMessage(serial, 100), where
     * the parameter named requestId holds the serial read by the caller. The enqueue returns at
     * once because requestQueue is unbounded, and null is returned so no result is queued.
     */
    private Object processUnsolQueryTest(int requestId, Parcel parcel) {
        ArgsParcel args = parcel.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled) {
            LogUtils.logDebug("exvmosR", "responseUnsilQurryTest " + args.toString());
        }
        RomMessage rm = new RomMessage(requestId, 100);
        enqueue(rm);
        return null;
    }

    private Object buildRomPkgListResult(int request, int eon, int serial, Parcel p) {
        // the payload is only consumed when logging is enabled
        if (Flags.enabled) {
            ArgsParcel args = p.readParcelable(ArgsParcel.class.getClassLoader());
            LogUtils.logDebug("exvmosR", args + " responseUnsolReadRomPkgList " + this.clientId);
        }
        // The result's payload argument is null whether or not the ArgsParcel was read.
        ParsedTransfer msg = new ParsedTransfer <>(request, eon, -1, serial, 0, null, -1, -1);
        msg.romId = this.clientId;
        return msg;
    }

    /**
     * Builds a result with no payload and leaves p unread.
     */
    private Object buildUnsolEmptyResult(int request, int e, int serial, Parcel p) {
        return new ParsedTransfer <ArgsParcel>(request, e, -1, serial, 0, null, -1, -1);
    }

    /**
     * Only the desc of the ArgsParcel is kept; a null ArgsParcel throws, and the caller's catch
     * drops the event.
     */
    private Object buildUnsolArgsResult(int request, int e, int serial, Parcel p) {
        ArgsParcel args = p.readParcelable(ArgsParcel.class.getClassLoader());
        return new ParsedTransfer <>(request, e, -1, serial, 0, args.desc, -1, -1);
    }
}
