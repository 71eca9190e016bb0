/*
 * Modal dialog that shows the license agreement, takes a license key or starts a trial, and hands
 * the parsed key to its caller through getKeyValue. Three inputs decide which rows are built,
 * which listeners are attached and what the exit button says: keyOnly, cancelAllowed and the
 * "accept" preference. This lets one class serve both first launch and later key entry. The
 * package-visible methods update field enabling and the Continue button, and record the outcome.
 * showLicenseDialog repeats the key-only form until a key checks as 0 or the dialog reports
 * accepted.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

/**
 * Dialog for entering license keys or starting a trial.
 */
public class LicenseDialog extends JDialog {

  private JTextPane licenseText = new JTextPane();

  private JCheckBox acceptCheckBox = new JCheckBox("I accept the terms of the License Agreement");
  private JCheckBox studentCheckBox = new JCheckBox(
      "I will use " + Application.getProgramName() + " Student edition only for personal or educational purposes");

  private JRadioButton keyRadio = new JRadioButton("Enter License key:");
  private JRadioButton trialRadio = new JRadioButton("Start full-functional 30-days trial");

  private JTextField keyField = new JTextField();
  private JTextField trialKeyField = new JTextField();

  private JButton continueButton = new JButton("Continue");
  private JButton exitButton = new JButton("Exit");

  /**
   * When true, only the key row is built, the agreement text is left out and the title becomes
   * just the program name.
   */
  private final boolean keyOnly;
  /**
   * Used only together with an already accepted agreement. It lets onContinue close the dialog
   * instead of ending the process, and relabels the exit button.
   */
  private final boolean cancelAllowed;

  /**
   * Set only by onContinue's close path; showLicenseDialog treats true as a cancel and stops
   * without checking a key.
   */
  private boolean accepted = false;
  /**
   * Stays null unless acceptKey runs, so a caller reading it after a close gets null.
   */
  private int[] keyValue = null;

