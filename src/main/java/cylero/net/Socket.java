/*
 * Runs a background thread that binds a UDP socket to the window's port and loops forever, first
 * receiving and then sending. On each pass it waits up to the timeout for one datagram and gives a
 * copy of its bytes to every plugin. It then asks each plugin for at most one message and sends
 * it. A failed send is printed and the loop goes on, but a failed bind or any other receive error
 * ends the thread.
 */
package cylero.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import cylero.GUI.MainWindow;
import cylero.plugin.Plugin;

/**
 * Hands every datagram that arrives on the window's port to all plugins, and sends what they
 * have to send.
 */
public class Socket extends Thread {
    private final MainWindow mainWindow;

    public Socket(MainWindow window) {
        this.mainWindow = window;
    }

    @Override
    public void run() {
        try (DatagramSocket socket = new DatagramSocket(mainWindow.getPort())) {
            // Waiting at most 100 ms for a datagram lets the plugins send several times a second.
            socket.setSoTimeout(100);
            // 65535 bytes is enough for the largest UDP datagram, and the buffer is reused on
            // every pass.
            byte[] buffer = new byte[65535];
            while (true) {
                // A new packet is made on each pass because receive shrinks the packet's length to
                // the datagram it got, which would cut short the next one.
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    // The data is copied because the next receive overwrites the shared buffer.
                    byte[] data = Arrays.copyOf(buffer, packet.getLength());
                    for (Plugin plugin : mainWindow.getPlugins()) {
                        plugin.receiveMessage(data);
                    }
                } catch (SocketTimeoutException ex) {
                    // Nothing arrived: go on to the plugins' messages.
                }
                for (Plugin plugin : mainWindow.getPlugins()) {
                    // Each plugin sends at most one message per pass, so a plugin's queued
                    // messages go out over several passes.
                    Message message = plugin.getMessage();
                    if (message != null) {
                        try {
                            socket.send(message.toPacket());
                        } catch (IOException ex) {
                            System.out.println(ex.toString());
                        }
                    }
                }
            }
        } catch (IOException ex) {
            System.out.println(ex.toString());
        }
    }
}
