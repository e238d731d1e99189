/*
 * Swing customizer panel that collects a new JavaPOS registry entry: a logical name, a registry
 * populator, a device category, a device name and a version, with the service instance factory
 * class shown read-only. Every label, list and default comes from an EJEEProp. setJposEntries
 * replaces that EJEEProp so existing logical names count as taken. Choosing a category refills the
 * name and version lists, and choosing a version rewrites the factory class package. OK or
 * fixEntry validates the name, builds a SimpleEntry from the selections and resource-bundle
 * values, passes it through setObject and hides the panel. Cancel fires a CANCELED event to
 * listeners, and the same listeners also receive events re-fired from cfg.
 */
package jp.co.calvanor.jpos.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jpos.config.CompositeRegPopulator;
import jpos.config.JposEntry;
import jpos.config.JposRegPopulator;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.editor.AbstractBeanCustomizer;
import jpos.loader.JposServiceLoader;

public class EpsonDeviceConfigCustomizer extends JPanel
                                         implements Customizer, Serializable,
                                                    PropertyChangeListener,
                                                    AbstractBeanCustomizer {
    public static final String CANCELBUTTON_STRING = "Cancel";
    public static final String OKBUTTON_STRING = "OK";
    public static final String LOGICAL_NAME_MUST_BE_NON_EMPTY_MSG = "Logical name cannot be empty!";
    public static final String REGISTRY_POPULATOR_STRING = "Registry populator:";
    /**
     * Used in place of any descriptive or default property whose looked-up value is null or empty.
     */
    public static final String UNKNOWN_PROPERTY = "Unknown";

    /**
     * Its text colour doubles as validation state: red means the trimmed name is non-empty and not
     * yet taken, blue means it is rejected, and ok() refuses a blue name.
     */
    private JTextField logicalNameTextField = new JTextField(20);
    private JComboBox devCatComboBox = null;
    private JComboBox devNameComboBox = null;
    private JComboBox jposVersionComboBox = null;
    private JTextField SIFClassTextField = new JTextField(30);
    private JComboBox regPopulatorComboBox = new JComboBox();
    private JButton okButton = new JButton(OKBUTTON_STRING);
    private JButton cancelButton = new JButton(CANCELBUTTON_STRING);

    /**
     * Source of every label, list and default. The combo boxes built in the constructor keep the
     * lists of the instance present at that time.
     */
    private EJEEProp prop = null;
    /**
     * Entry built by the last accepted ok(); null until then. getJposEntry and getTempJposEntry
     * both return it.
     */
    private JposEntry jposEntry = null;
    /**
     * Set only by cancel(); cleared by ok() and each time the panel is shown.
     */
    private boolean canceled = false;

    public JposEntry getJposEntry() {
        return jposEntry;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Receives accepted entries through setObject; its change events are forwarded to this panel's
     * listeners via propertyChange.
     */
    EpsonDeviceConfig cfg = new EpsonDeviceConfig();
    PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Row holding the logical-name label and field, as returned by Container.add.
     */
    protected Component logicalnameComponent = null;

    /**
     * An entry equal to a fresh SimpleEntry only resets the name field to prop's default. Any
     * other entry marks a logical name as taken and is then handed to cfg, with any exception from
     * cfg ignored.
     */
    public void setObject(Object bean) {
        JposEntry entry = (JposEntry)bean;
        if (entry.equals(new SimpleEntry())) {
            try {
                setProperties_logicalName();
            } catch (Exception e) {
            }
            return;
        }
        // Reads the field jposEntry rather than the argument, which is why ok() assigns jposEntry
        // before it calls setObject.
        prop.addLogicalName(jposEntry.getLogicalName());
        try {
            cfg.setJposEntry(entry);
        } catch (Exception e) {}
    }


    /**
     * Builds the form top to bottom. The category combo must exist before the name and version
     * combos, because their builders do nothing while devCatComboBox is null.
     */
    public EpsonDeviceConfigCustomizer() {
        super();
        int add_row = 0, add_column = 0;

        this.setLayout(new java.awt.BorderLayout());

        Container p = null;
        JPanel p0 = null;
        JPanel p2 = null;


        // The known logical names start empty; setJposEntries later replaces prop with one that
        // knows the registered names.
        prop = new EJEEProp(null, "Defaults");
        JposEntry jposEntry = new SimpleEntry();
        prop.getLogicalNames().removeAllElements();
        Enumeration et = jposEntry.getPropertyNames();
        while (et.hasMoreElements()) {
            jposEntry = (JposEntry) et.nextElement();
            prop.addLogicalName(jposEntry.getLogicalName());
        }

        // Main container laid out by ComponentFactory from the MainFrame_AddNew script, starting
        // at row 0 and column 0.
        p = ComponentFactory.createPanel(prop.getScripts("MainFrame_AddNew"),
                                         add_row, add_column);

        p2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        p2.add(ComponentFactory.createLabel(prop.getScripts("Common_logicalName")));
        p2.add(logicalNameTextField);
        //logicalname
        logicalNameTextField
                .getDocument().
                addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                logicalName_action(e);
            }

            public void removeUpdate(DocumentEvent e) {
                logicalName_action(e);
            }

            public void changedUpdate(DocumentEvent e) {
                logicalName_action(e);
            }
        });
        // Initial colour follows the red-means-valid convention of logicalName_action.
        logicalNameTextField.setForeground(Color.red);
        logicalNameTextField.setFont(ComponentFactory.getFont());
        logicalnameComponent = p.add(p2);


        p2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        p2.add(ComponentFactory.createLabel(REGISTRY_POPULATOR_STRING));
        regPopulatorComboBox.setFont(ComponentFactory.getFont());
        p2.add(regPopulatorComboBox);
        p.add(p2);

        //------------------------------------------------------------

        p2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        //Device Category
        p2.add(ComponentFactory.createLabel(prop.
                                   getScripts4Common("deviceCategory")));
        // Also attaches the category listener that later refills the name and version lists.
        setProperties_DeviceCategory();
        devCatComboBox.setFont(ComponentFactory.getFont());
        p2.add(devCatComboBox);
        p2.add(Box.createHorizontalStrut(20));

        //Device Name
        p2.add(ComponentFactory.createLabel(prop.getScripts4Common("deviceName")));
        setProperties_DeviceNames();
        devNameComboBox.setFont(ComponentFactory.getFont());
        p2.add(devNameComboBox);
        p.add(p2);

        //Jpos Version
        p2.add(ComponentFactory.createLabel( prop.
                               getScripts4Common("JposVersion")));
        setProperties_JposVersion();
        jposVersionComboBox.setFont(ComponentFactory.getFont());
        p2.add(jposVersionComboBox);
        p.add(p2);

        //ServiceInstanceFactory Class Name
        p2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        p2.add(ComponentFactory.createLabel(prop.getScripts(
                                   "Common_serviceInstanceFactoryClass")));
        // Starts at prop's class name; only jposVersionItem_action changes it, by rewriting its
        // package.
        SIFClassTextField.setText(prop.getSIFClass());
        SIFClassTextField.setEditable(false);
        SIFClassTextField.setBackground(Color.white);
        SIFClassTextField.setFont(ComponentFactory.getFont());
        p2.add(SIFClassTextField);
        p.add(p2);

        this.add(p, BorderLayout.CENTER);

        p0 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        okButton.setFont(ComponentFactory.getFont());
        cancelButton.setFont(ComponentFactory.getFont());
        p0.add(okButton);
        p0.add(cancelButton);
        this.add(p0, java.awt.BorderLayout.SOUTH);

        // add Buttom's EventListeners
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

        // Set  Customizer's Size
        this.setPreferredSize(getSize4Enviroment());
        // Center the Customizer panel on screen
        centerFrame();
    }


    /**
     * Picks a fixed preferred size from the screen height. For example, a 1080-pixel-tall screen
     * falls in the >= 1024 tier and gives 660x330; anything under 768 gives 500x180.
     */
    private Dimension getSize4Enviroment() {
        int height = Toolkit.getDefaultToolkit().getScreenSize().height;
        int width = 0;

        if (height >= 1200) {
            width = 730;
            height = 370;
        } else if (height >= 1024) {
            width = 660;
            height = 330;
        } else if (height >= 768) {
            width = 600;
            height = 260;
        } else {
            width = 500;
            height = 180;
        }

        return new Dimension(width, height);
    }


    /**
     * Selects the populator whose toString matches prop's registry name and falls back to index 0.
     * This is called every time the panel is shown, so the items are cleared first.
     */
    private void initRegPopulatorComboBox() {
        regPopulatorComboBox.removeAllItems();
        int idx = 0;
        int count = 0;
        Object data;
        String registry = prop.getRegPopulater();
        JposRegPopulator populator =
                JposServiceLoader.getManager().getRegPopulator();
        // A composite populator contributes each member as an item; otherwise the single populator
        // is the only item and index 0 is selected.
        if (populator.isComposite()) {
            for (Iterator i = ( (CompositeRegPopulator) populator).
                 getPopulators(); i.hasNext(); ) {

                data = i.next();
                regPopulatorComboBox.addItem(data);
                // Matched by toString, and a later duplicate overwrites an earlier one. For
                // example, members A, B, C with registry "B" select index 1.
                if (data.toString().equals(registry))
                    idx = count;
                count++;
            }
        } else {
            regPopulatorComboBox.addItem(populator);
        }
        regPopulatorComboBox.setSelectedIndex(idx);
    }

    /**
     * Setting the text fires the document listener, so the field is recoloured against the known
     * names.
     */
    private void setProperties_logicalName() {
        if (logicalNameTextField == null) return;
        prop.getDefaultLogicalName();
        logicalNameTextField.setText(prop.
                                     getDefaultLogicalName());
    }

    /**
     * Factory builds the combo from prop's category list, index and default; every item change
     * goes to devCatItem_action.
     */
    private void setProperties_DeviceCategory() {
        devCatComboBox = (JComboBox) ComponentFactory.createComponent(
                "Common.Important.deviceCategories.JComboBox",
                prop.getDeviceCategories(),
                prop.getDeviceCategoryIndex(),
                prop.getDeviceCategoryDefault());
        devCatComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                devCatItem_action(e);
            }
        });
    }

    /**
     * Uses the current category in the factory key, e.g. category "X" gives
     * "Common.X.DeviceNames.JComboBox". A non-null value taken from any existing names combo by
     * takenOut2Component wins over prop's per-category default.
     */
    private void setProperties_DeviceNames() {
        if (devCatComboBox != null){
            String deviceCategory = ( (Item) devCatComboBox.getSelectedItem()).
                    toString();

            String defaultName = ComponentFactory.takenOut2Component(devNameComboBox);
            if (defaultName == null){
                defaultName = prop.getDeviceNamesDefault(deviceCategory);
            }
            devNameComboBox = (JComboBox) ComponentFactory.createComponent(
                    "Common." + deviceCategory + ".DeviceNames.JComboBox",
                    prop.getDeviceNames(deviceCategory),
                    prop.getDeviceNameIndex(deviceCategory),
                    defaultName);

            devNameComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    devNameItem_action(e);
                }
            });
        }

    }

    /**
     * The initial list comes from getJposVersions(null, null). A category- and name-specific list
     * appears only after devCatItem_action or devNameItem_action refills it.
     */
    private void setProperties_JposVersion() {
        if (devCatComboBox != null) {
            String deviceCategory = ( (Item) devCatComboBox.getSelectedItem()).
                                    toString();
            jposVersionComboBox = (JComboBox) ComponentFactory.createComponent(
                    "Default." + "SupportVersion" + ".JComboBox",
                    prop.getJposVersions(null,
                                         null),
                    prop.getJposVersionsIndex(null,
                                              null),
                    prop.getJposVersionsDefault());

            jposVersionComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jposVersionItem_action(e);
                }
            });
        }
    }

    /**
     * Places the panel's centre at the screen centre using its current size. For example, a
     * 1920x1080 screen and a 600x260 size give location (660, 410).
     */
    private void centerFrame() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation(screenSize.width / 2 - this.getSize().width / 2,
                         screenSize.height / 2 - this.getSize().height / 2);
    }

    /**
     * False when the field is absent, when the trimmed text is empty, or when it exactly matches
     * (case-sensitive String.equals) a name in prop's list.
     */
    public boolean isLogicalNameValid() {
        if (logicalNameTextField == null) {
            return false;
        }
        String logical = this.getLogicalName();
        if ("".equals(logical)) {
            return false;
        }
        Enumeration et = this.prop.getLogicalNames().elements();
        Object temp = null;
        while (et.hasMoreElements()) {
            temp = et.nextElement();
            if (logical.equals(temp)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false after showing an error dialog for an empty or blue (rejected) name. Otherwise
     * it builds the entry and returns true; fixEntry relies on this result.
     */
    private boolean ok() {
        if ("".equals(getLogicalName())) {
            showMessageDialog(prop.getScripts("EmptyLogicalName"),
                              JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // blue foreground marks a logical name that is already in use
        if (logicalNameTextField.getForeground() == Color.blue) {
            showMessageDialog(prop.getScripts("AlReadyLogicalName"),
                              JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The entry is keyed by the trimmed name and the chosen populator. All three combos are
        // read as Item selections.
        jposEntry = new SimpleEntry(getLogicalName(),
                                    ( (JposRegPopulator)
                                     regPopulatorComboBox.getSelectedItem()));

        String deviceCategory = ( (Item) devCatComboBox.getSelectedItem()).
                                toString();
        String deviceName = ( (Item) devNameComboBox.getSelectedItem()).toString();
        String value = ( (Item) jposVersionComboBox.getSelectedItem()).toString();
        // ServiceVersion is added only when the selected version text contains one of the
        // comma-separated default control versions. tk ends as that match, else the last token,
        // else "", and is stored as jposVersion. For example, defaults "1.13,1.14" with selection
        // "1.14.0" skip 1.13, match 1.14, and give ServiceVersion "1.14.0" and jposVersion "1.14".
        StringTokenizer st = new StringTokenizer(prop.
                getDefautlControlVersion(), ",");
        String tk = "";
        while (st.hasMoreTokens()) {
            tk = st.nextToken();
            if (value.indexOf(tk) != -1) {
                jposEntry.addProperty("ServiceVersion",
                                      value);
                break;
            }
        }
        // Mapped version used to rewrite the serviceClass package below.
        String jposVersion = prop.getJposVersion(value);
        jposEntry.addProperty("logicalName", getLogicalName());
        jposEntry.addProperty("jposVersion", tk);
        jposEntry.addProperty("serviceInstanceFactoryClass",
                              this.SIFClassTextField.getText());
        jposEntry.addProperty("deviceCategory", deviceCategory);
        jposEntry.addProperty("vendorName", prop.getVendorName());
        jposEntry.addProperty("vendorURL", prop.getVendorURL());

        // Bundle for the chosen category and name; each of the five descriptive properties below
        // falls back to "Unknown" when missing or empty.
        ResourceBundle rb = prop.getDeviceResource(deviceCategory, deviceName);
        //productName
        value = prop.getProperty(rb, "productName");
        if (value == null || "".equals(value)) {
            value = UNKNOWN_PROPERTY;
        }
        jposEntry.addProperty("productName", value);
        //serviceClass
        value = prop.getProperty(rb, "serviceClass");
        if (value == null || "".equals(value)) {
            value = UNKNOWN_PROPERTY;
        }
        // Gives the service class the package that matches the chosen version.
        value = this.changePackage(value, jposVersion);
        jposEntry.addProperty("serviceClass", value);
        //productURL
        value = prop.getProperty(rb, "productURL");
        if (value == null || "".equals(value)) {
            value = UNKNOWN_PROPERTY;
        }
        jposEntry.addProperty("productURL", value);

        //productDescription
        value = prop.getProperty(rb, "productDescription");
        if (value == null || "".equals(value)) {
            value = UNKNOWN_PROPERTY;
        }
        jposEntry.addProperty("productDescription", value);
        //DeviceDesc
        value = prop.getProperty(rb, "DeviceDesc");
        if (value == null || "".equals(value)) {
            value = UNKNOWN_PROPERTY;
        }
        jposEntry.addProperty("DeviceDesc", value);

        // Detail and port defaults come from the same bundle and are skipped when no bundle
        // exists.
        if (rb != null) {
            this.setDefaultProperties(rb);
        }

        // Added last, after all bundle-derived properties.
        jposEntry.addProperty("PhysicalDevice", deviceName);

        // The flag is cleared, the entry goes to cfg through setObject, and the panel is hidden;
        // the form fields keep their values.
        canceled = false;
        setObject(jposEntry);
        setVisible(false);
        return true;
    }

    /**
     * Old value jposEntry and new value null; PropertyChangeSupport still fires when both are
     * null, so listeners always hear CANCELED.
     */
    private void cancel() {
        canceled = true;
        pcs.firePropertyChange(new PropertyChangeEvent(this, "CANCELED", jposEntry, null));
    }

    /**
     * Trimmed, so a name of only spaces counts as empty.
     */
    private String getLogicalName() {
        if (this.logicalNameTextField == null) {
            return "";
        } else {
            return logicalNameTextField.getText().trim();
        }
    }

    /**
     * Runs on every insert, remove or attribute change in the document, so the colour always
     * reflects the current text.
     */
    private void logicalName_action(javax.swing.event.DocumentEvent e) {
        if (isLogicalNameValid()) {
            logicalNameTextField.setForeground(Color.red);
        } else {
            logicalNameTextField.setForeground(Color.blue);
        }
    }

    /**
     * Refills the name list for the new category and selects its first entry. It then refills the
     * version list for that category and name and selects the last version. Swing delivers both
     * DESELECTED and SELECTED events, so a change runs this twice.
     */
    private void devCatItem_action(ItemEvent e) {
        String s = ( (Item) devCatComboBox.getSelectedItem()).toString();
        if (devNameComboBox != null) {
            devNameComboBox.removeAllItems();
            if (s != null) {
                ComponentFactory.setItem(devNameComboBox,
                                         prop.getDeviceNames(s),
                                         prop.getDeviceNameIndex(s));
                devNameComboBox.setSelectedIndex(0);
            }
        }

        if (jposVersionComboBox != null) {
            jposVersionComboBox.removeAllItems();
            if (s != null) {
                ComponentFactory.setItem(jposVersionComboBox,
                                         prop.getJposVersions(
                        s,
                        ( (Item) devNameComboBox.getSelectedItem()).toString()
                                         ),
                                         prop.getJposVersionsIndex(
                        s,
                        ( (Item) devNameComboBox.getSelectedItem()).toString()
                        ));
                // Newest-last ordering assumed: with 3 versions, index 2 is chosen.
                jposVersionComboBox.setSelectedIndex(
                        jposVersionComboBox.getItemCount() - 1);
            }
        }

    }

    /**
     * Item-count guards are needed because the handler can fire while the lists are being emptied
     * and refilled; s stays null when the name list is empty.
     */
    private void devNameItem_action(ItemEvent e) {
        String device = null;
        String s = null;
        if (devCatComboBox != null) {
            if (devCatComboBox.getItemCount() > 0) {
                device = ( (Item) devCatComboBox.getSelectedItem()).
                         toString();
            }
        }
        if (devNameComboBox != null) {
            if (devNameComboBox.getItemCount() > 0) {
                s = ( (Item) devNameComboBox.getSelectedItem()).
                    toString();
            }
        }
        if (jposVersionComboBox != null) {
            jposVersionComboBox.removeAllItems();
            if (device != null) {
                ComponentFactory.setItem(jposVersionComboBox,
                                         prop.getJposVersions(
                        device, s),
                                         prop.getJposVersionsIndex(device, s));
                jposVersionComboBox.setSelectedIndex(
                        jposVersionComboBox.getItemCount() - 1);
            }
        }
    }

    /**
     * Skips when the factory field or selected version text is empty. Otherwise it maps the label
     * to a version and rewrites the factory class package; any exception, such as a null selection
     * during a refill, is swallowed.
     */
    private void jposVersionItem_action(ItemEvent e) {
        if (SIFClassTextField == null) return;

        if (SIFClassTextField.getText().equals("")) {
            return;
        }
        try {
            String value = ( (Item) jposVersionComboBox.getSelectedItem()).toString();
            if (value.equals("")) {
                return;
            }
            value = prop.getJposVersion(value);
            value = this.changePackage(
                    this.SIFClassTextField.getText(), value);
            SIFClassTextField.setText(value);
        } catch (Exception ex) {}
    }

    /**
     * setDefaultProperties
     *
     * @param rb ResourceBundle
     */
    private void setDefaultProperties(ResourceBundle rb) {
        String deviceCategory = ( (Item) devCatComboBox.getSelectedItem()).
                                toString();
        String deviceName = ( (Item) devNameComboBox.getSelectedItem()).toString();
        String value = null;
        String propertyName = null;
        String key = null;
        String[] properties = null;

        // pass 0: detail panel properties, pass 1: port panel properties
        for (int i = 0; i < 2; i++) {
            // Category list key, e.g. category "X" and name "Y" give
            // "X.Y.PanelDetail.Property.Category" on pass 0.
            if (i == 0) {
                value = prop.getProperty4base(deviceCategory + "." +
                                          deviceName +
                                          "." + "PanelDetail.Property.Category");
            } else {
                value = prop.getProperty4base(deviceCategory + "." +
                                          deviceName +
                                          "." + "PanelPort.Property.Category");
            }

            if (value == null) {
                continue;
            }

            // Each comma token names a group whose property names are read from a key such as
            // "X.Y.Detail.G.Properties" or "X.Y.Port.G.Properties".
            StringTokenizer st = new StringTokenizer(value, ",");
            while (st.countTokens() > 0) {
                if (st.hasMoreTokens()) {
                    value = st.nextToken();
                } else {
                    continue;
                }
                if (i == 0) {
                    key = deviceCategory + "." +
                          deviceName + "." +
                          "Detail." + value +
                          ".Properties";
                    properties = prop.getProperty2Array(prop.baseProperty, key);
                } else {
                    key = deviceCategory + "." +
                          deviceName + "." +
                          "Port." + value + ".Properties";
                    properties = prop.getProperty2Array(prop.baseProperty, key);
                }

                for (int r = 0; properties != null && r < properties.length; r++) {
                    String enStr = null;
                    // On the port pass, PortName takes the OS-wide setting instead of the bundle
                    // default.
                    if (i == 1 && "PortName".equals(properties[r])) {
                        enStr = EJEEProp.getEveryOS_Setting();
                    } else {
                        enStr = prop.getDefault4Property(rb, properties[r]);
                    }

                    prop.getPropertyType(deviceCategory,
                                         deviceName,
                                         properties[r]);
                    // Resolution order: bundle default, then bundle value; a property with neither
                    // is skipped, an empty value becomes "Unknown", and an existing property is
                    // overwritten.
                    if (enStr == null) {
                        enStr = prop.getValue4Property(rb, properties[r]);
                    }
                    if (enStr == null) {
                        continue;
                    }
                    if ("".equals(enStr)) {
                        enStr = UNKNOWN_PROPERTY;
                    }
                    if (jposEntry.hasPropertyWithName(properties[r])) {
                        jposEntry.modifyPropertyValue(properties[r], enStr);
                    } else {
                        jposEntry.addProperty(properties[r], enStr);
                    }
                }
            }
        }

        // remove properties that are disabled by the value of another property
        Enumeration et = jposEntry.getPropertyNames();
        String propertyValue = null;
        String[] deletePro = null;
        while (et.hasMoreElements()) {
            propertyName = (String) et.nextElement();
            propertyValue = (String) jposEntry.getPropertyValue(propertyName);
            deletePro = prop.getEnable4Property(rb, propertyName, propertyValue);
            if (deletePro == null || deletePro.length <= 0) {
                continue;
            }
            for (int i = 0; i < deletePro.length; i++) {
                if (jposEntry.hasPropertyWithName(deletePro[i])) {
                    jposEntry.removeProperty(deletePro[i]);
                }
            }
        }
    }

    // inserts the JavaPOS version right after the "jp.co.calvanor.jpos" package prefix
    public String changePackage(String className, String jposVersion) {
        if (!className.startsWith("jp.co.calvanor.jpos")) {
            return className;
        }

        int pos = className.indexOf(".", 15);
        if (pos == -1) {
            return className;
        }
        String oldP = className.substring(pos);
        return "jp.co.calvanor.jpos" + jposVersion + oldP;
    }

    /**
     * Modal dialog titled "property error"; the message type is a JOptionPane constant such as
     * ERROR_MESSAGE.
     */
    private void showMessageDialog(String message, int jop_errorId) {
        JOptionPane.showMessageDialog(this,
                                      message,
                                      "property error",
                                      jop_errorId);
    }

    /**
     * Showing the panel rebuilds the populator list from the current service loader and clears
     * canceled; hiding does neither.
     */
    public void setVisible(boolean aFlag) {
        if (aFlag) {
            //ComboBox
            initRegPopulatorComboBox();
            canceled = false;
        }
        super.setVisible(aFlag);
    }

    public JposEntry getTempJposEntry() {
        return jposEntry;
    }

    /**
     * Listeners whose toString contains "AncestorNotifier" are ignored. Each accepted listener
     * also subscribes this panel to cfg so cfg's events can be forwarded.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if(listener.toString().indexOf("AncestorNotifier") != -1) return;
        cfg.addPropertyChangeListener(this);
        pcs.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if(listener.toString().indexOf("AncestorNotifier") != -1) return;
        this.cfg.removePropertyChangeListener(this);
        pcs.removePropertyChangeListener(listener);
    }

    /**
     * Re-fires cfg events unchanged to this panel's listeners.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        pcs.firePropertyChange(evt);

    }

    /**
     * ok() already hides the panel on success; on failure the panel stays open with its error
     * dialog shown.
     */
    public boolean fixEntry() {
        if (!this.ok()) {
            return false;
        }
        setVisible(false);
        return true;
    }

    /**
     * Fires CANCELED before hiding, so listeners see the event while the panel is still visible.
     */
    public void cancelEdit() {
        this.cancel();
        setVisible(false);
    }


    Enumeration mJposEntries;

    /**
     * Collects the logical names of the given entries into a new EJEEProp, so isLogicalNameValid
     * rejects them. The passed enumeration is fully consumed.
     */
    public void setJposEntries(Enumeration et) {
        mJposEntries = et;
        Vector result = new Vector();
        while (et.hasMoreElements()) {
            JposEntry entry = (JposEntry) et.nextElement();
            result.add(entry.getLogicalName());
        }
        prop = new EJEEProp(result.elements(), "Defaults");
    }

    public String getBeansVersion() {
        return "EPSON Version 2.00";
    }

}
