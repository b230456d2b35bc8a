/*
 * Builds the application's main frame: a menu bar, a scrolling tabbed area and a right-aligned
 * status label showing the port and user name. The constructor stores its fields and creates the
 * menu bar and plugin list before initComponents runs. initComponents lays out the frame, starts a
 * Socket given this frame, and only then has PluginLoader load plugins. Each plugin receives this
 * window, can add menus through addMenu, and is appended to the shared plugins list.
 */
package cylero.GUI;

import java.awt.Dimension;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenu;

import cylero.control.PluginLoader;
import cylero.net.Socket;
import cylero.plugin.Plugin;

public class MainWindow extends javax.swing.JFrame {

    /**
     * Creates new form MainWindow
     */
    public MainWindow(String user, int port) {
        this.user = user;
        this.port = port;
        menuBar = new MenuBar(this);
        // Must exist before initComponents, because plugin loading appends to it. Copy-on-write
        // means an iteration sees a snapshot even if plugins are added meanwhile.
        this.plugins = new CopyOnWriteArrayList<>();
        initComponents();      
    }

    private void initComponents() {

        setJMenuBar(menuBar);
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        setTitle("Share My Sheet");

        jScrollPane1 = new javax.swing.JScrollPane();
        tabbedPane = new javax.swing.JTabbedPane();
        statusPanel = new javax.swing.JPanel();
        status = new javax.swing.JLabel();

        jScrollPane1.setViewportView(tabbedPane);

        statusPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        status.setText("Connected on port "+port+" name "+user);
        statusPanel.add(status);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);
        getContentPane().add(statusPanel, java.awt.BorderLayout.PAGE_END);

        pack();

        socket = new Socket(this);
        socket.start();

        // Runs after pack, so this fixed 1024x768 size replaces the packed size.
        this.setSize(new Dimension(1024, 768));
        
        // Loaded last, so plugins see a fully built window with a running socket and menu bar.
        this.pluginManager = new PluginLoader(this);
        pluginManager.loadPlugins();
    }

    /**
     * Hides and disposes the frame, then System.exit(0) ends the whole JVM, including the socket
     * thread and any plugin threads.
     */
    public void exit(){
        setVisible(false);
        dispose();
        System.exit(0);
    }

    public String getUserName() {
        return user;
    }

    public void addMenu(JMenu menu){
        this.menuBar.addPlugin(menu);
    }

    // Variables declaration - do not modify    
    private final MenuBar menuBar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel status;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JTabbedPane tabbedPane;
    private Socket socket;
    private final String user;
    private final int port;
    private PluginLoader pluginManager;
    private final List<Plugin> plugins;

    public int getPort() {
        return port;
    }

    public Socket getSocket() {
        return socket;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }    
}
