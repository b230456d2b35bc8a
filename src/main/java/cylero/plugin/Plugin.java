package cylero.plugin;

import cylero.GUI.MainWindow;
import cylero.net.Message;

/**
 * Contract found by ServiceLoader: metadata, setup against the main window, and message exchange.
 */
public interface Plugin {

    public String getName();    
    public String getAuthor();
    public String getVersion();
    public void createPlugin(MainWindow mainWindow);
    public Message getMessage();
    public void receiveMessage(byte[] buffer);
}
