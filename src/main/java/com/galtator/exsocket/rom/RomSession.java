/*
 * Runs one framed request/response session with a rom peer over a LocalSocket, using a sender
 * thread and a receiver thread that the constructor starts at once. Callers queue ExRequest
 * objects with send. The sender thread records each request that expects a reply under its serial,
 * marshals its Parcel and writes it behind a 4-byte length prefix. The receiver thread reads
 * length-prefixed frames, unmarshals them and routes them by a leading type int: solicited replies
 * are matched back to pending requests by serial, while unsolicited pushes and queries are handled
 * directly. Each decoded result goes upward as a ParsedTransfor through the shared response queue,
 * and heartbeat checks count requests still pending when examined.
 */
package com.galtator.exsocket.rom;

import android.net.LocalSocket;
import android.os.Parcel;
import android.util.SparseArray;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.ExConstants;
import com.galtator.exsocket.protocol.ParsedTransfor;
import com.galtator.exsocket.utils.LogUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class RomSession {
    /**
     * Requests already written and still awaiting a reply, keyed by serial. The sender thread adds
     * to it while the receiver and heartbeat callers read and remove from it, so every access
     * locks on the array itself.
     */
    private SparseArray<ExRequest> mReqlist = new SparseArray<>();
    /**
     * Outgoing requests in FIFO order. The queue is created without a bound, and the sender thread
     * is its only consumer.
     */
    private LinkedBlockingQueue<ExRequest> mReqQueue = new LinkedBlockingQueue<>();
    private Thread mSenderThread, mReceiverThread;
    private ExSender mSender;
    private ExReceiver mReceiver;
    /**
     * Checked by both worker loops and set false by closeSocket. The receiver sees it between
     * frames; the sender sees it only after an exception leaves its inner loop.
     */
    private volatile boolean running = true;
    /**
     * Number of heartbeat checks that found their request still pending. It is guarded by mLock
     * and reset by clearPongTimeoutCount.
     */
    int mPongCount;

    /**
     * Upper limit for a frame body in both directions: 8 * 1024 = 8192 bytes. It sizes the receive
     * buffer and fits in the two low length bytes the sender fills.
     */
    static final int EX_MAX_BYTES = (8 * 1024);

    /**
     * Guards mPongCount only.
     */
    private final Object mLock = new Object();
    private LinkedBlockingQueue<Object> mResponseQueue;//用于返回给上层service
    private String mSessionName;
    private LocalSocket romSocket;

    /**
     * ID of the rom served by this session
     */
    private int mRomId = 1;

    /**
     * Stores the socket, name, shared result queue and rom ID, then starts both threads
     * immediately. Each thread fetches its socket stream as its first step, so the socket must be
     * usable as soon as this constructor runs; the thread names carry the session name.
     */
    public RomSession(LocalSocket socket, String name, LinkedBlockingQueue response_queue, int myId) {
        super();
        mRomId = myId;
        mResponseQueue = response_queue;
        mSessionName = name;
        romSocket = socket;
        mSender = new ExSender();
        mSenderThread = new Thread(mSender, "ExSender " + mSessionName);
        mSenderThread.start();

        mReceiver = new ExReceiver();
        mReceiverThread = new Thread(mReceiver, "ExReceiver " + mSessionName);
        mReceiverThread.start();
    }

    public void closeSocket() {
        // Set first so the receiver stops after its current frame instead of reading again. Unlike
        // closeRomSocket, this keeps the socket field and also drops all queued, pending and
        // undelivered state.
        running = false;
        if (mSenderThread != null)
            mSenderThread.interrupt();
        try {
            // Clear request data
            if (mReqQueue != null)
                mReqQueue.clear();

            // Clear data returned to the Service
            if (mResponseQueue != null)
                mResponseQueue.clear();

            // Clear request data that has been sent
            if (mReqlist != null)
                mReqlist.clear();

            // Close the socket corresponding to this object
            if (romSocket != null) {
                romSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send(ExRequest req) {
        try {
            // Because the queue has no bound, put returns at once; an interruption drops the
            // request after printing the trace.
            mReqQueue.put(req);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds request code 9 carrying mRomId in its parcel. It is called on the sender thread
     * before that thread starts draining the queue.
     */
    private void sendSignRomID() {
        ExRequest req = new ExRequest(9);
        int signId = mRomId;
        req.mParcel.writeInt(signId);
        send(req);
    }

    private class ExSender implements Runnable {
        /**
         * Length prefix reused for every frame; only the sender thread touches it.
         */
        byte[] dataLength = new byte[4];

        @Override
        public void run() {
            try {
                // The stream is fetched once; an IOException here ends the thread without sending
                // anything.
                OutputStream out = romSocket.getOutputStream();
                // Identify this rom by sending its ID
                sendSignRomID();

                // An exception while writing one request is logged, and the loop resumes with the
                // next request as long as running stays true.
                while (running) {
                    try {
                        ExRequest req;
                        // take blocks until a request arrives and never yields null, so this inner
                        // loop is left only by an exception.
                        while ((req = mReqQueue.take()) != null) {
                            // Type 1 requests expect no reply and are not tracked. Every other
                            // request is stored under its serial before being written, so its
                            // reply cannot arrive before the entry exists.
                            if (req.mType == 1) {
                                // 单向请求,不用记录
                            } else {
                                synchronized (mReqlist) {
                                    if (ExConstants.DEBUG_LOG) {
                                        LogUtil.d("exvmosR", mSessionName + " append " + req.mSerial);
                                    }
                                    mReqlist.append(req.mSerial, req);
                                }
                            }

                            // The parcel is marshalled, then recycled and nulled, so a request
                            // object can be sent only once.
                            byte[] data = req.mParcel.marshall();
                            req.mParcel.recycle();
                            req.mParcel = null;

                            // The exception is caught below, so the oversized request is not
                            // written and the thread keeps running.
                            if (data.length > EX_MAX_BYTES) {
                                throw new RuntimeException(
                                        "Parcel larger than max bytes allowed! " + data.length);
                            }

                            // Big-endian 4-byte length whose top two bytes are zero, since no more
                            // than 8192 bytes get past the check above. Example: 300 bytes gives
                            // 0, 0, 0x01, 0x2C, which readExMessage decodes back to 300.
                            dataLength[0] = dataLength[1] = 0;
                            dataLength[2] = (byte) ((data.length >> 8) & 0xff);
                            dataLength[3] = (byte) ((data.length) & 0xff);

                            // Prefix and body go out as two writes; the reader reassembles them by
                            // length, not by write boundaries.
                            out.write(dataLength);
                            out.write(data);
                        }
                    } catch (Exception e) {
                        if (ExConstants.DEBUG_LOG) {
                            LogUtil.e("exvmosR", "rom socket error " + e.getMessage());
                        }
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Receiver thread body: reads one frame at a time, decodes it into a Parcel and processes it
     * fully before reading the next.
     */
    private class ExReceiver implements Runnable {
        /**
         * Shared by the header and body reads. Reuse works because each frame is copied into a
         * Parcel and processed before the next read.
         */
        byte[] buffer = new byte[EX_MAX_BYTES];

        ExReceiver() {
            super();
        }

        @Override
        public void run() {
            try {
                InputStream in = romSocket.getInputStream();
                while (running) {
                    int len = readExMessage(in, buffer);
                    // A negative length means end of stream and ends the thread. A bad length
                    // throws IOException instead, which is caught below and also ends it.
                    if (len < 0)
                        return;

                    // A fresh Parcel per frame: unmarshall copies the bytes in, and
                    // setDataPosition(0) rewinds so processResponse starts at the type field.
                    Parcel p = Parcel.obtain();
                    p.unmarshall(buffer, 0, len);
                    p.setDataPosition(0);

                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmosR",
                                mSessionName + " Read packet: " + len + " bytes");
                    }
                    processResponse(p);
                    // Recycled after processing, so handlers must take everything they need out of
                    // the parcel before returning.
                    p.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Read the response packet returned by the server
     */
    private int readExMessage(InputStream is, byte[] buffer) throws IOException {
        // Response Packet: 4-byte Length + Packet Content

        int countRead;
        // The first four bytes hold the message length
        int offset;
        // Both phases loop because read may return fewer bytes than asked; offset and remaining
        // track that partial progress.
        int remaining;
        offset = 0;
        // Header phase: exactly 4 bytes into the start of buffer.
        remaining = 4;
        do {
            countRead = is.read(buffer, offset, remaining);

            // End of stream in either phase returns -1 and discards any partial frame.
            if (countRead < 0) {
                if (ExConstants.DEBUG_LOG) {

                    LogUtil.d("exvmosR", mSessionName + " Hit EOS reading message length");
                }
                return -1;
            }

            offset += countRead;
            remaining -= countRead;
        } while (remaining > 0);

        // Calculate packet length
        int messageLength = ((buffer[0] & 0xff) << 24) | ((buffer[1] & 0xff) << 16)
                | ((buffer[2] & 0xff) << 8) | ((buffer[3] & 0xff));

        // The header is decoded big-endian over all 4 bytes, so a set top bit gives a negative
        // value; that and anything over 8192 are rejected. Example: 0, 0, 0x20, 0x00 gives 8192
        // and passes, while 0, 0, 0x20, 0x01 gives 8193 and throws.
        if (messageLength < 0 || messageLength > buffer.length) {
            throw new IOException(mSessionName + " invalid message length: " + messageLength);
        }

        // The body phase overwrites the header from offset 0, so on return buffer holds only the
        // message. A zero length passes through one zero-byte read and returns 0.
        offset = 0;
        remaining = messageLength;
        do {
            countRead = is.read(buffer, offset, remaining);

            if (countRead < 0) {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmosR", mSessionName
                            + " Hit EOS reading message.  messageLength=" + messageLength
                            + " remaining=" + remaining);
                }
                return -1;
            }

            offset += countRead;
            remaining -= countRead;
        } while (remaining > 0);

        return messageLength;
    }

    /**
     * Shuts down output, then input, then closes, and nulls the field even if closing fails. It
     * leaves running and the queues untouched, and a second call does nothing.
     */
    public void closeRomSocket() {
        if (romSocket != null) {
            try {
                try {
                    romSocket.shutdownOutput();
                    romSocket.shutdownInput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                romSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                romSocket = null;
            }
        }
    }

    /**
     * The second phase of processing, after reading the response, based on the response type
     */
    private void processResponse(Parcel p) {
        int type;
        // The first int of every frame selects the path: 1 for pushes, 3 for queries that carry a
        // serial, and 0 for replies. Any other value is dropped without effect.
        type = p.readInt();

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", mSessionName + " processResponse type: " + type);
        }

        if (type == 1) {// Auto push
            processUnsolicited(
                    p,
                    1);
        } else if (type == 3) {// 内核主动下发的查询信息,会携带serial
            processUnsolicitedQuerry(
                    p,
                    3);
        } else if (type == 0) {// Respond to an instruction
            ExRequest rr = processSolicited(
                    p,
                    0);
            if (rr == null) {
            }
        }
    }

    /**
     * Resets the missed-heartbeat counter under mLock; sn is used only in the log.
     */
    public void clearPongTimeoutCount(int sn) {
        synchronized (mLock) {
            mPongCount = 0;
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", "processHeartBeat " + sn + " pong mPongCount " + mPongCount);
            }
        }
    }

    /**
     * If the request for heartbeat sn is still pending, it is removed and counted as missed,
     * because a reply would already have removed it in processSolicited. Example: two checks on
     * unanswered serials raise the count from 0 to 2. A serial that was already answered leaves
     * the count unchanged.
     */
    public int getHeartBeatTimeoutCount(int sn) {
        ExRequest rr = findAndRemoveRequestFromList(sn);
        if (rr != null) {
            synchronized (mLock) {
                mPongCount++;

                // Reaching 2 only logs; acting on the returned count is up to the caller.
                if (mPongCount >= 2) {
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmosR", "pong timeout too many times, to close sokcet, and reconnect");
                    }
                }
            }
        }
        return mPongCount;
    }

    /**
     * Looks up and removes in one locked step, so a serial goes to at most one of the reply path
     * and the heartbeat check. Returns null when the serial was never tracked or was already
     * taken.
     */
    private ExRequest findAndRemoveRequestFromList(int serial) {
        ExRequest rr = null;

        synchronized (mReqlist) {
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", mSessionName + "findAndRemoveRequestFromList " + serial + " in " + mReqlist);
            }
            rr = mReqlist.get(serial);
            if (rr != null) {
                mReqlist.remove(serial);
            }
        }
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", mSessionName + " find " + serial + " as  " + rr + ",remove from " + mReqlist);
        }
        return rr;
    }

    /**
     * Reply in response to an instruction
     */
    private ExRequest processSolicited(Parcel p, int type) {
        int serial, error;
        Object ret = null;

        // After the type int, a reply carries its serial and then an error code.
        serial = p.readInt();
        error = p.readInt();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR",
                    mSessionName + " processSolicited serial: " + serial + ",error:"
                            + error);
        }

        // A missing match is only logged here.
        ExRequest rr = findAndRemoveRequestFromList(serial);
        if (rr == null) {
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR",
                        mSessionName + "Unexpected solicited response! sn: " + serial
                                + " error: " + error);
            }
        }

        // The payload is parsed on success, or on failure if bytes remain after the error code; a
        // failure with nothing left produces no result.
        if (error == 0 || p.dataAvail() > 0) {
            // either command succeeds or command fails but with data payload
            try {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmosR", "processSolicited " + rr.mRequest);
                }
                // Dispatch uses the code of the original request, not anything in the reply. Code
                // 8 yields a heartbeat ParsedTransfor, 25 only logs its test fields and yields
                // null, and other codes yield nothing. Any exception is swallowed and leaves ret
                // null.
                switch (rr.mRequest) {
                    case 8: {
                        ret = responseHeartBeat(type, rr.mRequest, serial, error, p);
                        break;
                    }

                    case 25: {
                        ret = responseTest(p);
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        // Successfully processed, send it to the service
        if (ret != null) {
            try {
                // If the caller's queue is bounded, put can block the receiver thread, and the
                // next frame waits until space frees.
                mResponseQueue.put(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return rr;
    }

    /**
     * Responding to Heartbeat Packets
     */
    private Object responseHeartBeat(int type, int reqID, int sn, int eno, Parcel p) {
        // Carries the reply's type, request code, serial and error with no payload; the response
        // position is -1 because this is not a push.
        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, -1, reqID, sn, eno,
                null, -1, -1);
        return ps;
    }

    /**
     * Reads an int and a string only to log them, then returns null, so nothing reaches the
     * service.
     */
    private Object responseTest(Parcel p) {
        int itestNum = p.readInt();
        String stestInfo = p.readString();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", itestNum + " responseTest " + stestInfo);
        }
        return null;
    }

    /**
     * Processing Active Pushes from the Kernel
     */
    private void processUnsolicited(Parcel p, int type) {
        Object ret = null;
        int response;

        // A push carries no serial, only its code after the type int. Every result built from it
        // therefore gets serial 0 and no romId.
        response = p.readInt();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", " processUnsolicited response " + response);
        }

        try {
            // Code -25 is a test push that only logs. Unknown codes fall to responseExecuteShell,
            // which still expects an ArgsParcel, and a parse failure is swallowed so the push is
            // dropped.
            switch (response) {
                case -25: {
                    ret = responseUnsilTest(p);
                    break;
                }

                case 17: {
                    ret = responseClipCopyCut(type, response, 0, p);
                    break;
                }

                case 16: {
                    ret = responseScreenCapture(type, response, 0, p);
                    break;
                }

                case 22: {
                    ret = responseOpenNote(type, response, 0, p);
                    break;
                }

                case 1: {
                    ret = responseXpandNitificationBar(type, response, 0, p);
                    break;
                }

                case 10: {
                    ret = responseScanFile(type, response, 0, p);
                    break;
                }

                default:
                    ret = responseExecuteShell(type, response, 0, p);
                    break;
            }
        } catch (Exception e) {
        }

        // Successfully processed, send it to the service
        if (ret != null) {
            try {
                mResponseQueue.put(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads an ArgsParcel and forwards its mDesc; the request-code position is -1, as for every
     * push.
     */
    private Object responseOpenNote(int type, int response, int serial, Parcel p) {
        ArgsParcel args;
        args = p.readParcelable(ArgsParcel.class.getClassLoader());

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1,
                serial, 0, args.mDesc, -1, -1);
        return ps;
    }

    /**
     * Same shape as responseOpenNote: only mDesc of the ArgsParcel is forwarded.
     */
    private Object responseClipCopyCut(int type, int response, int serial, Parcel p) {
        ArgsParcel info;
        info = p.readParcelable(ArgsParcel.class.getClassLoader());

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1,
                serial, 0, info.mDesc, -1, -1);
        return ps;
    }

    /**
     * Carries no payload and reads nothing more from the parcel.
     */
    private Object responseScreenCapture(int type, int response, int serial, Parcel p) {
        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response,
                -1, serial, 0, null, -1, -1);
        return ps;
    }

    /**
     * Logs an int and a string and returns null, so this test push reaches no one.
     */
    private Object responseUnsilTest(Parcel p) {
        int itestNum = p.readInt();
        String stestInfo = p.readString();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", " responseUnsilTest data " + itestNum + " txt " + stestInfo);
        }
        return null;
    }

    /**
     * Processing QUERY Push from the Kernel
     */
    private void processUnsolicitedQuerry(Parcel p, int type) {
        Object ret = null;
        int response;
        int serial;

        // After the type int, a query carries its code and then a serial. The serial is copied
        // into each result so an answer can refer to the same query.
        response = p.readInt();
        serial = p.readInt();

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR",
                    " processUnsolicitedQuerry response " + response + ",serial:" + serial);
        }

        try {
            // Unknown codes leave ret null and nothing is queued; a failed parse likewise drops
            // the query silently.
            switch (response) {
                case -26:
                    ret = responseUnsolQurryTest(serial, p);
                    break;
                case 13:
                    ret = responseUnsolUnInstallApk(type, response, serial, p);
                    break;

                case 3:
                    ret = responseUnsolInstallApk(type, response, serial, p);
                    break;

                case 6:
                    ret = responseUnsolSetProperty(type, response, serial, p);
                    break;

                case 4:
                    ret = responseUnsolQueryFilesByType(type, response, serial, p);
                    break;

                case 5:
                    ret = responseUnsolQueryFilesByLike(type, response, serial, p);
                    break;

                case 36:
                    ret = responseUnsolStartRomIntent(type, response, serial, p);
                    break;

                case 23:
                    ret = responseUnsolQueryLaunchApp(type, response, serial, p);
                    break;

                case 29:
                    ret = responseUnsolQueryInstallQueue(type, response, serial, p);
                    break;

                case 2:
                    ret = responseUnsolReadRomPkgList(type, response, serial, p);
                    break;
            }
        } catch (Exception e) {
        }

        // Successfully processed, send it to the service
        if (ret != null) {
            try {
                mResponseQueue.put(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards mDesc and mEvent, and tags the result with mRomId as every query result here does.
     */
    private Object responseUnsolQueryLaunchApp(int type, int response, int serial, Parcel p) {
        ArgsParcel args;
        args = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolQueryLaunchApp " + args.toString());
        }

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, args.mDesc, args.mEvent, -1);

        ps.romId = mRomId;
        return ps;
    }

    /**
     * Same payload as responseUnsolQueryLaunchApp: mDesc plus mEvent, tagged with mRomId.
     */
    private Object responseUnsolStartRomIntent(int type, int response, int serial, Parcel p) {
        ArgsParcel args;
        args = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolStartRomIntent " + args.toString());
        }

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, args.mDesc, args.mEvent, -1);

        ps.romId = mRomId;
        return ps;
    }

    /**
     * The only query that fills both trailing positions, with mNum and then mEvent after mDesc.
     */
    private Object responseUnsolSetProperty(int type, int response, int serial, Parcel p) {
        ArgsParcel args;
        args = p.readParcelable(ArgsParcel.class.getClassLoader());

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolSetProperty --------------" + args.toString());
        }

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, args.mDesc, args.mNum, args.mEvent);

        ps.romId = mRomId;
        return ps;
    }

    /**
     * Forwards only mDesc, tagged with mRomId.
     */
    private Object responseUnsolQueryFilesByLike(int type, int response, int serial, Parcel p) {
        ArgsParcel list;
        list = p.readParcelable(ArgsParcel.class.getClassLoader());

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolQueryFilesByLike " + list.toString());
        }

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, list.mDesc, -1, -1);

        ps.romId = mRomId;
        return ps;
    }

    /**
     * Forwards only mDesc, tagged with mRomId.
     */
    private Object responseUnsolQueryInstallQueue(int type, int response, int serial, Parcel p) {
        ArgsParcel list;
        list = p.readParcelable(ArgsParcel.class.getClassLoader());

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolQueryInstallQueue " + list.toString());
        }

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, list.mDesc, -1, -1);

        ps.romId = mRomId;
        return ps;
    }

    /**
     * Unlike the by-like query, the payload position gets mNum instead of mDesc.
     */
    private Object responseUnsolQueryFilesByType(int type, int response, int serial, Parcel p) {
        ArgsParcel list;
        list = p.readParcelable(ArgsParcel.class.getClassLoader());

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolQueryFilesByType " + list.toString());
        }

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, list.mNum, -1, -1);

        ps.romId = mRomId;
        return ps;
    }

    /**
     * Kernel request to install an app; file descriptors passed along the socket are attached
     */
    private Object responseUnsolInstallApk(int type, int response, int serial, Parcel p) {

        // The ArgsParcel is read first; the descriptors come from the socket, not from the parcel.
        ArgsParcel args;
        args = p.readParcelable(ArgsParcel.class.getClassLoader());

        FileDescriptor[] brr = null;

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "get bdescriptor responseUnsolInstallApk  ");
        }

        try {
            // LocalSocket returns the most recent set of descriptors the peer sent as ancillary
            // data, then null until a new set arrives. The reflective getInt$ call only exposes
            // each raw descriptor number for the log. A failure there is printed, and whatever brr
            // already holds is still attached.
            brr = romSocket.getAncillaryFileDescriptors();
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmosR", "getAncillaryFileDescriptors arr is : " + brr);
            }

            if (brr != null) {
                Method getIntMethod = FileDescriptor.class.getMethod("getInt$");
                getIntMethod.setAccessible(true);
                for (FileDescriptor cn : brr) {
                    Integer result = (Integer) getIntMethod.invoke(cn);
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmosR", "get FileDescriptor: " + result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "lchdsc responseUnsolInstallApk " + args.toString());
        }

        ParsedTransfor ps = new ParsedTransfor<>(type, response, -1, serial,
                0, args.mDesc, -1, -1);
        // exterList is null, not empty, when no descriptors arrived; Arrays.asList wraps the array
        // rather than copying it.
        ps.exterList = brr != null ? Arrays.asList(brr) : null;
        ps.romId = mRomId;
        return ps;
    }

    /**
     * Forwards mDesc, tagged with mRomId.
     */
    private Object responseUnsolUnInstallApk(int type, int response, int serial, Parcel p) {
        ArgsParcel args;
        args = p.readParcelable(ArgsParcel.class.getClassLoader());

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsolUnInstallApk " + args.toString());
        }

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, args.mDesc, -1, -1);

        ps.romId = mRomId;
        return ps;
    }

    /**
     * Answers the test query at once by queueing a new ExRequest built from its serial and 100,
     * then returns null so nothing goes to the service.
     */
    private Object responseUnsolQurryTest(int serial, Parcel p) {
        ArgsParcel args;
        args = p.readParcelable(ArgsParcel.class.getClassLoader());

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", "responseUnsilQurryTest " + args.toString());
        }

        ExRequest req = new ExRequest(serial, 100);
        send(req);
        return null;
    }

    /**
     * Forwards mNum rather than mDesc, tagged with mRomId.
     */
    private Object responseUnsolReadRomPkgList(int type, int response, int serial, Parcel p) {
        ArgsParcel args;
        args = p.readParcelable(ArgsParcel.class.getClassLoader());

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR", args + " responseUnsolReadRomPkgList " + mRomId);
        }

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, args.mNum, -1, -1);

        ps.romId = mRomId;
        return ps;
    }

    /**
     * No payload is read; only the type and push code travel upward.
     */
    private Object responseXpandNitificationBar(int type, int response, int serial, Parcel p) {
        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response,
                -1, serial, 0, null, -1, -1);
        return ps;
    }

    /**
     * Forwards mDesc of the ArgsParcel.
     */
    private Object responseScanFile(int type, int response, int serial, Parcel p) {
        ArgsParcel desc;
        desc = p.readParcelable(ArgsParcel.class.getClassLoader());

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, desc.mDesc, -1, -1);
        return ps;
    }

    /**
     * Fallback for any push code not matched above. The push code is kept in the result, so
     * unmatched codes stay distinguishable.
     */
    private Object responseExecuteShell(int type, int response, int serial, Parcel p) {
        ArgsParcel desc;
        desc = p.readParcelable(ArgsParcel.class.getClassLoader());

        ParsedTransfor<Object> ps = new ParsedTransfor<>(type, response, -1, serial,
                0, desc.mDesc, -1, -1);
        return ps;
    }
}
