/*
 * Menu bar holding File with Exit (Alt+F4), an initially empty Plugin menu, and Help with
 * Preferences. MainWindow creates it first in its constructor and later forwards plugin menus to
 * addPlugin. Exit delegates to the owning window's exit, so shutdown logic stays in MainWindow.
 * Preferences opens a new Login window each time it is chosen.
 */
package cylero.GUI;

import javax.swing.JMenu;

public class MenuBar extends javax.swing.JMenuBar {

    public MenuBar(MainWindow window){
        mainWindow = window;
        initComponents();
    }
    
    private void initComponents() {
        fileMenu = new javax.swing.JMenu();
        exitMenu = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        pluginMenu = new javax.swing.JMenu();
        preferencesMenu = new javax.swing.JMenuItem();
        
        fileMenu.setText("File");

        exitMenu.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.InputEvent.ALT_MASK));
        exitMenu.setText("Exit");
        exitMenu.addActionListener(this::exitMenuActionPerformed);
        fileMenu.add(exitMenu);

        add(fileMenu);

        pluginMenu.setText("Plugin");
        add(pluginMenu);

        helpMenu.setText("Help");

        preferencesMenu.setText("Preferences");  
        preferencesMenu.addActionListener(this::preferencesMenuActionPerformed);
        helpMenu.add(preferencesMenu);

        add(helpMenu);  
    }

    private void exitMenuActionPerformed(java.awt.event.ActionEvent evt) {                                         
        mainWindow.exit();
    }  
             
    private void preferencesMenuActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // dispose runs as soon as setVisible returns.
        Login login = new Login();
        login.setVisible(true);        
        login.dispose();
    }     
    
    // Variables declaration - do not modify                     
    private javax.swing.JMenuItem preferencesMenu;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenu pluginMenu;
    private javax.swing.JMenuItem exitMenu;
    private final MainWindow mainWindow;
    // End of variables declaration                   

    public void addPlugin(JMenu pluginMenu) {
        // The plugin's menu becomes a submenu of Plugin, in the order plugins are loaded.
        this.pluginMenu.add(pluginMenu);
    }
    
}
