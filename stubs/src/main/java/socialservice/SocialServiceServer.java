// Replacement of G'Lib's outside social service, for the example and the tests: a server on this machine that
// accepts connections, keeps each open until the client closes it, and reports both. It speaks no protocol,
// as the project shows none.
package socialservice;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

public final class SocialServiceServer implements AutoCloseable {
    private final ServerSocket socket;
    private final Consumer<String> events;

    private SocialServiceServer(ServerSocket socket, Consumer<String> events) {
        this.socket = socket;
        this.events = events;
        Thread.ofVirtual().start(this::accept);
    }

    /** Serves on the loopback address; port 0 picks a free one. Events are told "connection accepted" and "connection closed". */
    public static SocialServiceServer start(int port, Consumer<String> events) throws IOException {
        return new SocialServiceServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), events);
    }

    /** host:port */
    public String address() {
        return socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket connection = socket.accept();
                events.accept("connection accepted");
                Thread.ofVirtual().start(() -> hold(connection));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void hold(Socket connection) {
        try (connection; InputStream input = connection.getInputStream()) {
            while (input.read() >= 0) {
                // Nothing is read from the client: the connection only stays open.
            }
        } catch (IOException ignored) {
            // A reset ends the connection as a close does.
        }
        events.accept("connection closed");
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