  public LicenseDialog(final JFrame owner, boolean keyOnly, boolean cancelAllowed, boolean trialExpired) {
    super(owner, "First Launch of " + Application.getProgramName(), true);
    this.keyOnly = keyOnly;
    this.cancelAllowed = cancelAllowed;

    // Window-close requests go to the WindowCloseListener added below rather than hiding the
    // dialog.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    getRootPane().setDefaultButton(continueButton);

    // Read once here and used as a snapshot for the layout; updateContinueButton and onContinue
    // read the preference again.
    boolean licenseAccepted = Application.getPreferences().getBoolean("accept");

    if(licenseAccepted) {
      setTitle(Application.getProgramName() + " License Agreement");
    }
    // Overrides the title set just above.
    if(keyOnly) {
      setTitle(Application.getProgramName());
    }

    Font keyFont = new Font("Monospaced", Font.PLAIN, getFont().getSize());



    trialKeyField.setFont(keyFont);
    trialKeyField.setColumns(36);

    keyField.setFont(keyFont);
    keyField.setColumns(36);


    // Caps width at the 36-column preferred size so the vertical Box does not stretch the fields.
    trialKeyField.setMaximumSize(trialKeyField.getPreferredSize());
    keyField.setMaximumSize(keyField.getPreferredSize());

    TextComponentPopup.installPopupMenu(keyField);
    TextComponentPopup.installPopupMenu(trialKeyField);


    licenseText.setPreferredSize(new Dimension(400, 300));
    licenseText.setEditable(false);

    TextComponentPopup.installPopupMenu(licenseText);

    // An unreadable agreement resource ends the program after a message.
    try {
      licenseText.setPage(LicenseDialog.class.getResource("/text/license.html"));
    } catch(IOException ex) {
      Dialogs.showMessage("Executable file is corrupted. Application will exit.");
      System.exit(0);
    }

    // Once accepted, both boxes appear ticked and disabled so they cannot be unticked.
    acceptCheckBox.setSelected(licenseAccepted);
    acceptCheckBox.setEnabled(!licenseAccepted);

    studentCheckBox.setSelected(licenseAccepted);
    studentCheckBox.setEnabled(!licenseAccepted);

    if(licenseAccepted) {
      acceptCheckBox.setToolTipText("You have already accepted the License Agreement");
      studentCheckBox.setToolTipText("You have already accepted");
    }


    acceptCheckBox.addActionListener(new AcceptBoxListener(this));
    studentCheckBox.addActionListener(new StudentBoxListener(this));

    // Same condition as the one that builds the key rows below, so listeners are attached only
    // when those rows exist.
    if(!licenseAccepted || keyOnly) {
      KeyFieldListener keyListener = new KeyFieldListener(this);
      
      trialKeyField.getDocument().addDocumentListener(keyListener);
      keyField.getDocument().addDocumentListener(keyListener);
      keyRadio.addActionListener(new KeyRadioListener(this));
      trialRadio.addActionListener(new TrialRadioListener(this));
    }
    continueButton.addActionListener(new ContinueListener(this));
    exitButton.addActionListener(new WindowCloseListener(this));

    // Otherwise the button keeps its "Exit" label.
    if(licenseAccepted && cancelAllowed) {
      if(keyOnly) {
        exitButton.setText("Cancel");
      } else {
        exitButton.setText("Close");
      }
    }

    addWindowListener(new WindowCloseListener(this));

    ButtonGroup licenseTypeGroup = new ButtonGroup();
    licenseTypeGroup.add(keyRadio);
    licenseTypeGroup.add(trialRadio);
    keyRadio.setSelected(true);

    Box box = Box.createVerticalBox();

    box.add(Box.createVerticalStrut(5));

    if(!licenseAccepted && !keyOnly) {
      LayoutUtil.addRow(box, new JLabel("Please read and accept "
          + Application.getProgramName() + " License Agreement before using application."));
      LayoutUtil.addRow(box, new JLabel("Scroll down to view the whole text of License Agreement."));
      box.add(Box.createVerticalStrut(5));
    }

    // The expired notice appears only when trialExpired is set.
    if(!keyOnly || trialExpired) {
      if(trialExpired) {
        LayoutUtil.addRow(box, new JLabel("<html><nobr><b>"
            + Application.getProgramName() + " trial version expired.</b>"));

        box.add(Box.createVerticalStrut(5));
      }
    }

    if(!keyOnly) {
      JScrollPane pane = new JScrollPane(licenseText);
      pane.setPreferredSize(new Dimension(500, 300));

      LayoutUtil.addRow(box, -1, pane);
      box.add(Box.createVerticalStrut(5));
      LayoutUtil.addRow(box, acceptCheckBox);
    }

    if(!licenseAccepted || keyOnly) {

      box.add(Box.createVerticalStrut(5));

      if(!keyOnly) {
        LayoutUtil.addRow(box, keyRadio, keyField);
        box.add(Box.createVerticalStrut(5));

        LayoutUtil.addRow(box, trialRadio);
      } else {
        LayoutUtil.addRow(box, new JLabel("Enter License key:"), keyField);
      }
    }

    box.add(Box.createVerticalStrut(5));

    // Key-entry case: adds the purchase link, the install-scope note and the Continue/Exit row. An
    // accepted, non-key-only dialog gets only the exit button.
    if(!licenseAccepted || keyOnly) {
      String url = Application.getInstance().getProperty("buy_page");
      JLabel buyLink = new JLabel("<html><a href=\"" + url + "\">" + Application.getInstance().getProperty("home_page") + "</a>");

      buyLink.addMouseListener(new BuyLinkListener(this, owner, url));

      buyLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      buyLink.setToolTipText("<html>Click here to open " + Application.getProgramName()
          + " home page<br>" + url);


      box.add(Box.createVerticalStrut(5));
      
  
      // Wording follows whether the trial state reports all-users scope.
      LayoutUtil.addRow(box, new JLabel(Application.getInstance().getTrialState().isForAllUsers() ?
          "<html><nobr>Note: License key will be installed for <b>all users</b>." :
          "<html><nobr>Note: License key will be installed for <b>current user</b> only.<br/>" +
              "Run application with <b>administrator rights</b> to install for all users."
      ));

      box.add(Box.createVerticalStrut(10));

      LayoutUtil.addRow(box, -1, new JLabel("Buy online:"), buyLink, Box.createHorizontalGlue(),
                        continueButton, exitButton);
   
    } else if(licenseAccepted && !keyOnly) {
      LayoutUtil.addRow(box, -1, Box.createHorizontalGlue(), exitButton); }


  
    box.add(Box.createVerticalStrut(5));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(box, BorderLayout.CENTER);

    pack();
    setSize(getPreferredSize());
    WindowLocationUtil.centerOnScreen(this);

    // Run after layout so the initial key-radio selection enables keyField, disables trialKeyField
    // and sets Continue.
    updateFieldStates();
    updateContinueButton();

    if(!licenseAccepted || keyOnly) {
      keyField.requestFocusInWindow();
    }
  }

