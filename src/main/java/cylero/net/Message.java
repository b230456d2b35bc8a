/*
 * Holds a destination host, port and payload, and turns them into a DatagramPacket when Socket
 * sends it; the host name is looked up only at that point, so a bad name fails in toPacket.
 */
package cylero.net;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A datagram that a plugin hands the socket to send.
 */
public class Message {
    private final String host;
    private final int port;
    private final byte[] data;

    public Message(String host, int port, byte[] data) {
        this.host = host;
        this.port = port;
        this.data = data;
    }

    DatagramPacket toPacket() throws UnknownHostException {
        return new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
    }
}
