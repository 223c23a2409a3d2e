package com.galtator.exsocket;

import android.net.LocalSocketAddress;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test stand-in for the device's Unix-domain sockets under android.net.LocalSocket, which
 * Robolectric leaves without a kernel: each filesystem-namespace LocalSocket becomes a real
 * java.nio Unix-domain socket on this machine, so messages really cross a socket. Paths are
 * bound under a short directory (a socket path holds at most 108 bytes) and a plain file marks
 * the app's own path, as bind does on a device. mount() stands in for the engine mapping a
 * guest directory (such as /dev/socket/socket/) onto a host directory. Every test has it
 * (src/test/resources/robolectric.properties), as every process on a device has its sockets.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {
    private static final Map<FileDescriptor, ShadowLocalSocketImpl> OPEN = new ConcurrentHashMap<>();
    private static final Map<String, String> MOUNTS = new ConcurrentHashMap<>();
    private static final File SHORT_DIR = new File(System.getProperty("java.io.tmpdir"), "ls-" + ProcessHandle.current().pid());

    private FileDescriptor fd;
    private SocketChannel channel;
    private ServerSocketChannel server;

    public static void mount(String guestDir, String hostDir) {
        MOUNTS.put(guestDir, hostDir);
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void __constructor__(FileDescriptor fd) {
        ShadowLocalSocketImpl bound = OPEN.get(fd);
        this.fd = fd;
        if (bound != null) {
            this.server = bound.server;
            this.channel = bound.channel;
        }
    }

    private static String hostPath(LocalSocketAddress address) {
        String path = address.getName();
        // an abstract-namespace name is no file: its marker goes in the short directory
        if (address.getNamespace() != LocalSocketAddress.Namespace.FILESYSTEM) {
            SHORT_DIR.mkdirs();
            return new File(SHORT_DIR, "@" + path).getPath();
        }
        for (Map.Entry<String, String> e : MOUNTS.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue() + path.substring(e.getKey().length());
            }
        }
        return path;
    }

    /** The real socket of an app path; a path through links (the VM's /dev/socket/socket/ex_engine) meets the one it points at. */
    private static UnixDomainSocketAddress realAddress(String appPath) throws IOException {
        SHORT_DIR.mkdirs();
        return UnixDomainSocketAddress.of(new File(SHORT_DIR, Integer.toHexString(new File(appPath).getCanonicalPath().hashCode())).toPath());
    }

    @Implementation
    public void create(int sockType) throws IOException {
        if (fd == null) {
            fd = new FileDescriptor();
            OPEN.put(fd, this);
        }
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        String path = hostPath(address);
        if (!new File(path).exists()) {
            throw new IOException("No such file or directory: " + path);
        }
        channel = SocketChannel.open(realAddress(path));
    }

    @Implementation
    public void bind(LocalSocketAddress address) throws IOException {
        String path = hostPath(address);
        File marker = new File(path);
        if (marker.exists()) {
            throw new IOException("Address already in use: " + path);
        }
        UnixDomainSocketAddress real = realAddress(path);
        Files.deleteIfExists(real.getPath());
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(real);
        marker.createNewFile();
    }

    @Implementation
    protected void listen(int backlog) throws IOException {
        if (server == null) throw new IOException("socket not bound");
    }

    @Implementation
    protected void accept(@ClassName("android.net.LocalSocketImpl") Object acceptedImpl) throws IOException {
        ShadowLocalSocketImpl accepted = Shadow.extract(acceptedImpl);
        accepted.channel = server.accept();
        accepted.create(0);
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (channel == null) throw new IOException("socket not connected");
        final SocketChannel ch = channel;
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) return 0;
                return ch.read(ByteBuffer.wrap(b, off, len));
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (channel == null) throw new IOException("socket not connected");
        final SocketChannel ch = channel;
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buf = ByteBuffer.wrap(b, off, len);
                while (buf.hasRemaining()) ch.write(buf);
            }
        };
    }

    @Implementation
    protected int available() {
        return 0;
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        if (channel != null) channel.shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        if (channel != null) channel.shutdownOutput();
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return fd;
    }

    @Implementation
    public Object getOption(int optID) {
        return 0;
    }

    @Implementation
    public void setOption(int optID, Object value) {
    }

    @Implementation
    public LocalSocketAddress getSockAddress() {
        return null;
    }

    @Implementation
    public void close() throws IOException {
        if (fd != null) OPEN.remove(fd);
        if (channel != null) channel.close();
        if (server != null) server.close();
    }

    @Implementation
    protected void finalize() {
    }
}
