/*
 * Runs a length-framed request/response protocol over one local socket, with three threads that
 * each own one stage. Callers pass ExchangeMessage objects to enqueueRequest, and the sender
 * thread writes each parcel behind a 4-byte length, first recording type-3 messages in
 * pendingRequests by sequence. The receiver thread reads frames, turns each one into a
 * ParsedTransfer (or an Integer for a test frame) and puts it on resultQueue; responses are
 * matched to their request by serial. The dispatcher thread drains resultQueue and maps each
 * result to a numbered handler message. When the receiver ends, it marks the engine closed, closes
 * the socket, interrupts the sender and stops the dispatcher with an end marker.
 */
package com.galtator.exsocket.engine;

import android.net.LocalSocket;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.Flags;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.protocol.ParsedTransfer;
import com.galtator.exsocket.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketEngine {
    /**
     * Requests waiting for a ROM response, keyed by sequence number. The sender adds entries and
     * the receiver removes them, so every access locks on this object.
     */
    private SparseArray<ExchangeMessage> pendingRequests = new SparseArray<>();
    /**
     * Outgoing requests. enqueueRequest fills it and only the sender thread drains it.
     */
    private LinkedBlockingQueue<ExchangeMessage> sendQueue = new LinkedBlockingQueue<>();
    /**
     * Parsed results passed from the receiver thread to the dispatcher. It is typed Object because
     * it carries ParsedTransfer, Integer and the END_OF_STREAM marker.
     */
    private LinkedBlockingQueue<Object> resultQueue = new LinkedBlockingQueue<>();

    private LocalSocket socket;
    private PacketReader reader;
    private Thread receiverThread;
    private PacketWriter writer;
    private Thread senderThread;
    private Thread dispatcherThread;
    /** Queued by the receiver when it ends, after its last result, so the dispatcher stops. */
    private static final Object END_OF_STREAM = new Object();
    /** Set once the receiver has ended and closed the socket. */
    private volatile boolean closed;
    private String tag;
    private Handler handler;
    private int clientId;
    /**
     * Rom id from the last sign-in frame (request code 9), reported as arg1 of each 6018
     * send-failure message; it is 0 until a sign-in arrives.
     */
    private int romSignId;


    /**
     * The threads start inside the constructor, so no separate start call is needed. The receiver
     * and sender fetch the socket's streams as soon as they run.
     */
    public SocketEngine(LocalSocket clientSocket, String clientTag, Handler handler, int clientId) {
        this.clientId = clientId;
        this.handler=handler;
        // handler and clientId are assigned above, before this start, because the dispatcher reads
        // them; Thread.start makes those earlier writes visible to the new thread.
        dispatcherThread = new Thread(new ResultDispatcher());
        dispatcherThread.start();
        tag = clientTag;
        // socket and tag must be set before the sender and receiver start below, because their run
        // methods read them.
        socket = clientSocket;
        writer = new PacketWriter();
        senderThread = new Thread(writer, "ExSender " + tag);
        senderThread.start();
        reader = new PacketReader();
        receiverThread = new Thread(reader, "ExReceiver " + tag);
        receiverThread.start();
    }

    /**
     * Hands a request to the sender thread and returns without waiting; any reply arrives later as
     * a handler message from the dispatcher.
     */
    public void enqueueRequest(ExchangeMessage request) {
        // With the sender gone, the send is reported as failed, as a failed write is.
        if (closed) {
            // arg1 carries the rom id from the last sign-in (0 before any), and obj carries the
            // reason text.
            Message msg = handler.obtainMessage(6018);
            msg.arg1 = romSignId;
            msg.obj = "socket closed";
            msg.sendToTarget();
            return;
        }
        try {
            // The queue is unbounded, so put never waits for space and returns at once unless the
            // thread is interrupted.
            sendQueue.put(request);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single consumer of resultQueue that turns parsed results into handler messages, keeping
     * handler delivery off the reader thread. Runs until it takes the end marker the receiver
     * queues when it ends, so results read before the end are still delivered; an interrupt is
     * logged and ends the loop.
     */
    private class ResultDispatcher implements Runnable {
        @Override
        public void run() {
            for (; ; ) {
                try {
                    // Blocks until the receiver queues something. Results leave in the order
                    // processRomResponse and processRomQuerry put them.
                    Object result = resultQueue.take();
                    if (result == END_OF_STREAM) {
                        break;
                    }
                    if (result != null) {
                        if (result instanceof ParsedTransfer) {
                            ParsedTransfer pet = (ParsedTransfer) result;
                            int first = pet.type;
                            int second = pet.response;
                            int third = pet.request;
                            if (Flags.enabled)
                                LogUtils.logDebug("exvmoseng", "take item form transfor queue " + pet);
                            // Type 0 marks a request sent by the ROM. It is routed on pet.request,
                            // whose case values are the request codes processRomQuerry parses.
                            if (first == 0) {
                                switch (third) {
                                    // Sign-in is the one case whose obj is this engine rather than
                                    // the result; the rom id goes in arg1 and the frame serial in
                                    // arg2.
                                    case 9:
                                        Message msg7 = Message.obtain();
                                        int romId = pet.romId;
                                        msg7.obj = SocketEngine.this;
                                        msg7.what = 6007;
                                        msg7.arg1 = romId;
                                        msg7.arg2 = pet.serial;
                                        handler.sendMessage(msg7);
                                        break;
                                    case 8:
                                        Message msg8 = Message.obtain();
                                        msg8.obj = pet;
                                        msg8.what = 6006;
                                        handler.sendMessage(msg8);
                                        break;
                                    case 7:
                                        Message msg9 = Message.obtain();
                                        msg9.obj = pet;
                                        msg9.what = 6002;
                                        handler.sendMessage(msg9);
                                        break;
                                    case 14:
                                        Message msg10 = Message.obtain();
                                        msg10.obj = pet;
                                        msg10.what = 6011;
                                        handler.sendMessage(msg10);
                                        break;
                                    // Codes 11, 26 and 27 share a parser and message code 6008;
                                    // only the request code kept in the result separates them.
                                    case 11:
                                        Message msg3 = Message.obtain();
                                        msg3.obj = pet;
                                        msg3.what = 6008;
                                        handler.sendMessage(msg3);
                                        break;
                                    case 26:
                                        Message msg4 = Message.obtain();
                                        msg4.obj = pet;
                                        msg4.what = 6008;
                                        handler.sendMessage(msg4);
                                        break;
                                    case 27:
                                        Message msg5 = Message.obtain();
                                        msg5.obj = pet;
                                        msg5.what = 6008;
                                        handler.sendMessage(msg5);
                                        break;
                                    case 12:
                                        Message msg6 = Message.obtain();
                                        msg6.obj = pet;
                                        msg6.what = 6009;
                                        handler.sendMessage(msg6);
                                        break;
                                    case 15:
                                        Message msg11 = Message.obtain();
                                        msg11.obj = pet;
                                        msg11.what = 6012;
                                        handler.sendMessage(msg11);
                                        break;
                                    case 18:
                                        Message msg12 = Message.obtain();
                                        msg12.obj = pet;
                                        msg12.what = 6013;
                                        handler.sendMessage(msg12);
                                        break;
                                    case 19:
                                        Message msg13 = Message.obtain();
                                        msg13.obj = pet;
                                        msg13.what = 6014;
                                        handler.sendMessage(msg13);
                                        break;
                                    case 20:
                                        Message msg14 = Message.obtain();
                                        msg14.obj = pet;
                                        msg14.what = 6015;
                                        handler.sendMessage(msg14);
                                        break;
                                    // Request codes not listed here send no message.
                                    default:
                                        break;
                                }
                            } else if (first == 1) {
                                switch (second) {
                                    case 5: {
                                        Message msg1 = Message.obtain();
                                        msg1.obj = pet;
                                        msg1.what = 6000;
                                        handler.sendMessage(msg1);
                                        break;
                                    }
                                    case 3: {
                                        Message msg2 = Message.obtain();
                                        msg2.obj = pet;
                                        msg2.what = 6001;
                                        handler.sendMessage(msg2);
                                        break;
                                    }
                                    case 13: {
                                        Message msg211 = Message.obtain();
                                        msg211.obj = pet;
                                        msg211.what = 6010;
                                        handler.sendMessage(msg211);
                                        break;
                                    }
                                    case 6:
                                        Message msg212 = Message.obtain();
                                        msg212.obj = pet;
                                        msg212.what = 6003;
                                        handler.sendMessage(msg212);
                                        break;
                                    case 2:
                                        Message msg213 = Message.obtain();
                                        msg213.obj = pet;
                                        msg213.what = 6004;
                                        handler.sendMessage(msg213);
                                        break;
                                    case 4: {
                                        Message msg214 = Message.obtain();
                                        msg214.obj = pet;
                                        msg214.what = 6005;
                                        handler.sendMessage(msg214);
                                        break;
                                    }
                                    case 23: {
                                        Message msg215 = Message.obtain();
                                        msg215.obj = pet;
                                        msg215.what = 6017;
                                        handler.sendMessage(msg215);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                        if (Flags.enabled)
                            LogUtils.logDebug("exvmoseng", "processParsedMsg reuslt " + result);
                        // An Integer comes only from parseRomTest. Its value is not passed on; the
                        // handler gets message 100 carrying an ExFileParcel built from this
                        // client's id as a string.
                        if (result instanceof Integer) {
                            if (Flags.enabled)
                                LogUtils.logDebug("exvmoseng", "processParsedMsg reuslt2 " + result);
                            Message msg6 = Message.obtain();
                            msg6.obj = new ExFileParcel("" + clientId);
                            msg6.what = 100;
                            handler.sendMessage(msg6);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Looks up and removes the entry in one locked step, so a response consumes its request at
     * most once. A second response with the same serial, or a serial never registered, gets null.
     */
    private ExchangeMessage takePendingRequest(int sequence) {
        ExchangeMessage foundRequest = null;
        synchronized (pendingRequests) {
            if (Flags.enabled)
                LogUtils.logDebug("exvmoseng", tag + "findAndRemoveRequestFromList " + sequence + " in " + pendingRequests);
            foundRequest = pendingRequests.get(sequence);
            if (foundRequest != null) {
                pendingRequests.remove(sequence);
            }
        }
        if (Flags.enabled)
            LogUtils.logDebug("exvmoseng", tag + " find " + sequence + " as  " + foundRequest + ",remove from " + pendingRequests);
        return foundRequest;
    }

    /**
     * Reads one length-prefixed frame into buffer and returns the payload length, or -1 on end of
     * stream or a bad length. The payload overwrites the header bytes, starting at buffer[0].
     */
    private int readMessage(InputStream is, byte[] buffer)
            throws IOException {
        int length;
        int totalRead;
        int remaining;
        int reglen;

        // First, read in the length of the message which is stored
        // as a 4 byte value
        reglen = 4;
        totalRead = 0;
        do {
            int rc;

            // InputStream.read may return fewer bytes than asked for, so each pass asks only for
            // what is still missing, at the offset just past what has arrived. If reads return 3
            // bytes and then 1, reglen goes 4 to 1 to 0.
            rc = is.read(buffer, totalRead, reglen);

            if (rc < 0) {
                if (Flags.enabled)
                    LogUtils.logError("exvmoseng", tag + " Hit EOS reading message length");
                return -1;
            }

            totalRead += rc;
            reglen -= rc;
        } while (reglen > 0);

        // totalRead = 4 at this point

        length = ((buffer[0] & 0xff) << 24) | ((buffer[1] & 0xff) << 16)
                | ((buffer[2] & 0xff) << 8) | ((buffer[3] & 0xff) << 0);

        // The length is decoded as a big-endian int; for example, bytes 00 00 01 2C give 300. A
        // negative length, or one above the buffer size (8192 here), returns -1, which makes the
        // reader stop and close the socket instead of overflowing the buffer.
        if (length < 0 || length > buffer.length) {
            if (Flags.enabled)
                LogUtils.logError("exvmoseng", tag + " Invalid message length: " + length
                        + " max=" + buffer.length);
            return -1;
        }

        // A length of 0 still runs the loop once with a zero-byte read, which returns 0, so the
        // method returns 0 and the parcel is empty.
        totalRead = 0;
        remaining = length;
        do {
            int rc;

            rc = is.read(buffer, totalRead, remaining);

            if (rc < 0) {
                if (Flags.enabled)
                    LogUtils.logError("exvmoseng", tag + " Hit EOS reading message.  messageLength=" + length
                            + " remaining=" + remaining);
                return -1;
            }

            totalRead += rc;
            remaining -= rc;
        } while (remaining > 0);

        // Only bytes 0 to length-1 of buffer belong to this frame; the rest may hold leftovers
        // from earlier frames.
        return length;
    }

    /**
     * Runs on the receiver thread and owns the read side. Its finally block is the only place that
     * sets closed and shuts the engine down.
     */
    private class PacketReader implements Runnable {
        /**
         * 8192 bytes matches the largest parcel the sender will write, so frames from a peer with
         * the same limit always fit.
         */
        private byte[] buffer = new byte[8192];

        public void run() {
            try {
                InputStream is = socket.getInputStream();
                int pktLength;

                for (; ; ) {
                    pktLength = readMessage(is, buffer);
                    if (pktLength < 0)
                        break;
                    // A fresh Parcel is used per frame, and reads start from the beginning only
                    // after setDataPosition(0) resets the position that unmarshall leaves behind.
                    Parcel p = Parcel.obtain();
                    p.unmarshall(buffer, 0, pktLength);
                    p.setDataPosition(0);

                    if (Flags.enabled)
                        LogUtils.logError("exvmoseng", tag + " Read packet: " + pktLength + " bytes");

                    // Parsing runs synchronously here, so the parcel can be recycled as soon as
                    // dispatchPacket returns; parsers must copy out what they keep instead of
                    // holding the parcel.
                    dispatchPacket(p);
                    p.recycle();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Reached on end of stream, a bad length, an IOException, or an unchecked
                // exception escaping dispatchPacket. closed is set first so enqueueRequest rejects
                // new sends before the sender is stopped.
                closed = true;
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The interrupt makes the sender's blocked sendQueue.take throw
                // InterruptedException, which ends its loop.
                senderThread.interrupt();
                // The marker is queued after every result this thread put, so the dispatcher
                // delivers those results first. offer cannot block on this unbounded queue.
                resultQueue.offer(END_OF_STREAM);
            }

        }


    }

    private void dispatchPacket(Parcel p) {
        int type;
        // Every frame starts with an int kind: 0 goes to processRomQuerry, 1 goes to
        // processRomResponse, and any other value drops the frame with nothing queued.
        type = p.readInt();

        // 0: request from the ROM, 1: response to one of our requests
        if (type == 0) {
            processRomQuerry(p, type);
        } else if (type == 1) {
            processRomResponse(p, type);
        }
    }

    /**
     * Response frame layout after the kind is serial, error code, then a body whose shape depends
     * on what the matched request asked for.
     */
    private void processRomResponse(Parcel p, int type) {
        int serial = p.readInt();
        int error = p.readInt();
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", tag + " processRomResponse type: " + type + " serial " + serial + " error " + error);
        // The serial is the sequence the sender registered the request under. The lookup removes
        // the entry, so the request is consumed whatever happens to the body below.
        ExchangeMessage req = takePendingRequest(serial);
        if (req == null) {
            if (Flags.enabled)
                LogUtils.logDebug("exvmoseng", tag + "Unexpected solicited response! sn: " + serial + " error: " + error);
        }
        Object ret = null;

        // An error with no body left produces no result and no handler message. An error that
        // still has a body is parsed, and the error travels inside the ParsedTransfer.
        if (error != 0 && p.dataAvail() == 0) {
        } else try {
            if (Flags.enabled)
                LogUtils.logDebug("exvmoseng", "processRomResponse " + req.sessionId);
            // The parser is chosen by the pending request's sessionId rather than by anything in
            // the frame. The body layout must therefore match the request that was sent under this
            // serial.
            switch (req.sessionId) {
                case 6:
                    ret = parseFileQueryResponse(type, serial, error, req.sessionId, p);
                    break;
                case 5:
                    ret = parseFileListResponse(type, serial, error, req.sessionId, p);
                    break;
                case 4:
                    ret = parseFilesByTypeResponse(type, serial, error, req.sessionId, p);
                    break;
                case 3:
                    ret = parseInstallApkResponse(type, serial, error, req.sessionId, p);
                    break;
                case 13:
                    ret = parseUninstallApkResponse(type, serial, error, req.sessionId, p);
                    break;
                case 2:
                    ret = parseReadPkgResponse(type, serial, error, req.sessionId, p);
                    break;
                case 23:
                    ret = parseLaunchAppResponse(type, serial, error, req.sessionId, p);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        // Any exception while parsing is swallowed above and leaves ret null, so a malformed body
        // is dropped without a message.
        if (ret != null)
            try {
                this.resultQueue.put(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }

    /**
     * Body is rom id, key string, launch type, then result int. The key becomes both the data and
     * likeCondition, and result and launchType are the two trailing ints.
     */
    private Object parseLaunchAppResponse(int type, int serial, int error, int requestType, Parcel p) {
        int rommId = p.readInt();
        String urlKey = p.readString();
        int launchType = p.readInt();
        int result = p.readInt();
        ParsedTransfer pt = new ParsedTransfer<>(type, requestType, 0, serial, error, urlKey, result, launchType);
        pt.likeCondition = urlKey;
        pt.romId = rommId;
        if (Flags.enabled)
            LogUtils.logDebug("exvmoseng", " responseQueryLaunchAppInRom  data " + pt);
        return pt;
    }

    /**
     * Body order is the string first, then the rom id; both trailing ints are -1.
     */
    private Object parseFileQueryResponse(int type, int serial, int error, int requestType, Parcel p) {
        String urlKey = p.readString();
        int rommId = p.readInt();
        if (Flags.enabled)
            LogUtils.logDebug("exvmoseng", rommId + " responseQueryFilesByLike  data " + urlKey);
        ParsedTransfer pt = new ParsedTransfer<>(type, requestType, 0, serial, error, urlKey, -1, -1);
        pt.romId = rommId;
        return pt;
    }

    /**
     * Body is rom id, a list read with ExFileParcel's class loader so its entries can be rebuilt,
     * then the like string, which is kept in likeCondition.
     */
    private Object parseFileListResponse(int type, int serial, int error, int requestType, Parcel p) {
        int rommId = p.readInt();
        ArrayList<Parcelable> parcels = new ArrayList<>();
        p.readList(parcels, ExFileParcel.class.getClassLoader());
        String likeStr = p.readString();
        if (Flags.enabled)
            LogUtils.logDebug("exvmoseng", likeStr + " responseQueryFilesByLike  data " + parcels);
        ParsedTransfer pt = new ParsedTransfer<>(type, requestType, 0, serial, error, parcels, -1, -1);
        pt.likeCondition = likeStr;
        pt.romId = rommId;
        return pt;
    }

    /**
     * Body is rom id, media type, then the list; the first trailing int carries mediaType.
     */
    private Object parseFilesByTypeResponse(int type, int serial, int error, int requestType, Parcel p) {
        ArrayList<Parcelable> parcels = new ArrayList<>();
        int rommId = p.readInt();
        int mediaType = p.readInt();
        p.readList(parcels, ExFileParcel.class.getClassLoader());
        if (Flags.enabled)
            LogUtils.logDebug("exvmoseng", rommId + " responseQueryFilesByTypeInRom data mediaType " + mediaType + "," + parcels);
        ParsedTransfer pt = new ParsedTransfer<>(type, requestType, 0, serial, error, parcels, mediaType, -1);
        pt.romId = rommId;
        return pt;
    }

    /**
     * Body is a result string, then the rom id. parseUninstallApkResponse below reads the same
     * layout.
     */
    private Object parseInstallApkResponse(int type, int serial, int error, int requestType, Parcel p) {
        String result = p.readString();
        int rommId = p.readInt();
        if (Flags.enabled)
            LogUtils.logDebug("exvmoseng", rommId + " responseInstallApkInRom data " + result);
        ParsedTransfer pt = new ParsedTransfer<>(type, requestType, 0, serial, error, result, -1, -1);
        pt.romId = rommId;
        return pt;

    }

    private Object parseUninstallApkResponse(int type, int serial, int error, int requestType, Parcel p) {
        String result = p.readString();
        int rommId = p.readInt();
        if (Flags.enabled)
            LogUtils.logDebug("exvmoseng", rommId + " responseUnInstallApkInRom data " + result);
        ParsedTransfer pt = new ParsedTransfer<>(type, requestType, 0, serial, error, result, -1, -1);
        pt.romId = rommId;
        return pt;
    }

    /**
     * Body is rom id, then a list of parcelables, read as in parseFileListResponse but with no
     * trailing string.
     */
    private Object parseReadPkgResponse(int type, int serial, int error, int requestType, Parcel p) {
        int rommId = p.readInt();
        ArrayList<Parcelable> parcels = new ArrayList<>();
        p.readList(parcels, ExFileParcel.class.getClassLoader());
        if (Flags.enabled)
            LogUtils.logDebug("exvmoseng", rommId + " responseReadPkgFromRom data " + parcels);
        ParsedTransfer pt = new ParsedTransfer<>(type, requestType, 0, serial, error, parcels, -1, -1);
        pt.romId = rommId;
        return pt;
    }


    /**
     * Request frame layout after the kind is request code, serial, then a body that depends on the
     * code. Each parser is passed an error of 0, since request frames carry no error field.
     */
    private void processRomQuerry(Parcel p, int type) {
        int request = p.readInt();
        int serial = p.readInt();
        Object result = null;
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", tag + " processRomQuerry type: " + type + " serial " + serial + " request " + request);
        switch (request) {
            case 25: {
                result = parseRomTest(p, type);
                break;
            }
            // Sign-in is handled here on the receiver thread, so romSignId is updated before the
            // result reaches the dispatcher.
            case 9:
                result = parseRomSign(type, serial, 0, request, p);
                break;
            case 8:
                result = parseRomPing(type, serial, 0, request, p);
                break;
            case 7:
                result = parseReportInstallStatus(type, serial, 0, request, p);
                break;
            case 14:
                result = parseReportUninstallStatus(type, serial, 0, request, p);
                break;
            case 11:
                result = parseInvokeTransfer(type, serial, 0, request, p);
                break;
            case 26:
                result = parseInvokeTransfer(type, serial, 0, request, p);
                break;
            case 27:
                result = parseInvokeTransfer(type, serial, 0, request, p);
                break;
            case 12:
                result = parseInvokeSettings(type, serial, 0, request, p);
                break;
            case 20:
                result = parseCommonCmd(type, serial, 0, request, p);
                break;
            case 19:
                result = parseVolumeMute(type, serial, 0, request, p);
                break;
            case 18:
                result = parseClip(type, serial, 0, request, p);
                break;
            case 15:
                result = parseTraceEvent(type, serial, 0, request, p);
                break;
            default:
                break;
        }
        // An unknown request code leaves result null, so nothing is queued. If put is interrupted,
        // the error is logged and that result is lost.
        if (result != null)
            try {
                this.resultQueue.put(result);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        return;
    }


    /**
     * Commands 20, 19, 18 and 15 share one layout: rom id, then an ArgsParcel, which becomes the
     * result's data.
     */
    private Object parseCommonCmd(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ArgsParcel pkg = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", rommId + " processRomCommonCmd " + pkg);
        ParsedTransfer pt = new ParsedTransfer<ArgsParcel>(type, 0, request, serial, 0, pkg, -1, -1);
        pt.romId = rommId;
        return pt;
    }

    private Object parseVolumeMute(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ArgsParcel pkg = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", rommId + " processRomVolumeMute " + pkg);
        ParsedTransfer pt = new ParsedTransfer<ArgsParcel>(type, 0, request, serial, 0, pkg, -1, -1);
        pt.romId = rommId;
        return pt;
    }

    private Object parseClip(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ArgsParcel pkg = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", rommId + " processRomClip " + pkg);
        ParsedTransfer pt = new ParsedTransfer<ArgsParcel>(type, 0, request, serial, 0, pkg, -1, -1);
        pt.romId = rommId;
        return pt;
    }

    /**
     * Same layout and result shape as parseCommonCmd; only the log text differs.
     */
    private Object parseTraceEvent(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ArgsParcel pkg = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", rommId + " processTraceEvent " + pkg);
        ParsedTransfer pt = new ParsedTransfer<ArgsParcel>(type, 0, request, serial, 0, pkg, -1, -1);
        pt.romId = rommId;
        return pt;
    }

    /**
     * Reads an ArgsParcel, but the result's data is the rom id, boxed as an Integer.
     */
    private Object parseInvokeSettings(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ArgsParcel pkg = p.readParcelable(ArgsParcel.class.getClassLoader());
        ParsedTransfer pt = new ParsedTransfer<>(type, 0, request, serial, 0, rommId, -1, -1);
        pt.romId = rommId;
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", "processInvokeSettings " + pt);
        return pt;
    }

    /**
     * Used for codes 11, 26 and 27. It builds its result exactly as parseInvokeSettings does, so
     * only the request code separates the three.
     */
    private Object parseInvokeTransfer(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ArgsParcel pkg = p.readParcelable(ArgsParcel.class.getClassLoader());
        ParsedTransfer pt = new ParsedTransfer<>(type, 0, request, serial, 0, rommId, -1, -1);
        pt.romId = rommId;
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", "processInvokeTransfer " + pt);
        return pt;
    }

    /**
     * Sign-in frame from the ROM; both the data and romId hold the rom id.
     */
    private Object parseRomSign(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ParsedTransfer pt = new ParsedTransfer<Integer>(type, 0, request, serial, 0, rommId, -1, -1);
        pt.romId = rommId;
        // Kept for failure reports: enqueueRequest and the sender put it in arg1 of message 6018.
        // A later sign-in replaces it.
        this.romSignId = rommId;
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", "processRomSign " + pt);
        return pt;
    }

    /**
     * A ping body holds only the rom id; the data is null.
     */
    private Object parseRomPing(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ParsedTransfer pt = new ParsedTransfer<Integer>(type, 0, request, serial, 0, null, -1, -1);
        pt.romId = rommId;
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", rommId + " processRomPing " + pt);
        return pt;
    }

    /**
     * Install status (7) and uninstall status (14) share the layout of rom id plus ArgsParcel.
     */
    private Object parseReportInstallStatus(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ArgsParcel pkg = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", rommId + " processRomReportInstallStatus " + pkg);
        ParsedTransfer pt = new ParsedTransfer<ArgsParcel>(type, 0, request, serial, 0, pkg, -1, -1);
        pt.romId = rommId;
        return pt;
    }


    private Object parseReportUninstallStatus(int type, int serial, int error, int request, Parcel p) {
        int rommId = p.readInt();
        ArgsParcel pkg = p.readParcelable(ArgsParcel.class.getClassLoader());
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", rommId + " processRomReportUnInstallStatus " + pkg);
        ParsedTransfer pt = new ParsedTransfer<ArgsParcel>(type, 0, request, serial, 0, pkg, -1, -1);
        pt.romId = rommId;
        return pt;
    }


    /**
     * Code 25 is the one parser that returns an Integer rather than a ParsedTransfer; the text is
     * read and only logged.
     */
    private Object parseRomTest(Parcel p, int type) {
        int test = p.readInt();
        String txt = p.readString();
        if (Flags.enabled)
            LogUtils.logError("exvmoseng", tag + " processRomQuerry EX_ROM_REQUEST_TEST: " + test + " txt " + txt);
        // Returning an Integer is what makes the dispatcher send message 100 for this frame.
        return test;
    }

    /**
     * Header buffer reused for every frame. Only the sender thread touches it, so no lock is
     * taken.
     */
    private final byte[] mHeader = new byte[4];

    /**
     * Runs on the sender thread and owns the write side. It stops when interrupted, which the
     * receiver does on close.
     */
    private class PacketWriter implements Runnable {
        public void run() {
            try {
                ExchangeMessage msg;
                // If the output stream cannot be obtained, the IOException catch at the end ends
                // this thread before anything is sent, and queued requests stay unsent.
                OutputStream os = socket.getOutputStream();
                for (; ; ) {
                    try {
                        // Blocks while the queue is empty. An interrupt here jumps to the
                        // InterruptedException catch and ends the loop.
                        Object item = sendQueue.take();
                        if (item != null) {
                            msg = (ExchangeMessage) item;
                            // requests that expect a response are tracked by their sequence
                            if (msg.type == 3) {
                                // Registration happens before the write so that a fast response
                                // still finds its request. Messages of other types get no entry,
                                // so a response to them finds nothing to match.
                                synchronized (pendingRequests) {
                                    if (Flags.enabled)
                                        LogUtils.logError("exvmoseng", tag + " append " + msg.sequence);
                                    pendingRequests.append(msg.sequence, msg);
                                }
                            }
                            // The parcel is recycled and cleared once marshalled, so an
                            // ExchangeMessage can be sent only once; queuing it again fails on the
                            // null parcel and is reported as 6018.
                            byte[] marshall = msg.parcel.marshall();
                            msg.parcel.recycle();
                            msg.parcel = null;
                            // Parcels over 8192 bytes are rejected here instead of being sent,
                            // because the reader's buffer could not hold them. The exception lands
                            // in the catch below and becomes a 6018 message.
                            if (marshall.length > 8192) {
                                throw new RuntimeException("Parcel larger than max bytes allowed! "
                                        + marshall.length);
                            }
                            // Only the low 16 bits of the length are written, big-endian, with the
                            // upper two bytes zero; the 8192 cap keeps the length within those
                            // bits. For example, 300 bytes gives 00 00 01 2C, which readMessage
                            // decodes back to 300.
                            mHeader[1] = mHeader[0] = 0;
                            mHeader[2] = (byte) ((marshall.length >> 8) & 0xFF);
                            mHeader[3] = (byte) (marshall.length & 0xFF);
                            os.write(mHeader);
                            os.write(marshall);
                        }
                    } catch (InterruptedException e) {
                        // This is the normal shutdown path once the receiver interrupts this
                        // thread.
                        break;
                    } catch (Exception e) {
                        // Any other failure for one message, such as a write error after the
                        // socket closed or an oversized parcel, is reported as code 6018. arg1
                        // holds the rom id and obj the exception text, and the loop moves on to
                        // the next request.
                        Message msg1 = handler.obtainMessage(6018);
                        msg1.arg1=romSignId;
                        msg1.obj = e.getMessage();
                        msg1.sendToTarget();
                    }

                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
