/*
 * Opens and holds one socket to the social service, and replaces any socket already held. connect
 * reads the address and parses host and port on the calling thread, then connects in the
 * background with CompletableFuture.runAsync. The new socket is swapped in under the instance
 * lock, and the socket it replaces is then closed. close takes the current socket out and closes
 * it. Failures while closing are only logged.
 */
package io.github.galrinia.glib.client.social;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The connection to G'Lib's social service. Its address, host:port, comes from the system property
 * glib.social.address, else the environment variable GLIB_SOCIAL_ADDRESS; with neither there is no
 * service, and connect fails.
 */
public final class GlibSocialClient {
    public static final GlibSocialClient INSTANCE = new GlibSocialClient();
    static final String ADDRESS_PROPERTY = "glib.social.address";
    static final String ADDRESS_VARIABLE = "GLIB_SOCIAL_ADDRESS";
    private static final Logger LOGGER = LoggerFactory.getLogger("G'Lib Social");
    /**
     * A connection not made within ten seconds fails the future.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 10_000;

    @Nullable
    private volatile Socket socket;

    private GlibSocialClient() {
    }

    /** Opens the connection in the background; the future fails when no address is set or the service cannot be reached. */
    public CompletableFuture<Void> connect() {
        String address = System.getProperty(ADDRESS_PROPERTY);
        if (address == null || address.isBlank()) {
            address = System.getenv(ADDRESS_VARIABLE);
        }
        if (address == null || address.isBlank()) {
            LOGGER.info("No social service address is set");
            return CompletableFuture.failedFuture(new IllegalStateException("No social service address is set"));
        }
        // The last colon splits host from port: "localhost:7000" gives host "localhost" and port
        // 7000. Without a colon the host is empty and the whole text is parsed as the port.
        int colon = address.strip().lastIndexOf(':');
        String host = colon < 0 ? "" : address.strip().substring(0, colon);
        int port;
        try {
            port = Integer.parseInt(address.strip().substring(colon + 1));
        } catch (NumberFormatException exception) {
            return CompletableFuture.failedFuture(new IllegalStateException("The social service address must be host:port: " + address));
        }
        return CompletableFuture.runAsync(() -> {
            Socket opened = new Socket();
            try {
                // A port out of range makes InetSocketAddress throw IllegalArgumentException,
                // which is caught together with I/O failures.
                opened.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
            } catch (IOException | IllegalArgumentException exception) {
                closeQuietly(opened);
                LOGGER.warn("Could not reach the social service at {}:{}: {}", host, port, exception.getMessage());
                // The wrapping lets the failure leave the Runnable, so the returned future
                // completes exceptionally.
                throw new UncheckedIOException(new IOException("Could not reach the social service", exception));
            }
            Socket previous;
            // The read and the write happen under one lock, so each concurrent connect gets
            // exactly the socket it replaced and closes it.
            synchronized (this) {
                previous = socket;
                socket = opened;
            }
            if (previous != null) {
                closeQuietly(previous);
            }
            LOGGER.info("Connected to the social service at {}:{}", host, port);
        });
    }

    /** Ends the connection, if one is open. */
    public void close() {
        Socket open = socket;
        // The field is cleared before closing, so later calls see no connection even if closing
        // fails.
        socket = null;
        if (open != null) {
            closeQuietly(open);
        }
    }

    private static void closeQuietly(Socket open) {
        try {
            open.close();
        } catch (IOException exception) {
            LOGGER.warn("Could not close the social service connection: {}", exception.getMessage());
        }
    }
}