  /**
   * Closes and marks accepted only when the agreement is on record and cancelling is allowed;
   * otherwise the whole process exits with status 0.
   */
  final void onContinue() {
    if(Application.getPreferences().getBoolean("accept") && cancelAllowed) {
      accepted = true;
      setVisible(false);
      dispose();
    } else {
      System.exit(0);
    }
  }

  final void updateFieldStates() {
    keyField.setEnabled(keyRadio.isSelected());
    trialKeyField.setEnabled(trialRadio.isSelected());
    updateContinueButton();
  }

  /**
   * Example: agreement ticked, key radio selected and keyField empty gives false, and typing one
   * character gives true. With the trial radio selected, the key text is ignored.
   */
  final void updateContinueButton() {
    boolean allowed = acceptCheckBox.isSelected() ||
        Application.getPreferences().getBooleanOr("accept", false);

    continueButton.setEnabled(allowed && (trialRadio.isSelected() || keyField.getText().length() > 0));
  }

  public boolean isAccepted() {
    return accepted;
  }

  public int[] getKeyValue() {
    return keyValue;
  }

  /**
   * The key radio or key-only mode parses the typed text. Otherwise a generated trial key is
   * parsed, and the "t" flag and current version are recorded; GraphApp later compares that
   * version when choosing the expired-trial dialog. Both paths set "accept" before closing.
   */
  final void acceptKey() {
    if(keyRadio.isSelected() || keyOnly) {
      keyValue = Application.getInstance().getLicenseManager().parseKey(keyField.getText());
    } else {
      keyValue = Application.getInstance().getLicenseManager().parseKey(Application.getInstance().getLicenseManager().generateKey());

      Application.getPreferences().putBoolean("t", true);
      Application.getPreferences().putString("trial_key_version", Application.getProgramVersion());
    }
    Application.getPreferences().putBoolean("accept", true);

    setVisible(false);
    dispose();
  }

  /**
   * Shows meaningful Modal License Dialog.
   * Use this dialog to ask user for license key.
   *
   * @param owner   parent frame.
   */
  public static void showLicenseDialog(JFrame owner) {
    // Starts at 1 so the loop always shows the dialog once.
    int state = 1;
    boolean accepted = false;

    while(state != 0 && !accepted) {
      LicenseDialog dialog = new LicenseDialog(owner, true, true, false);
      dialog.setVisible(true);

      accepted = dialog.isAccepted();

      if(!accepted) {
        // A dialog closed without acceptKey hands a null key to checkKey here.
        state = Application.getInstance().getLicenseManager().checkKey(dialog.getKeyValue());

        if(state == 0) {
          Application.getInstance().getLicenseManager().storeKey(dialog.getKeyValue());

          // Saves application state right after the key is stored so the key is persisted.
          Application.getInstance().persistUsage();

          JOptionPane.showMessageDialog(
              owner,
              "<html><b>License key was accepted.</b><br/>\nInvestigate with pleasure!",
              Application.getProgramName(),
              JOptionPane.INFORMATION_MESSAGE,
              Icons.logo32);

        } else {
          JOptionPane.showMessageDialog(
              owner,
              "<html><b>Sorry, the key you entered is not valid.</b>",
              Application.getProgramName(),
              JOptionPane.ERROR_MESSAGE,
              Icons.logo32);
        }
      }
    }
  }


}
