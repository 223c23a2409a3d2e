package com.galtator.outsocketlibrary.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galtator.outsocketlibrary.socket.client.ReconnectMsg;
import com.galtator.outsocketlibrary.socket.client.SocketClient;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.utillibrary.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's VM socket: a VM process's SocketClient and the app's SocketServer (listening from the
 * app's start) carry framed messages both ways over a real local socket.
 */
@RunWith(RobolectricTestRunner.class)
public class VmSocketTest {

    /** A plain BaseApplication, for tests of the library alone. */
    public static class App extends BaseApplication {
        @Override
        public File getStorageDir() {
            return getFilesDir();
        }
    }

    /** Lets the app's (simulated) clock run, so delayed handler messages fire, until an item arrives. */
    private static String await(BlockingQueue<String> queue) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            String item = queue.poll(50, TimeUnit.MILLISECONDS);
            if (item != null) return item;
        }
        return null;
    }

    @Test
    public void vmAndAppExchangeMessagesOverTheSocket() throws Exception {
        BlockingQueue<String> atServer = new LinkedBlockingQueue<>();
        BlockingQueue<String> atClient = new LinkedBlockingQueue<>();
        BlockingQueue<String> connected = new LinkedBlockingQueue<>();

        // the app's server, started by MyApp, binds its socket file
        File socketFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir, "VMOS_PRO_NEW_SOCKET_BY_CXD");
        for (int i = 0; i < 100 && !socketFile.exists(); i++) {
            Thread.sleep(20);
        }
        SocketServer server = SocketServer.get();
        server.registerActions(true, (clientId, action, data) -> atServer.add(clientId + ":" + action + ":" + data), 2000);
        server.registerActions((clientId, action, data) -> atServer.add(clientId + ":" + action + ":" + data), 2003);
        server.setOnClientStatusChangedListener(new SocketServer.OnClientStatusChangedListener() {
            @Override
            public void allClientConnected(int[] clientIdArr) {
                connected.add(java.util.Arrays.toString(clientIdArr));
            }

            @Override
            public void onClientDisconnected(int clientId) {
                connected.add("closed " + clientId);
            }
        });

        // a VM process comes up: its start message goes out once it is connected
        ReflectionHelpers.setStaticField(SocketClient.class, "instance", null);
        SocketClient client = SocketClient.get();
        client.registerActions((clientId, action, data) -> atClient.add(action + ":" + data), 1015, 3000);
        client.updateReconnectMsg(new ReconnectMsg(2000, 1));
        client.connect(7);

        assertEquals("7:2000:1", await(atServer));
        client.sendMsgToServer(2003, "é50");
        assertEquals("7:2003:é50", await(atServer));

        // a message for a VM that is not connected goes nowhere; the running one still gets its own
        server.sendMsgToClient(9, 3000, true);
        server.sendMsgToClient(7, 3000, false);
        server.sendActionToClient(7, 1015);
        assertEquals("3000:false", await(atClient));
        assertEquals("1015:nothing", await(atClient));
        assertNull(atClient.poll(300, TimeUnit.MILLISECONDS));

        // the VM's last message closes its side: the app hears the VM went away
        client.updateReconnectMsg(null);
        client.sendActionToServer(1018, true);
        String status;
        do {
            status = await(connected);
        } while (status != null && !status.startsWith("closed"));
        assertEquals("closed 7", status);
    }

    /** A VM's message sent before its socket is connected is kept and goes out once it is. */
    @Test
    public void aMessageSentBeforeTheConnectGoesOutAfterIt() throws Exception {
        BlockingQueue<String> atServer = new LinkedBlockingQueue<>();
        File socketFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir, "VMOS_PRO_NEW_SOCKET_BY_CXD");
        for (int i = 0; i < 100 && !socketFile.exists(); i++) {
            Thread.sleep(20);
        }
        SocketServer.get().registerActions((clientId, action, data) -> atServer.add(clientId + ":" + action + ":" + data), 2003);

        ReflectionHelpers.setStaticField(SocketClient.class, "instance", null);
        SocketClient client = SocketClient.get();
        client.sendMsgToServer(2003, "early", true);
        client.connect(8);

        assertEquals("8:2003:early", await(atServer));
    }
}
