/*
 * Shows a modal dialog that loads the stored name and port from the preferences node for Main's
 * package, lets the user edit them, and saves them when OK is pressed with a non-blank name.
 * Because the dialog is modal and has no owner, a caller's setVisible(true) blocks until the
 * dialog is disposed, so the caller can read the saved values on the next line. Closing the window
 * instead of pressing OK disposes it without saving anything.
 */
package cylero.GUI;

import java.util.prefs.Preferences;

import cylero.Main;

public class Login extends javax.swing.JDialog {

    /**
     * Creates new modal form Login, filled with the stored name and port. They apply from the next
     * start.
     */
    public Login() {
        super((java.awt.Frame) null, true);
        // Field initializers run after super() and before this call, so prefs is already set when
        // initComponents reads it.
        initComponents();
    }

    private void initComponents() {
        nameField = new javax.swing.JTextField(prefs.get("user", ""), 15);
        // Only ports 1 to 65535 can be chosen, starting from the stored value or 5000.
        portSpinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(prefs.getInt("port", 5000), 1, 65535, 1));
        // The "#" pattern shows the port without grouping, so 5000 is not displayed as "5,000".
        portSpinner.setEditor(new javax.swing.JSpinner.NumberEditor(portSpinner, "#"));
        okButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Preferences");
        getContentPane().setLayout(new java.awt.FlowLayout());

        getContentPane().add(new javax.swing.JLabel("Name"));
        getContentPane().add(nameField);
        getContentPane().add(new javax.swing.JLabel("Port"));
        getContentPane().add(portSpinner);

        okButton.setText("OK");
        okButton.addActionListener(this::okButtonActionPerformed);
        getContentPane().add(okButton);
        // Pressing Enter in the name field or the spinner clicks OK.
        getRootPane().setDefaultButton(okButton);

        pack();
        setLocationRelativeTo(null);
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String name = nameField.getText().trim();
        // Because the name is trimmed, a name of only spaces is refused too, and the dialog stays
        // open with nothing saved.
        if (name.isEmpty()) {
            javax.swing.JOptionPane.showMessageDialog(this, "Please enter a name.");
            return;
        }
        prefs.put("user", name);
        // The cast holds because a SpinnerNumberModel built from int values holds Integer values.
        prefs.putInt("port", (Integer) portSpinner.getValue());
        dispose();
    }

    // Variables declaration - do not modify
    private final Preferences prefs = Preferences.userNodeForPackage(Main.class);
    private javax.swing.JTextField nameField;
    private javax.swing.JSpinner portSpinner;
    private javax.swing.JButton okButton;
    // End of variables declaration
}
