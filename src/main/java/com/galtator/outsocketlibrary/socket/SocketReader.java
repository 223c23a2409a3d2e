/*
 * Reads length-prefixed frames from one LocalSocket on its own thread and routes each to the
 * handler registered for its action, delivering it through the application's worker Handler. Each
 * frame is a 4-byte length, a 4-byte action code and that many payload bytes. In server mode the
 * action is looked up in RunningVmRegistry's services, which may hold one handler or an ArrayList
 * of them; in client mode it is looked up in SocketClient's handlers. Any IOException ends the
 * loop, removing the matching server-side client or scheduling a client reconnect, and the socket
 * is then closed.
 */
package com.galtator.outsocketlibrary.socket;

import android.net.LocalSocket;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import unnamed.RunningVmRegistry;
import unnamed.SocketClient;

public class SocketReader extends Thread implements Handler.Callback {

    //默认是作为client连接，服务器则赋值为true
    private boolean server;
    /**
     * Passed to every handler call so a server can tell its clients apart; the three-argument
     * constructor uses 0.
     */
    private int clientId;
    private DataInputStream in;
    private String name;
    private Handler handler;
    private LocalSocket socket;
    //client断开时是否延时重连
    private boolean notifyOnClose;
    private String logTag = "DEBUG_CXD_" + SocketReader.class.getSimpleName();

    public SocketReader(LocalSocket socket, String name, boolean server) {
        this(socket, 0, name, server);
    }

    public SocketReader(LocalSocket socket, int clientId, String name, boolean server) {
        this.clientId = clientId;
        this.socket = socket;
        try {
            this.in = new DataInputStream(socket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.name = name;
        this.server = server;
        // Frames are posted to the worker Handler instead of being handled inline, so the read
        // loop does not wait on handler code; this object is registered with addCallback here and
        // removed again in run's finally.
        handler = BaseApplication.getInstance().getWorkerHandler();
        BaseApplication.getInstance().addCallback(this);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // What 500 carries one SocketMessageHandler as the envelope target and 501 an ArrayList of
        // them; any other what returns false.
        switch (msg.what) {
            case 500: {
                MessageEnvelope envelope = (MessageEnvelope) msg.obj;
                SocketMessageHandler handler = ((SocketMessageHandler) envelope.target);
                // Handler exceptions are only logged, so one failure neither stops delivery to the
                // rest of a list nor propagates out of handleMessage.
                try {
                    handler.onDataReceived(envelope.clientId, envelope.action, envelope.data);
                } catch (Exception e) {
                    LogUtils.errorWithThrowable(logTag, "mName: " + name, e);
                }
                return true;
            }

            case 501: {
                MessageEnvelope envelope = (MessageEnvelope) msg.obj;
                ArrayList<SocketMessageHandler> handlers = (ArrayList<SocketMessageHandler>) envelope.target;
                for (SocketMessageHandler handler : handlers) {
                    try {
                        handler.onDataReceived(envelope.clientId, envelope.action, envelope.data);
                    } catch (Exception e) {
                        LogUtils.errorWithThrowable(logTag, "mName: " + name, e);
                    }
                }
                return true;
            }
        }
        return false;
    }

    public void setNotifyOnClose(boolean notifyOnClose) {
        this.notifyOnClose = notifyOnClose;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // readInt reads big-endian and throws EOFException when the peer closes, which
                // ends the loop through the IOException branch.
                int len = in.readInt();
                int action = in.readInt();
                byte[] data = readPayload(len);
                LogUtils.debug(logTag, "onMsgReceived: mName = [" + name + "]" + ", " + " action = [" + SocketConstant.getActionName(action) + "]" + ", " + " data = [" + (new String(data)) + "]");
                if (server) {
                    //服务端处理
                    Object obj = RunningVmRegistry.getInstance().getServices().get(action);
                    // Frames for unregistered actions are dropped after their payload has been
                    // consumed, so the stream stays aligned on the next frame.
                    if (obj == null)
                        continue;
                    // A registry entry that is an ArrayList goes out as 501 for fan-out to each
                    // handler; anything else is treated as a single handler under 500.
                    if (!(obj instanceof ArrayList)) {
                        handler.sendMessage(handler.obtainMessage(500, new MessageEnvelope(obj, clientId, action, new String(data, StandardCharsets.UTF_8))));
                    } else {
                        handler.sendMessage(handler.obtainMessage(501, new MessageEnvelope(obj, clientId, action, new String(data, StandardCharsets.UTF_8))));
                    }
                } else {
                    //客户端处理
                    //根据Action获取对应的实例
                    SocketMessageHandler obj = SocketClient.getInstance().getHandlers().get(action);
                    if (obj == null)
                        continue;
                    handler.sendMessage(handler.obtainMessage(500, new MessageEnvelope(obj, clientId, action, new String(data, StandardCharsets.UTF_8))));
                }
            }
        } catch (IOException e) {
            LogUtils.errorWithThrowable(logTag, "mName: " + name, e);
            // On the client side the reconnect is scheduled only when notifyOnClose was set, with
            // name parsed as an integer and a delay of 200, so name must hold digits.
            if (server) {
                //有client close
                int[] clientIds = RunningVmRegistry.getInstance().getClientIds();
                for (int id : clientIds) {
                    SocketReader thread = RunningVmRegistry.getInstance().getClients().get(id);
                    if (thread == SocketReader.this) {
                        RunningVmRegistry.getInstance().getClients().remove(id);
                        LogUtils.info(logTag, "onClientDisconnected: clientId " + id);
                        RunningVmRegistry.getInstance().getServer().notifyClientDisconnected(id);
                    }
                }
            } else {
                //自己的client close
                if (notifyOnClose)
                    SocketClient.getInstance().connectDelayed(Integer.parseInt(name), 200);
            }
        } finally {
            // Runs after both failed and normal exits: the callback is removed and the socket
            // closed, with close errors ignored.
            BaseApplication.getInstance().removeCallback(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public LocalSocket getSocket() {
        return socket;
    }

    private byte[] readPayload(int len) throws IOException {
        // A negative length is rejected as an IOException, which closes the connection like any
        // read failure.
        if (len < 0) {
            throw new IOException("Invalid message length: " + len);
        }
        // The chunk buffer is capped at 8192 bytes: for len 5 one read of up to 5 bytes; for len
        // 20000 reads of at most 8192, 8192 and 3616 bytes until remaining reaches 0; len 0
        // returns an empty array without reading.
        byte[] buf = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            // read may return fewer bytes than asked, hence the loop; -1 before len bytes arrive
            // means the stream ended mid-frame.
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Carries one frame from the reader thread to handleMessage; target holds a single handler or
     * a list, matching the what code it is sent with.
     */
    private static class MessageEnvelope {
        int clientId;
        int action;
        String data;
        Object target;

        public MessageEnvelope(Object target, int clientId, int action, String data) {
            this.target = target;
            this.clientId = clientId;
            this.action = action;
            this.data = data;

        }
    }
}
