/*
 * Runs the whole program from start to finish: it stores a user and a free port, writes a jar
 * under plugins that registers TestPlugin as a service, runs Main.main, and finds the window it
 * opens. The tests then check that window, plugin loading, UDP traffic in both directions through
 * TestPlugin's static queues, the Login dialog, and the exit menu item. All tests share the
 * preferences node, the port and the window, and the window test is ordered to run first.
 */
package cylero;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cylero.GUI.Login;
import cylero.GUI.MainWindow;
import cylero.control.PluginLoader;
import cylero.net.Message;
import cylero.plugin.Plugin;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainTest {

    /**
     * The plugin loader creates the instance, not the test, so the test reaches it only through
     * the static queues.
     */
    public static class TestPlugin implements Plugin {
        static final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        static final BlockingQueue<Message> toSend = new LinkedBlockingQueue<>();

        public String getName() { return "Test"; }
        public String getAuthor() { return "Tester"; }
        public String getVersion() { return "1"; }
        public void createPlugin(MainWindow mainWindow) { mainWindow.addMenu(new javax.swing.JMenu("Test")); }
        /**
         * poll returns null when the queue is empty, and Socket then sends nothing for this
         * plugin.
         */
        public Message getMessage() { return toSend.poll(); }
        public void receiveMessage(byte[] buffer) { received.add(buffer); }
    }

    private static final Preferences prefs = Preferences.userNodeForPackage(Main.class);
    private static int port;
    private static MainWindow window;

    @BeforeAll
    static void startWithStoredUser() throws Exception {
        // Binding port 0 gets a free port, and closing the socket right away lets the program bind
        // that port itself.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        prefs.put("user", "ann");
        prefs.putInt("port", port);
        Files.createDirectories(Path.of("plugins"));
        writePlugin("plugins/test.jar", TestPlugin.class.getName());
        Main.main(new String[0]);
        // Waits until the invokeLater queued by Main has run, so the window exists before frames
        // are searched.
        EventQueue.invokeAndWait(() -> { });
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof MainWindow) {
                window = (MainWindow) frame;
            }
        }
    }

    private static void writePlugin(String file, String provider) throws Exception {
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
            // The entry name is the service file for the full name of the Plugin interface, as
            // ServiceLoader expects.
            jar.putNextEntry(new ZipEntry("META-INF/services/cylero.plugin.Plugin"));
            jar.write(provider.getBytes());
        }
    }

    @Test
    @Order(1)
    void startOpensTheStoredUsersWindow() {
        assertTrue(window.isShowing());
        assertEquals("Share My Sheet", window.getTitle());
        assertEquals(new Dimension(1024, 768), window.getSize());
        assertEquals("ann", window.getUserName());
        assertEquals(port, window.getPort());
    }

    @Test
    void pluginIsLoadedWithItsMenu() throws Exception {
        assertTrue(window.getPlugins().get(0) instanceof TestPlugin);
        // Expects the plugin's menu as the first item of the second menu in the bar.
        assertEquals("Test", window.getJMenuBar().getMenu(1).getItem(0).getText());
        // A jar naming a class that does not exist must not make a second load throw.
        writePlugin("plugins/broken.jar", "cylero.Missing");
        try {
            assertDoesNotThrow(new PluginLoader(window)::loadPlugins);
        } finally {
            Files.delete(Path.of("plugins/broken.jar"));
        }
    }

    @Test
    void datagramsReachPluginsAndTheirMessagesGoOut() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            peer.setSoTimeout(5000);
            // Sends three bytes to the program's port, which the Socket thread passes to
            // TestPlugin.received.
            peer.send(new DatagramPacket(new byte[] {1, 2, 3}, 3, InetAddress.getLoopbackAddress(), port));
            assertArrayEquals(new byte[] {1, 2, 3}, TestPlugin.received.poll(5, TimeUnit.SECONDS));
            // Socket picks this up on its next pass, within about 100 ms, and sends it to the
            // peer.
            TestPlugin.toSend.add(new Message("127.0.0.1", peer.getLocalPort(), new byte[] {4, 5}));
            // The buffer holds 8 bytes, so a length of 2 shows that only the payload arrived.
            DatagramPacket packet = new DatagramPacket(new byte[8], 8);
            peer.receive(packet);
            assertEquals(2, packet.getLength());
            assertEquals(5, packet.getData()[1]);
        }
    }

    @Test
    void loginRefusesAnEmptyNameAndSavesAGivenOne() throws Exception {
        // The dialog is built but never shown, so the constructor does not block; its parts are
        // found by the order in which they were added: label, field, label, spinner, button.
        Login login = new Login();
        javax.swing.JTextField name = (javax.swing.JTextField) login.getContentPane().getComponent(1);
        javax.swing.JSpinner spinner = (javax.swing.JSpinner) login.getContentPane().getComponent(3);
        javax.swing.JButton ok = (javax.swing.JButton) login.getContentPane().getComponent(4);
        assertEquals("ann", name.getText());
        name.setText(" ");
        // invokeLater is used because the refusal message is modal; invokeAndWait would block this
        // thread until the message closed.
        EventQueue.invokeLater(ok::doClick);
        Window message = null;
        // Polls for up to 100 × 50 ms = 5 s for a showing window other than the main one, which
        // can only be the message.
        for (int i = 0; message == null && i < 100; i++) {
            Thread.sleep(50);
            for (Window shown : Window.getWindows()) {
                if (shown.isShowing() && shown != window) {
                    message = shown;
                }
            }
        }
        assertNotNull(message);
        message.dispose();
        assertEquals("ann", prefs.get("user", null));
        name.setText("bob");
        spinner.setValue(6000);
        // invokeAndWait makes sure the click has saved the values before they are checked.
        EventQueue.invokeAndWait(ok::doClick);
        assertEquals("bob", prefs.get("user", null));
        assertEquals(6000, prefs.getInt("port", 0));
    }

    @Test
    void exitEndsWithStatusZero() {
        // A one-element array lets the anonymous class record the exit code.
        int[] status = {-1};
        // This manager allows everything but turns System.exit into an exception that records the
        // code, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException();
            }
        });
        try {
            // Expects the first item of the first menu to exit the program.
            assertThrows(SecurityException.class, window.getJMenuBar().getMenu(0).getItem(0)::doClick);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }
}
