/*
 * Runs one session over a LocalSocket using three threads that never exit on their own. A sender
 * drains a request queue and writes each marshalled Parcel with a length header, passing file
 * descriptors through native code for some requests. A receiver reads length-prefixed frames and
 * parses them: frames whose first int is 0 are requests started by the peer, and frames whose
 * first int is 1 are replies matched by serial to a request the sender recorded. Parsed results go
 * through a second queue to a processor thread, which turns them into Handler messages, so the
 * receiver never posts to the Handler itself.
 */
package com.galtator.exsocket.engine;

import android.net.LocalSocket;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.util.SparseArray;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.ExConstants;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.protocol.ParsedTransfor;
import com.galtator.exsocket.utils.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class EngineSession {

	/**
	 * Upper bound on one frame in both directions: the receiver's buffer has this size and rejects
	 * longer declared lengths, and the sender throws on marshalled parcels above it.
	 */
	static final int EX_MAX_BYTES = 8192;
	/**
	 * Keyed by serial. The sender adds an entry before writing and the receiver removes it when
	 * the reply with that serial arrives, so both threads touch it only inside
	 * synchronized(mResplist).
	 */
	private SparseArray<ExResponse> mResplist = new SparseArray<>();// 记录发送消息标记，相应标记
	private Handler mMainHandler;
	/**
	 * Filled by send() from any thread and drained one item at a time by the sender thread, which
	 * keeps socket writes in queue order.
	 */
	private LinkedBlockingQueue<ExResponse> mReqQueue = new LinkedBlockingQueue<>();
	/**
	 * Carries parsed results (ParsedTransfor objects or an Integer) from the receiver thread to
	 * the DataProcessor thread. The queue is unbounded, so put waits only if the thread is
	 * interrupted.
	 */
	private LinkedBlockingQueue<Object> mProcessDataQueue = new LinkedBlockingQueue<>();
	/**
	 * Used only to tag the message posted for Integer results.
	 */
	private int mSessionId;

	/**
	 * Nothing in this class stops the three threads started here. romSocket and mSessionName are
	 * set before the sender and receiver start because their run methods read them straight away;
	 * thread start makes those earlier writes visible to the new threads.
	 */
	public EngineSession(final LocalSocket socket,String sessionName,Handler mainHandler,int sessionId) {
		this.mSessionId=sessionId;
		this.mMainHandler=mainHandler;
		new Thread(new DataProcessor()).start();
		mSessionName=sessionName;
		this.romSocket=socket;
		mSender = new ExSender();
		mSenderThread = new Thread(mSender, "ExSender "+mSessionName);
		mSenderThread.start();
		mReceiver = new ExReceiver();
		mReceiverThread = new Thread(mReceiver, "ExReceiver "+mSessionName);
		mReceiverThread.start();
		
	}
    /**
     * Rom id taken from the peer's sign request (id 9). It stays 0 until then and is sent as arg1
     * of the sender's failure message.
     */
    private int mMyRomId;
	/**
	 * Reads frames until end of stream, an invalid length or an IOException, then its thread ends
	 * without posting anything.
	 */
	private class ExReceiver implements Runnable {
		/**
		 * Reused for every frame. This works because each frame is unmarshalled into a Parcel and
		 * fully parsed before the next read.
		 */
		byte[] buffer = new byte[EX_MAX_BYTES];

		ExReceiver(){}
		@Override
        public void run() {
            try {
                InputStream is = romSocket.getInputStream();
                for (;;) {
                    // A negative count means the stream ended or the declared length was out of
                    // range; either way the receiver stops.
                    int count = readExMessage(is, buffer);
                    if (count < 0) {
                        return;
                    }
					// unmarshall copies the frame bytes into the Parcel, and rewinding to position
					// 0 lets processResponse read from the first int.
					Parcel p = Parcel.obtain();
					p.unmarshall(buffer, 0, count);
					p.setDataPosition(0);
					if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",mSessionName+" Read packet: " + count + " bytes");
					processResponse(p);
					// The parsers copy what they need out of the Parcel, so it can be recycled as
					// soon as processResponse returns.
					p.recycle();
                }
			} catch (java.io.IOException ex) {
				ex.printStackTrace();
			}
        }
    }
	/**
	 * The first int selects the direction: 0 is a request started by the peer, 1 is a reply to one
	 * of ours. Any other value is read and the rest of the frame is ignored.
	 */
	private void processResponse(Parcel p) {
		int type;
		type = p.readInt();
		switch (type) {
			case 0:
				processRomQuerry(p, type);
				break; 
			case 1:
				processRomResponse(p, type);
				break;
			default:
		}
	}
	/**
	 * Reply layout is type, serial, error, then a body whose shape depends on mresponse in the
	 * matching pending entry, not on anything in the reply. For example, a reply with serial 42
	 * whose pending entry has mresponse 4 is decoded by responseQueryFilesByTypeInRom. The entry
	 * is removed before parsing, so each serial is answered only once. Kinds not listed give null.
	 */
	private void processRomResponse(Parcel p, int type) {
		int serial;
		int error;
		Object ret;
		serial = p.readInt();
		error = p.readInt();
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",mSessionName+" processRomResponse type: " + type + " serial " + serial
				+ " error " + error);
		ExResponse rr = findAndRemoveResponseFromList(serial);
		if (rr == null && ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmoseng",mSessionName+"Unexpected solicited response! sn: "
				+ serial + " error: " + error);
		}
		ret =null;
		// The body is parsed when the error is 0, or when bytes remain after the header, so an
		// error reply can still deliver data.
		if (error == 0 || p.dataAvail() > 0) {
			try {
				if(ExConstants.DEBUG_LOG)	LogUtil.d("exvmoseng","processRomResponse "+rr.mresponse);
					switch (rr.mresponse) {
						case 2:
							ret = responseReadPkgFromRom(type ,serial, error, rr.mresponse, p);
							break;
						case 3:
							ret = responseInstallApkInRom(type , serial, error, rr.mresponse, p);
							break;
						case 13:
							ret = responseUnInstallApkInRom(type , serial, error, rr.mresponse,p);
							break;
						case 4:
							ret = responseQueryFilesByTypeInRom(type , serial, error, rr.mresponse, p);
							break;
						case 5:
							ret = responseQueryFilesByLikeInRom(type , serial, error, rr.mresponse, p);
							break;
						case 29:
							ret = responseQueryInstallQueueInRom(type , serial, error, rr.mresponse, p);
							break;
						case 23:
							ret = responseQueryLaunchAppInRom(type , serial, error, rr.mresponse, p);
							break;
						case 6:
							ret = responseSetProperInRom(type, serial, error, rr.mresponse,p);
							break;
						case 36:
							ret = responseQueryStartIntentInRom(type, serial, error, rr.mresponse,p);
							break;
						default:
							ret = null;
					}

			} catch (Exception tr) {
				// an unexpected or malformed response is dropped
			}
		}
		// Only a successfully parsed reply reaches the processor; failed or unknown replies post
		// nothing to the Handler.
		if(ret!=null){
			try {
				this.mProcessDataQueue.put(ret);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Body is romId then a count. The count takes the seventh constructor slot, where other
	 * parsers put mediaType or end, and the data is an empty string. As in every reply parser, the
	 * pending kind is passed second and 0 third, the reverse of the peer-request parsers.
	 */
	private Object responseQueryStartIntentInRom(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		int startCount=p.readInt();
		ParsedTransfor data = new ParsedTransfor<String,Integer>(type, 
			ver, 0, serial, 
			error, "", startCount, -1
			);
		data.romId=romId;
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng"," responseQueryStartIntentInRom  data "+data);
		return data;
	}
	/**
	 * Body order is string then romId, the reverse of the query replies. Reading these fields in a
	 * different order would misalign every later field in the Parcel.
	 */
	private Object responseSetProperInRom(int type, int serial, int error, int ver, Parcel p) {
		String ret = p.readString();
		int romId = p.readInt();
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng",romId+" responseQueryFilesByLike  data "+ret);
		ParsedTransfor data = new ParsedTransfor<String,Integer>(type, 
			ver, 0, serial, 
			error, ret, -1, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * Body is romId, a list of ExFileParcel, then a string kept as likeCondition. This is the same
	 * layout as the by-like reply; only the pending kind tells the two apart.
	 */
	private Object responseQueryInstallQueueInRom(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		List<ExFileParcel> ret = new ArrayList<ExFileParcel>();
		p.readList(ret, ExFileParcel.class.getClassLoader());
		String likeCondition = p.readString();
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng",likeCondition+" responseQueryInstallQueueInRom  data "+ret);
		ParsedTransfor data = new ParsedTransfor<List<ExFileParcel>,Integer>(type, 
			ver, 0, serial, 
			error, ret, -1, -1
			);
		data.likeCondition=likeCondition;
		data.romId=romId;
		return data;
	}
	/**
	 * The list is read into a fresh ArrayList with ExFileParcel's class loader so its Parcelable
	 * entries can be recreated; the trailing string becomes likeCondition.
	 */
	private Object responseQueryFilesByLikeInRom(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		List<ExFileParcel> ret = new ArrayList<ExFileParcel>();
		p.readList(ret, ExFileParcel.class.getClassLoader());
		
		String likeCondition = p.readString();
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng",likeCondition+" responseQueryFilesByLike  data "+ret);
		ParsedTransfor data = new ParsedTransfor<List<ExFileParcel>,Integer>(type, 
			ver, 0, serial, 
			error, ret, -1, -1
			);
		data.likeCondition=likeCondition;
		data.romId=romId;
		return data;
	}

	/**
	 * Here romId and mediaType come before the list, and mediaType fills the seventh constructor
	 * slot.
	 */
	private Object responseQueryFilesByTypeInRom(int type, int serial, int error, int ver, Parcel p) {
		List<ExFileParcel> ret = new ArrayList<ExFileParcel>();
		int romId = p.readInt();
		int mediaType = p.readInt();
		p.readList(ret, ExFileParcel.class.getClassLoader());
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng",romId+" responseQueryFilesByTypeInRom data mediaType "+mediaType+","+ret);
		ParsedTransfor data = new ParsedTransfor<List<ExFileParcel>,Integer>(type, 
			ver, 0, serial, 
			error, ret, mediaType, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * Body is the result string then romId; the string becomes the data.
	 */
	private Object responseInstallApkInRom(int type, int serial, int error, int ver, Parcel p) {
		String ret = p.readString();
		int romId = p.readInt();
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng",romId+" responseInstallApkInRom data "+ret);
		ParsedTransfor data = new ParsedTransfor<String,Integer>(type, 
			ver, 0, serial, 
			error, ret, -1, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * Body is romId, a string, start and end. End is passed before start to the constructor, and
	 * the string is also stored as likeCondition.
	 */
	private Object responseQueryLaunchAppInRom(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		String ret = p.readString();
		int start = p.readInt();
		int end = p.readInt();
		ParsedTransfor data = new ParsedTransfor<String,Integer>(type, 
			ver, 0, serial, 
			error, ret, end, start
			);
		data.likeCondition=ret;
		data.romId=romId;
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng"," responseQueryLaunchAppInRom  data "+data);
		return data;
	}
	/**
	 * Same layout and result shape as the install reply: string, then romId.
	 */
	private Object responseUnInstallApkInRom(int type, int serial, int error, int ver, Parcel p) {
		String ret = p.readString();
		int romId = p.readInt();
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng",romId+" responseUnInstallApkInRom data "+ret);
		ParsedTransfor data = new ParsedTransfor<String,Integer>(type, 
			ver, 0, serial, 
			error, ret, -1, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * Same layout as the by-type reply: romId, mediaType, then the ExFileParcel list.
	 */
	private Object responseReadPkgFromRom(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		int mediaType = p.readInt();
		List<ExFileParcel> ret = new ArrayList<ExFileParcel>();
		p.readList(ret, ExFileParcel.class.getClassLoader());
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng",romId+" responseReadPkgFromRom data "+ret);
		ParsedTransfor data = new ParsedTransfor<List<ExFileParcel>,Integer>(type, 
			ver, 0, serial, 
			error, ret, mediaType, -1
			);
		data.romId=romId;
		return data;
	}

	/**
	 * After the type, the layout is request id, serial, then a body chosen by the request id.
	 * Error is always passed as 0, and the request id goes in as the parser's fourth int argument.
	 * Ids 11, 26 and 27 share one parser. Unknown ids leave the rest of the frame unread and post
	 * nothing.
	 */
	private void processRomQuerry(Parcel p, int type) {
		int requestId = p.readInt();
		int serial = p.readInt();
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",mSessionName+" processRomQuerry type: " + type + " serial " + serial
				+" request "+requestId);
		
		Object data = null;
		switch (requestId) {
			case 25:
				data = romSampleReqQuery(p, type);
				break;
			case 12:
				data = processInvokeSettings(type, serial, 0, requestId, p);
				break;
			case 7:
				data = processRomReportInstallStatus(type, serial, 0, requestId, p);
				break;
			case 14:
				data = processRomReportUnInstallStatus(type, serial, 0, requestId, p);
				break;
			case 8:
				data = processRomPing(type, serial, 0, requestId, p);
				break;
			case 9:
				data = processRomSign(type, serial, 0, requestId, p);
				break;
			case 20:
				data = processRomCommonCmd(type, serial, 0, requestId, p);
				break;
			case 19:
				data = processRomVolumeMute(type, serial, 0, requestId, p);
				break;
			case 18:
				data = processRomClip(type, serial, 0, requestId, p);
				break;
			case 11:
			case 26:
			case 27:
				data = processInvokeTransfer(type, serial, 0, requestId, p);
				break;
			case 15:
				data = processTraceEvent(type, serial, 0, requestId, p);
				break;
			
			default:
		}
		// Id 25 yields a bare Integer and every other known id a ParsedTransfor; the processor
		// tells them apart by class.
		if(data!=null){
			try {
				this.mProcessDataQueue.put(data);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Body is romId then an ArgsParcel read with its own class loader. The request id goes in the
	 * third constructor slot and the response slot is 0, which is why the processor switches on
	 * request for type 0.
	 */
	private Object processRomCommonCmd(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		ArgsParcel ret = p.readParcelable(ArgsParcel.class.getClassLoader());
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",romId+" processRomCommonCmd "+ret);
		ParsedTransfor data = new ParsedTransfor<ArgsParcel,Integer>(type, 
			0, ver, serial, 
			0, ret, -1, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * Same layout and result shape as processRomCommonCmd; only the request id carried in the
	 * result differs.
	 */
	private Object processRomVolumeMute(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		ArgsParcel ret = p.readParcelable(ArgsParcel.class.getClassLoader());
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",romId+" processRomVolumeMute "+ret);
		ParsedTransfor data = new ParsedTransfor<ArgsParcel,Integer>(type, 
			0, ver, serial, 
			0, ret, -1, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * Same layout as processRomCommonCmd, with request id 18 carried in the result.
	 */
	private Object processRomClip(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		ArgsParcel ret = p.readParcelable(ArgsParcel.class.getClassLoader());
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",romId+" processRomClip "+ret);
		ParsedTransfor data = new ParsedTransfor<ArgsParcel,Integer>(type, 
			0, ver, serial, 
			0, ret, -1, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * Same layout as processRomCommonCmd, with request id 15 carried in the result.
	 */
	private Object processTraceEvent(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		ArgsParcel ret = p.readParcelable(ArgsParcel.class.getClassLoader());
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",romId+" processTraceEvent "+ret);
		ParsedTransfor data = new ParsedTransfor<ArgsParcel,Integer>(type, 
			0, ver, serial, 
			0, ret, -1, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * The first int is stored both as the data and as romId. The ArgsParcel is read only to move
	 * past it and is not kept in the result.
	 */
	private Object processInvokeSettings(int type, int serial, int error, int ver, Parcel p) {
		int intent = p.readInt();
		ArgsParcel ret = p.readParcelable(ArgsParcel.class.getClassLoader());
		ParsedTransfor data = new ParsedTransfor<Integer,Integer>(type, 
			0, ver, serial, 
			0, intent, -1, -1
			);
		data.romId=intent;
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng","processInvokeSettings "+data);
		return data;
	}
	/**
	 * Shared by ids 11, 26 and 27. As in processInvokeSettings, the leading int becomes both data
	 * and romId and the ArgsParcel is discarded.
	 */
	private Object processInvokeTransfer(int type, int serial, int error, int ver, Parcel p) {
		int intent = p.readInt();
		ArgsParcel ret = p.readParcelable(ArgsParcel.class.getClassLoader());
		
		ParsedTransfor data = new ParsedTransfor<Integer,Integer>(type, 
			0, ver, serial, 
			0, intent, -1, -1
			);
		data.romId=intent;
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng","processInvokeTransfer "+data);
		return data;
	}
	/**
	 * Besides building the result, this stores the peer's rom id in mMyRomId on the receiver
	 * thread; the sender reads that field only when it reports a failure.
	 */
	private Object processRomSign(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		ParsedTransfor data = new ParsedTransfor<Integer,Integer>(type, 
			0, ver, serial, 
			0, romId, -1, -1
			);
		data.romId=romId;
		mMyRomId=romId;
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng","processRomSign "+data);
		return data;
	}
	/**
	 * Only a romId follows. The result's data is null, so romId and serial are its only content.
	 */
	private Object processRomPing(int type, int serial, int error, int ver, Parcel p) {
		int romId = p.readInt();
		ParsedTransfor data = new ParsedTransfor<Integer,Integer>(type, 
			0, ver, serial, 
			0, null, -1, -1
			);
		data.romId=romId;
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",romId+" processRomPing "+data);
		return data;
	}
	/**
	 * The parameter named requestId fills the same third constructor slot that ver fills in the
	 * other peer-request parsers.
	 */
	private Object processRomReportInstallStatus(int type, int serial, int error, int requestId, Parcel p) {
		int romId = p.readInt();
		ArgsParcel ret = p.readParcelable(ArgsParcel.class.getClassLoader());
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",romId+" processRomReportInstallStatus "+ret);
		ParsedTransfor data = new ParsedTransfor<ArgsParcel,Integer>(type, 
			0, requestId, serial, 
			0, ret, -1, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * Same layout and slot use as processRomReportInstallStatus, for request id 14.
	 */
	private Object processRomReportUnInstallStatus(int type, int serial, int error, int requestId, Parcel p) {
		int romId = p.readInt();
		ArgsParcel ret = p.readParcelable(ArgsParcel.class.getClassLoader());
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",romId+" processRomReportUnInstallStatus "+ret);
		ParsedTransfor data = new ParsedTransfor<ArgsParcel,Integer>(type, 
			0, requestId, serial, 
			0, ret, -1, -1
			);
		data.romId=romId;
		return data;
	}
	/**
	 * Reads an op code and a text but returns only the op code boxed as an Integer; the text is
	 * only logged.
	 */
	private Object romSampleReqQuery(Parcel p, int type) {
		int optCode = p.readInt();
		String txt = p.readString();
		if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",mSessionName+" processRomQuerry EX_ROM_REQUEST_TEST: " + optCode
					+" txt "+txt);
		return optCode;
	}

	/**
	 * Reads one frame: a 4-byte big-endian length, then exactly that many bytes into buffer. It
	 * loops because read may return fewer bytes than requested. It returns the length, or -1 on
	 * end of stream at any point or on an out-of-range length. Example: header bytes 00 00 01 2C
	 * give 300, so buffer[0..299] holds the Parcel. A zero length is accepted, because read with
	 * length 0 returns 0 and the loop ends.
	 */
	private int readExMessage(InputStream is, byte[] buffer) throws IOException {
		int countRead;
		int offset = 0;
		int remaining = 4;
		do {
			countRead = is.read(buffer, offset, remaining);
			if (countRead < 0) {
				if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",mSessionName+" Hit EOS reading message length");
				return -1;
			}
			offset += countRead;
			remaining -= countRead;
		} while (remaining > 0);
		int messageLength = ((buffer[0] & 0xff) << 24)
                | ((buffer[1] & 0xff) << 16)
                | ((buffer[2] & 0xff) << 8)
                | (buffer[3] & 0xff);
		// This check stops a corrupt header from overrunning the fixed buffer. Because the sign
		// bit is kept, a first byte of 0x80 or more gives a negative length and is rejected.
		if (messageLength < 0 || messageLength > buffer.length) {
			if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",mSessionName+" Invalid message length " + messageLength);
			return -1;
		}
		offset = 0;
		remaining = messageLength;
		do {
			countRead = is.read(buffer, offset, remaining);
			if (countRead < 0) {
				if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",mSessionName+" Hit EOS reading message.  messageLength=" + messageLength
				 + " remaining=" + remaining);
				return -1;
			}
			offset += countRead;
			remaining -= countRead;
		} while (remaining > 0);
		return messageLength;
	}

	/**
	 * Native routine in native-lib that takes the socket's descriptor number, the descriptor
	 * numbers to pass, their count and a data buffer. The sender passes the 4-byte length header
	 * as the data and then does not write that header itself.
	 */
	private static native int setFileDescriptorsForSend(int fd, int[] fds, int pos,
			byte[] data);

	/**
	 * Writes queued requests one at a time. Any exception in the inner loop, including an
	 * oversized Parcel, ends the current pass: the failure is posted as message 6018 with mMyRomId
	 * and the exception text, and the outer loop then goes back to taking from the queue.
	 */
	private class ExSender implements Runnable {
		
		/**
		 * Header buffer reused for every frame; only the sender thread touches it.
		 */
		byte[] dataLength = new byte[4];
		@Override
        public void run() {
			try {
				for(;;) {
				try {
                for(;;) {

					ExResponse rr;
					rr = mReqQueue.take();
					if(rr!=null){
					// Only requests with mtype 3 are recorded for reply matching. They are
					// recorded before their bytes are written, so a fast reply cannot arrive
					// before its entry exists.
					if (rr.mtype == 3) {
						synchronized (mResplist) {
							if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",mSessionName+" append " + rr.mSerial);
							mResplist.append(rr.mSerial, rr);
						}
					}

					Parcel p = rr.mParcel;
					// After marshalling, the Parcel is recycled and detached from the ExResponse,
					// so the same ExResponse cannot be queued again.
					byte[] data = p.marshall();
					rr.mParcel.recycle();
					rr.mParcel = null;

					if (data.length > EX_MAX_BYTES) {
						throw new RuntimeException(
								"Parcel larger than max bytes allowed! "
										+ data.length);
					}

					// parcel length in big endian
					dataLength[0] = dataLength[1] = 0;
					// Only the low 16 bits are written and the top two bytes are zero. Since the
					// check above caps data.length at 8192, the length always fits; for example,
					// 300 bytes gives 00 00 01 2C.
					dataLength[2] = (byte) ((data.length >> 8) & 0xff);
					dataLength[3] = (byte) ((data.length) & 0xff);

					boolean needsToSend = true;
					// Requests with mresponse 3 carry a path in fileDscr. If it names a file, or a
					// directory that holds .apk or .apks files, their descriptors are handed to
					// the native call instead of the plain header write. A missing path, or a
					// directory with no matching files, falls back to the normal length-prefixed
					// write.
					if (rr.mresponse == 3) {
							File file = new File(rr.fileDscr);
							if (file.exists()) {
								boolean haved = false;
								List<FileDescriptor> mFdList = new ArrayList<FileDescriptor>();
								List<FileInputStream> mStreamList = new ArrayList<FileInputStream>();
								FileInputStream fileImputStream = null;
								try {
								if (file.isDirectory()) {
									if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng", rr.fileDscr+">>>> "+file.getAbsolutePath());
									// create a anonymous class as the filter
									for (File f : file.listFiles(new FilenameFilter() {
										
										// Matches names ending in .apk or .apks regardless of
										// case; all other names are skipped.
										public boolean accept(File dir, String name) {
											boolean apk = name.toLowerCase().endsWith(".apk");
											boolean apks = name.toLowerCase().endsWith(".apks");
											if(apk||apks){
												return true ;
											}
											return false;
										}
									})) {
										// Each match is opened here so its descriptor is valid
										// when passed to the native call.
										fileImputStream = new FileInputStream(f);
										mStreamList.add(fileImputStream);
										FileDescriptor fd = fileImputStream.getFD();
										mFdList.add(fd);
										haved = true; 
									}
								} else {
									fileImputStream = new FileInputStream(file);
									mStreamList.add(fileImputStream);
									FileDescriptor fd = fileImputStream.getFD();
									mFdList.add(fd);
									haved = true;
								}
								 
								if (haved && mFdList.size() > 0) {
									// pass fd
									needsToSend = false;
									int fdLen = mFdList.size();

									FileDescriptor fds[] = new FileDescriptor[fdLen];
									int fda[] = new int[fdLen];
									for (int i = 0; i < fdLen; i++) {
										fds[i] = mFdList.get(i);
										FileDescriptor fd = fds[i];
										// FileDescriptor has no public accessor for its number, so
										// the getInt$ method is called by reflection to get the
										// raw value. If the lookup or call fails, the exception
										// reaches the inner handler and is posted as a send
										// failure.
										Method m = fd.getClass().getMethod("getInt$");
										m.setAccessible(true);
										Integer fId = (Integer) m.invoke(fd);
										if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng",
												fId.intValue() + "===get apk fd===="
														+ rr.fileDscr + " ");
										fda[i] = fId.intValue();
									}

									// The method found on the first file's descriptor is reused to
									// read the socket's own descriptor number, since both objects
									// are FileDescriptor instances.
									Method m = fds[0].getClass().getMethod("getInt$");
									m.setAccessible(true);
									Integer xFd = (Integer) m.invoke(romSocket.getFileDescriptor());

									setFileDescriptorsForSend(
											xFd.intValue(), fda, fdLen, dataLength);

									if(ExConstants.DEBUG_LOG)LogUtil.e("exvmoseng",
											"setFileDescriptorsForSend success! ");
								}
								} finally {
									for (FileInputStream s : mStreamList) {
										try {
											s.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}
					}
					// The Parcel bytes are always written; only the header write depends on
					// needsToSend.
					OutputStream os = romSocket.getOutputStream();
					if (needsToSend) {
						os.write(dataLength);
					}
					
					os.write(data);
					}
				}
				} catch (Exception ex) {
					ex.printStackTrace();
					Message msg=	mMainHandler.obtainMessage(6018);	
					msg.arg1=mMyRomId;
					msg.obj=ex.getMessage();
					msg.sendToTarget();
				}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }
	}

	/**
	 * Queues a request for the sender thread and returns at once. If the calling thread is
	 * interrupted, the stack trace is printed and the request is dropped.
	 */
	public void send(ExResponse rr) {
		try {
			this.mReqQueue.put(rr);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up and removes the pending entry for serial under the same lock the sender uses to add
	 * it, returning null if none is pending.
	 */
	private ExResponse findAndRemoveResponseFromList(int serial) {
		ExResponse rr = null;
		synchronized (mResplist) {
			if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng", mSessionName+"findAndRemoveRequestFromList " + serial + 
				" in " + mResplist);
			rr = mResplist.get(serial);
			if (rr != null) {
				mResplist.remove(serial);
			}
		}
		if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng", mSessionName+" find " + serial + " as  " + rr
				+ ",remove from " + mResplist);
		return rr;
	}

	private ExSender mSender;
	private ExReceiver mReceiver;
	private Thread mSenderThread;
	private Thread mReceiverThread;

	/**
	 * Used by the sender for writes and the receiver for reads; nothing in this class closes it.
	 */
	private LocalSocket romSocket;
	private String mSessionName;

	static {
		// Runs once when the class loads, so the native setFileDescriptorsForSend is bound before
		// any sender thread can call it.
		System.loadLibrary("native-lib");
	}

	/**
	 * Turns each queued result into a Handler message on its own thread. A ParsedTransfor with
	 * type 0 is routed by its request id and one with type 1 by its response kind, each to a fixed
	 * what code with the result as obj. An Integer result posts what 100. Unknown kinds are taken
	 * and dropped.
	 */
	class DataProcessor implements Runnable{
		@Override
		public void run() {
			for(;;){
			try {
			for(;;){
				Object retObject=mProcessDataQueue.take();
				if(retObject !=null){
					// The cast is unchecked; only the int fields and romId are read here, so the
					// data's actual type does not matter.
					if(retObject instanceof ParsedTransfor){
						ParsedTransfor<Object, Integer> transfor=(ParsedTransfor<Object, Integer>)retObject;
						int request = transfor.request;
						int response = transfor.response;
						if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng","take item form transfor queue "+transfor);
						switch (transfor.type) {
							case 0:
								switch (request) {
									case 7:
									{
										Message msg=mMainHandler.obtainMessage(6002);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
										break;
									case 14:
									{

										Message msg=mMainHandler.obtainMessage(6011);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
										break;
									case 12:
										{
											Message msg=mMainHandler.obtainMessage(6009);
											msg.obj=transfor;
											mMainHandler.sendMessage(msg);
										}
										break;
									// Ids 11, 26 and 27 all post 6008, matching the single parser
									// they share.
									case 11:
										{
											Message msg=mMainHandler.obtainMessage(6008);
											msg.obj=transfor;
											mMainHandler.sendMessage(msg);
										}
										break;
									case 26:
										{
											Message msg=mMainHandler.obtainMessage(6008);
											msg.obj=transfor;
											mMainHandler.sendMessage(msg);
										}
										break;
									case 27:
										{
											Message msg=mMainHandler.obtainMessage(6008);
											msg.obj=transfor;
											mMainHandler.sendMessage(msg);
										}
										break;
									// Unlike the other cases, sign posts the rom id and serial in
									// arg1 and arg2 and this EngineSession as obj, instead of the
									// parsed result.
									case 9:
										{
											Message msg=mMainHandler.obtainMessage(6007);
											msg.arg1=transfor.romId;
											msg.arg2=transfor.serial;
											msg.obj=EngineSession.this;
											mMainHandler.sendMessage(msg);

										}
										break;
									case 8:
										{
											Message msg=mMainHandler.obtainMessage(6006);
											msg.obj=transfor;
											mMainHandler.sendMessage(msg);
										}
										break;
									case 20:
									{
										Message msg=mMainHandler.obtainMessage(6015);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
										break;
									case 19:
									{
										Message msg=mMainHandler.obtainMessage(6014);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
										break;
									case 18:
									{
										Message msg=mMainHandler.obtainMessage(6013);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
										break;
									case 15:
									{
										Message msg=mMainHandler.obtainMessage(6012);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
										break;

									default:
								}
								break;
							case 1:
							// Replies are switched on the response kind taken from the pending
							// request, the same value that chose their parser.
							switch (response) {
								case 4:	
									{
										Message msg=mMainHandler.obtainMessage(6005);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
									break;
								case 5:
									{
										Message msg=mMainHandler.obtainMessage(6000);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
									break;
								case 2:
									{
										Message msg=mMainHandler.obtainMessage(6004);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
									break;
								case 3:
									{
										Message msg=mMainHandler.obtainMessage(6001);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
									break;
								case 13:
									{
										Message msg=mMainHandler.obtainMessage(6010);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
									break;
								case 29:
									{
										Message msg=mMainHandler.obtainMessage(6019);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
									break;
								case 23:
									{
										Message msg=mMainHandler.obtainMessage(6017);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
									break;
								case 6:
									{
										Message msg=mMainHandler.obtainMessage(6003);
										msg.obj=transfor;
										mMainHandler.sendMessage(msg);
									}
									break;
								case 36:
		                            {
		                                Message msg=mMainHandler.obtainMessage(6020);
		                                msg.obj=transfor;
		                                mMainHandler.sendMessage(msg);
		                            }
		                            break;
								default:
								}
								break;
							default:break;
						}
					}
					if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng","processParsedMsg reuslt "+retObject);
					// Only request 25 yields an Integer. The op code itself is not forwarded, only
					// the session id as text; for example, session 3 posts an ExFileParcel built
					// from "3".
					if (retObject instanceof Integer) {
						if(ExConstants.DEBUG_LOG)LogUtil.d("exvmoseng","processParsedMsg reuslt2 "+retObject);
						Message message=mMainHandler.obtainMessage(100);
						ExFileParcel parcel=new ExFileParcel(""+mSessionId);
						message.obj=parcel;
						mMainHandler.sendMessage(message);
					}
				}
			}
			} catch (InterruptedException e) {
				// An interrupt ends only the inner loop; the outer loop starts taking again, so
				// this thread never exits.
				e.printStackTrace();
			}
			}
		}
		
	}
}
