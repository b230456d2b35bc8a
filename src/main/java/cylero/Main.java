/*
 * Starts the program: if no user is stored, it shows the blocking Login dialog first, and then
 * opens MainWindow on the event thread with the stored user and port.
 */
package cylero;

import java.util.prefs.Preferences;

import cylero.GUI.Login;
import cylero.GUI.MainWindow;

public class Main {

    /**
     * Opens the window for the stored user and port, asking for them first when none are stored.
     */
    public static void main(String[] args) {
        Preferences prefs = Preferences.userNodeForPackage(Main.class);
        if (prefs.get("user", null) == null) {
            new Login().setVisible(true);
        }
        // Reads the user again because Login may have just saved one; if the dialog was closed
        // without saving, nothing opens.
        String user = prefs.get("user", null);
        if (user != null) {
            int port = prefs.getInt("port", 5000);
            java.awt.EventQueue.invokeLater(() -> new MainWindow(user, port).setVisible(true));
        }
    }
}
