/*
 * Builds the detail tab of a device configuration customizer: for the current device category and
 * name it reads a list of detail categories and, for each category, a list of property names, then
 * creates one input component per property in a row of its own inside a per-category sub-panel.
 * Built components are registered in one list, and later lookups, enable rules, validation and
 * saving all search that list by component name. Enable rules map a controlling component's value
 * to names of components to disable, while the other listed ones are enabled and their rows shown.
 * Device-specific listeners tie a LineDisplay connection type, the pair device chosen in Uses,
 * printer character sets and MICR settings to related fields and to the parent's port type.
 * updateDevice only records a new device; updatePropertyCategories rebuilds everything and writes
 * the values back through setProperties.
 */
package jp.co.calvanor.jpos.config;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Device Config Property Customizer Panel Detail
 */

public class PanelDetail extends JPanel {

    // member variable
    private EpsonDeviceConfigDetailCustomizer parent;
    /**
     * Source of layout keys, resource lookups, localized labels and property types; every builder
     * method reads through it.
     */
    private EJEEProp prop;
    /**
     * Resource bundle of the current device, loaded in updatePropertyCategories; all property
     * metadata lookups pass it, so it must be set before any component is built.
     */
    private ResourceBundle bundle;
    /**
     * Tab position in the parent, used only to enable or disable this tab.
     */
    private int myIndex = 0;

    // components
    private Hashtable panels = new Hashtable();
    /**
     * Every component registered for the current device, in creation order; the panels table above
     * maps each detail category name to its panel. Both are emptied at each rebuild, and
     * getCom4Name returns the first component with a given name.
     */
    private Vector components = new Vector();

    // category key
    public static final String CATEGORIES_KEY = "PanelDetail.Property.Category";
    /**
     * Separator for category lists, value lists and hex text lists alike.
     */
    public static final String CATEGORY_TOKEN = ",";

 
    // current device data
    private String currentDeviceCategory = "";
    /**
     * Category and name used by the next rebuild; they prefix every layout key, as in
     * "<category>.<name>.Detail.<detail>.Properties".
     */
    private String currentDeviceName = "";

    private JComponent errorCom = null;

    // USB / Ethernet port
    private boolean yTypeConnection = false;
    /**
     * The Uses combo of the current build, set in setComponents and cleared on rebuild;
     * checkParentDevice does nothing while it is null. yTypeConnection is true only while a
     * LineDisplay connection equal to the localized YType label is selected.
     */
    private JComboBox uses = null;
    
    /**
     * Last USB device deselected in Uses, recorded by parentDeviceChange; checkParentDevice puts
     * it back when the port type is USB and the new choice is not a USB device. Cleared by
     * updateDevice.
     */
    private Item usbParentDevice = null;

    /**
     * Ethernet counterpart of usbParentDevice, used when the port type is Ether.
     */
    private Item enetParentDevice = null;

    /**
     * ConnectionType item that switched to Y-type; connectionType_action reselects it when a USB
     * or Ethernet port forbids leaving Y-type.
     */
    private Item connectItem = null;
    

    // MICRType - VerifyCheckDigit Action Flag
    private JCheckBox verifyCheck = null;
    /**
     * MICRType combo; its selection decides whether verifyCheck is enabled, and it is read at
     * build time only if built before VerifyCheckDigit.
     */
    private JComboBox micrType = null;
    
    /**
     * UseBlackMark check box and the SetUpTwoByteCharacter combo; both are shown only for the two
     * Simplified Chinese two-byte character sets.
     */
    private JCheckBox useBlackMark = null;
    private JComboBox SetUpTwoByteCharacter = null;
    /**
     * Row panel of SetUpTwoByteCharacter, assigned in the same loop pass as the combo, so
     * characterChange can use it whenever the combo is set.
     */
    private JPanel SetUpTwoByteCharacterPanel = null;
    
    /**
     * Only stores its arguments; no components exist until updatePropertyCategories runs.
     */
    public PanelDetail(EpsonDeviceConfigDetailCustomizer parent, EJEEProp prop, String deviceCategory, String deviceName, int index) {
        this.parent = parent;
        this.prop = prop;
        this.currentDeviceCategory = deviceCategory;
        this.currentDeviceName = deviceName;
        this.myIndex = index;
    }

    //==============================================================
    // Set components
    //==============================================================

    private void setComponents(String deviceCategory, String deviceName, String detailName, JPanel panel) {
        // A null or empty property list leaves the panel untouched, neither filled nor disabled.
        String[] propNames = prop.getProperty2Array(prop.baseProperty, deviceCategory + "." + deviceName + "." + "Detail." + detailName + ".Properties" );
        boolean completeFlag = false;
        int i;
        if (propNames != null && propNames.length >= 1) {

            // A first pass counts how many properties yield a component; those components are
            // discarded and only the count picks the grid. E.g. 7 components give a 4x2 grid, 10 a
            // 4x3 grid, 15 an open-ended three-column grid; four or fewer keep the panel's own
            // layout.
            if (detailName.equals("Specific") | detailName.equals("Common")) {
                JComponent box = null;
                int counter = 0;
                for (i = 0; i < propNames.length; i++) {

                    box = createComponent4Name(deviceCategory, deviceName, propNames[i], bundle);
                    if (box != null)
                        counter++;
                }
                
                // completeFlag ends true only for 1 to 4 components; zero matches none of the
                // ranges below either, so the layout stays as created.
                completeFlag = counter <= 4;
                completeFlag &= counter != 0;
                
                // Change Flow Layout
                if (!completeFlag) {
                    if ( (counter >= 5) & (counter < 9) )
                        panel.setLayout(new GridLayout(4, 2));
                    
                    else if ( (counter >= 9) & (counter < 13) )
                        panel.setLayout(new GridLayout(4, 3));
                    
                    else if (counter >= 13) {
                        panel.setLayout(new GridLayout(0, 3));
                    }
                }
            }
            // The second pass builds the real components; a name already registered, such as a
            // scanner text field added earlier, is skipped, so one property never gets two
            // components.
            for (i=0; i<propNames.length; i++) {
                if (this.checkAlreadyName(propNames[i], components)) {
                    // Enable rules are fetched before the component is built and attached only
                    // after it joins the list, because the rule handlers look components up by
                    // name.
                    String enableProp[] = prop.getEnable4Property(bundle, propNames[i]);

                    JComponent component = createComponent4Name(deviceCategory, deviceName, propNames[i], bundle);
                    if (component != null) {

                        // Each property lives in its own left-aligned row panel; enable rules hide
                        // and show these rows, not only the inner component.
                        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
                        // Check boxes carry their label as their own text, so no separate label is
                        // added for them.
                        if (component instanceof JCheckBox) {
                            ((JCheckBox)component).setText(prop.getScripts4Detail(deviceCategory,component.getName()));
    
                            // MICRType - VerifyCheckDigit Action Flag check
                            if (((JCheckBox)component).getName().equals("VerifyCheckDigit")) {
                                verifyCheck = (JCheckBox) component;
                                // VerifyCheckDigit is enabled when the stored MICRType is "0" or
                                // an already built MICRType combo shows "E13B", and disabled
                                // otherwise; the MICRType listener keeps it in step afterwards.
                                if (((parent.getProperty("MICRType") != null) && (parent.getProperty("MICRType").equals("0"))) ||
                                    ((micrType != null) && (micrType.getSelectedItem().toString().equals("E13B")))) {
                                    verifyCheck.setEnabled(true);
                                } else {
                                    verifyCheck.setEnabled(false);
                                }
                            }
                            if (((JCheckBox)component).getName().equals("UseBlackMark")) {
                                useBlackMark = (JCheckBox)component;
                                // UseBlackMark is shown only when the stored TwoByteCharacter is
                                // "2" or "5"; otherwise it is cleared and hidden, and an already
                                // built SetUpTwoByteCharacter combo is hidden and reset to its
                                // first item. Whichever of the two is built second also updates
                                // the first.
                                if ( (parent.getProperty("TwoByteCharacter") != null) && ((parent.getProperty("TwoByteCharacter").equals("2")) || (parent.getProperty("TwoByteCharacter").equals("5"))) ) {
                                    useBlackMark.setVisible(true);
                                    if (SetUpTwoByteCharacter != null) {
                                        SetUpTwoByteCharacter.setVisible(true);   
                                    }
                                } else {
                                    useBlackMark.setSelected(false);
                                    useBlackMark.setVisible(false);
                                    if (SetUpTwoByteCharacter != null) {
                                        SetUpTwoByteCharacter.setVisible(false);   
                                        SetUpTwoByteCharacter.setSelectedIndex(0);   
                                    }
                                }
                            } else if ( ((JCheckBox) component).getName().equals("HavePeeler") ) {
                                JCheckBox HavePeeler = (JCheckBox) component;
                                // HavePeeler is cleared and hidden for service versions up to 180
                                // unless the actual version is exactly "1.81". E.g. version "180"
                                // with actual "1.80" hides it, while "181" keeps it.
                                // getServiceVersion must parse as an int.
                                if ( (Integer.parseInt(parent.getServiceVersion()) <= 180) && (!parent.getActualServiceVersion().equals("1.81")) ) {
                                    HavePeeler.setSelected(false);
                                    HavePeeler.setVisible(false);
                                }
                            }

                        } else if (component instanceof JComboBox && deviceCategory.equals("POSPrinter")) {
                            // TwoByteCharacter lists are trimmed for older services: at version
                            // 170 or below with an actual version other than "1.71", a TM-U220
                            // model keeps only its first item and TM-T88III loses its first
                            // GB18030 entry.
                            if (component.getName().equals("TwoByteCharacter")) {
                                if ( deviceName.startsWith("TM-U220") ) {
                                    if ( (Integer.parseInt(parent.getServiceVersion()) <= 170) && (!parent.getActualServiceVersion().equals("1.71")) ) {
                                        Object SC = ((JComboBox)component).getItemAt(0);
                                        ((JComboBox)component).removeAllItems();
                                        ((JComboBox)component).addItem(SC);
                                    }
                                } else if ( deviceName.equals("TM-T88III") ) {
                                    for (int j = 0; j < ((JComboBox)component).getItemCount(); j++) {
                                        if ( ((Item)((JComboBox)component).getItemAt(j)).toString().indexOf("GB18030") != -1 ) {
                                            if ( (Integer.parseInt(parent.getServiceVersion()) <= 170) && (!parent.getActualServiceVersion().equals("1.71")) ) {
                                                ((JComboBox)component).removeItemAt(j);
                                            }
                                            // Stops at the first GB18030 match whether or not it
                                            // was removed, so the loop never continues past a
                                            // removed item.
                                            break;
                                        }
                                    }
                                }
                                ((JComboBox)component).addItemListener(new ItemListener() {
                                    public void itemStateChanged(ItemEvent e) {
                                        characterChange(e);
                                    }
                                });
                            } else if (component.getName().equals("SetUpTwoByteCharacter")) {
                                SetUpTwoByteCharacter = (JComboBox)component;
                                // Same rule as for UseBlackMark, seen from the other side, so the
                                // pair agrees whatever order the properties are listed in.
                                if ( (parent.getProperty("TwoByteCharacter") != null) && ((parent.getProperty("TwoByteCharacter").equals("2")) || (parent.getProperty("TwoByteCharacter").equals("5"))) ) {
                                    SetUpTwoByteCharacter.setVisible(true);
                                    if (useBlackMark != null) {
                                        useBlackMark.setVisible(true);
                                    }
                                } else {
                                    SetUpTwoByteCharacter.setVisible(false);
                                    SetUpTwoByteCharacter.setSelectedIndex(0);
                                    if (useBlackMark != null) {
                                        useBlackMark.setVisible(false);
                                    }
                                }
                            }
                            
                            // For POSPrinter combos the label goes before the combo; the Uses and
                            // MICRType handling below does not run for this category.
                            panel2.add(ComponentFactory.createLabel(prop.getScripts4Detail(deviceCategory,component.getName())));
                        } else {
                            panel2.add(ComponentFactory.createLabel(prop.getScripts4Detail(deviceCategory,component.getName())));
                        
                            // The Uses combo gets parentDeviceChange and is kept in the uses field
                            // for checkParentDevice; the field assignment casts it, so Uses must
                            // be a combo box.
                            if (component.getName().equals("Uses")) {
                                if (component instanceof JComboBox) {
                                    ((JComboBox)component).addItemListener(new ItemListener() {
                                        public void itemStateChanged(ItemEvent e) {
                                            parentDeviceChange(e);

                                        }
                                    });
                                }
                                uses = (JComboBox)component;
                            } else if (component.getName().equals("MICRType")) {
                                // The MICRType listener enables VerifyCheckDigit only for E13B and
                                // does nothing until that check box exists.
                                micrType = (JComboBox)component;
                                if (component instanceof JComboBox) {
                                    ((JComboBox)component).addItemListener(new ItemListener() {
                                        public void itemStateChanged(ItemEvent e) {
                                            if (verifyCheck == null) {
                                                return;
                                            } else if ( ((Item)e.getItem()).toString().equals("E13B") ) {
                                                verifyCheck.setEnabled(true);
                                            } else {
                                                verifyCheck.setEnabled(false);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        panel2.add(component);
                        // The SetUpTwoByteCharacter row itself follows the same rule, so its label
                        // is hidden along with the combo.
                        if (component.getName().equals("SetUpTwoByteCharacter")) {
                            SetUpTwoByteCharacterPanel = panel2;
                            if ( (parent.getProperty("TwoByteCharacter") != null) && ((parent.getProperty("TwoByteCharacter").equals("2")) || (parent.getProperty("TwoByteCharacter").equals("5"))) ) {
                                SetUpTwoByteCharacterPanel.setVisible(true);
                            } else {
                                SetUpTwoByteCharacterPanel.setVisible(false);
                            }
                        }
                        panel.add(panel2);
                        // Registration comes before setEnableComProperty because that method and
                        // the rule handlers find components through this list.
                        components.addElement(component);

                        // add component's Listener
                        setEnableComProperty(component, enableProp);
                    }
                }
            }

            // add Box filler. 
            int compsCount = panel.getComponentCount();
            // A panel that got no rows is disabled, which updatePropertyCategories takes as the
            // signal to leave it out.
            if (compsCount < 1)
                panel.setEnabled(false);
            // Pads with 30-pixel struts until the panel has at least eight children. E.g. 3 rows
            // add struts for i = 3 to 7, five in all; 8 or more children add none.
            for (i=compsCount; i<=7; i++) {
                panel.add(Box.createVerticalStrut(30));
            }
            
            // check panel visible
            Enumeration en = components.elements();
            // Applies the enable rule of every registered component once, including components
            // from earlier panels, so the initial values decide which rows start disabled and
            // hidden; the synthetic event carries the component as its source.
            while ( en.hasMoreElements() ) {
                JComponent enable = (JComponent)en.nextElement();
                String enableProp[] = prop.getEnable4Property(this.bundle, enable.getName());
                if (enableProp != null) {
                    this.setEnable4ActionListener(new ActionEvent(enable, 0, enable.getName()), enableProp);
                    this.checkEnableComponents(panel, enableProp);
                }
            }
            
            // Checks the current Uses choice against the port type; passing true allows the revert
            // dialog.
            this.checkParentDevice(true);
        }
    }

    /**
     * For each component name in the rule table, the row visibility on this panel is matched to
     * that component's enabled state.
     */
    protected void checkEnableComponents(JPanel panel, String[] props){
        Hashtable ht = ComponentFactory.takenOutEnableProp(props);
        if (ht == null)
            return;
        Enumeration en = ht.keys();
        while ( en.hasMoreElements() ) {
            String components[] = (String[])ht.get(en.nextElement());
            for (int i=0; i<components.length; i++)
                checkPanelVisible(panel, components[i]);
        }
    }

    /**
     * Finds the first row panel directly holding a component with this name and shows it only if
     * the registered component of that name is enabled; names not on this panel leave it
     * unchanged.
     */
    protected void checkPanelVisible(JPanel panel, String componentName) {
        Component[] coms = panel.getComponents();
        for (int i=0; i<coms.length; i++) {
            if (coms[i] instanceof JPanel) {
                Component[] coms2 = ((JComponent)coms[i]).getComponents();
                for (int j=0; j<coms2.length; j++) {
                    if (componentName.equals(coms2[j].getName())) {
                        Component com = getCom4Name(componentName);
                        coms[i].setVisible(com.isEnabled());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns true when no registered component has this name, and false on a match or a null
     * argument; callers build a component only on true.
     */
    private boolean checkAlreadyName(String propertyName, Vector components) {
        if (propertyName == null || components == null)
            return false;
        Enumeration en = components.elements();
        while ( en.hasMoreElements() ) {
            JComponent component = (JComponent)en.nextElement();
            if (propertyName.equals(component.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wires enable rules to the component's action events by type; other component types get no
     * rule. Combo boxes also get category-specific setup below.
     */
    private void setEnableComProperty(JComponent component, String[] enable) {
        if (component == null || enable == null || enable.length <= 0)
            return;

        if (component instanceof JTextField) {
            setEnable4JTextField((JTextField)component, enable);
        } else if (component instanceof JCheckBox) {
            setEnable4JCheckBox((JCheckBox)component, enable);
        } else if (component instanceof JComboBox) {
           JComboBox box = (JComboBox)component;
           setEnable4JComboBox(box, enable);
            // connection check
            if ("LineDisplay".equals(currentDeviceCategory) && "ConnectionType".equals(box.getName())) {
                box.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        connectionType_action(e);
                    }
                });
                this.connectionType_action(new ItemEvent(box, 0, box.getSelectedItem(), ItemEvent.SELECTED));

                JComboBox uses = (JComboBox)getCom4Name("Uses");
                if (uses != null) {
                    String value = parent.getProperty(currentDeviceCategory,currentDeviceName,"Uses");
                    int count = uses.getItemCount();
                    for (int i = 0; i < count; i++) {
                        if(((Item)uses.getItemAt(i)).toString().equals(value)) {
                            uses.setSelectedIndex(i);
                            break;
                        }
                    }
                }
            } else if ("CashDrawer".equals(currentDeviceCategory)) {
                // For CashDrawer, any combo with enable rules refills Uses from the
                // version-specific pair device list, then reselects the saved Uses value by text;
                // if no item matches, the selection left by the refill stays.
                setPairDevice();
                
                JComboBox uses = (JComboBox)getCom4Name("Uses");
                if (uses != null) {
                    String value = parent.getProperty(currentDeviceCategory,currentDeviceName,"Uses");
                    int count = uses.getItemCount();
                    for (int i = 0; i < count; i++) {
                        if(((Item)uses.getItemAt(i)).toString().equals(value)) {
                            uses.setSelectedIndex(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each handler re-evaluates the rules with the component's current value whenever it fires an
     * action event.
     */
    private void setEnable4JTextField(JTextField text, String[] enable) {
        text.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEnable4ActionListener(e, enable);
            }
        });
    }

    /**
     * Same wiring for check boxes, fired when toggled.
     */
    private void setEnable4JCheckBox(JCheckBox box, String[] enable) {
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEnable4ActionListener(e, enable);
            }
        });
    }

    /**
     * Same wiring for combo boxes, which fire an action event when a selection is made.
     */
    private void setEnable4JComboBox(JComboBox box, String[] enable) {
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEnable4ActionListener(e, enable);
            }
        });
    }

    /**
     * As used here, rule table keys are values of the source component and entries are component
     * names. Names under keys other than the current value are first enabled with rows shown, then
     * names under the matching key are disabled with rows hidden, so a name listed under both ends
     * disabled. E.g. {"0":[A], "1":[B]} with value "1" enables A and disables B.
     */
    private void setEnable4ActionListener(ActionEvent e, String[] enable) {
        if (e == null || enable == null)
            return;
        Hashtable ht = ComponentFactory.takenOutEnableProp(enable);
        if (ht == null)
            return;

        // The source component's current value, as text, is what the keys are compared with; no
        // value means no change.
        String source = ComponentFactory.takenOut2Component((JComponent)e.getSource());

        if (source == null)
            return;

        // enable Components
        Enumeration en = ht.keys();
        while ( en.hasMoreElements() ) {
            String key = (String)en.nextElement();
            if ( ! source.equals(key) ) {
                String[] value = (String[])ht.get(key);
                for (int i=0; value!=null && i < value.length; i++) {
                    JComponent com = getCom4Name(value[i]);
                    if (com != null) {
                        com.setEnabled(true);
                        // The row is searched across all category panels, not just the one being
                        // built.
                        JComponent panel = getAdditionPanel(com.getName());
                        if (panel != null) {
                            panel.setVisible(true);
                        }
                    }
                }
            }
        }

        // disable Components
        en = ht.keys();
        while ( en.hasMoreElements() ) {
            String key = (String)en.nextElement();
            if ( source.equals(key) ) {
                String[] value = (String[])ht.get(key);
                for (int i=0; value!=null && i < value.length; i++) {
                    JComponent com = getCom4Name(value[i]);
                    if (com != null) {
                        com.setEnabled(false);
                        JComponent panel = getAdditionPanel(com.getName());
                        if (panel != null) {
                            panel.setVisible(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the same category list as updatePropertyCategories and gives each listed property that
     * has no component its default value, when one exists.
     */
    private void setDefaultProperty() {
        String detailName = prop.getProperty4base(currentDeviceCategory + "." + currentDeviceName + "." + CATEGORIES_KEY);
        if (detailName == null)
            return;

        StringTokenizer st = new StringTokenizer(detailName, CATEGORY_TOKEN);
        if (st.countTokens() > 0) {
            while ( st.hasMoreTokens() ) {
                String nextToken = st.nextToken();
                String propertyNames[] = prop.getProperty2Array(prop.baseProperty,currentDeviceCategory + "." + currentDeviceName + "." + "Detail." + nextToken + ".Properties" );
                // A category with no property list is skipped; the categories after it still get
                // their defaults.
                if (propertyNames == null) {
                    continue;
                }
                for (int i=0; i<propertyNames.length; i++) {

                    // check component
                    boolean flg = true;
                    // A property counts as covered when any registered component has its name,
                    // even a disabled one whose property setProperties has just removed.
                    Enumeration en = components.elements();
                    while ( en.hasMoreElements() ) {
                        JComponent component = (JComponent)en.nextElement();
                        if ( component.getName().equals(propertyNames[i]) ) {
                            flg = false;
                        }
                    }

                    // create property
                    if (flg) {
                        // The default is stored with the property type from the device layout; a
                        // null default stores nothing.
                        String value = prop.getDefault4Property(bundle, propertyNames[i]);
                        String propertyType = prop.getPropertyType(currentDeviceCategory, currentDeviceName, propertyNames[i]);
                        if (value != null) {
                            parent.putProperty(propertyNames[i], value, propertyType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches every category panel for the row panel directly holding the named component and
     * returns the first found, or null; with a name on several panels, which row comes back
     * depends on Hashtable order.
     */
    private JPanel getAdditionPanel(String componentName) {
        if (componentName == null)
            return null;

        Enumeration en = panels.elements();
        while ( en.hasMoreElements() ) {

            // Get Panel from component
            Component[] coms = ((JComponent)en.nextElement()).getComponents();
            for (int i=0; i<coms.length; i++) {

                if (coms[i] instanceof JPanel) {
                    Component[] scoms = ((JComponent)coms[i]).getComponents();

                    // Check Panel's components
                    for (int j=0; j<scoms.length; j++) {
                        if (componentName.equals(scoms[j].getName())) {
                            return (JPanel)coms[i];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces each comma-separated token by its localized label when one exists and rejoins with
     * commas. E.g. "A,B" with a label "Alpha" only for A becomes "Alpha,B". Null, empty or
     * comma-only input comes back as is.
     */
    private String changeValue(String value, String deviceCategory) {
        if (value == null || "".equals(value))
            return value;

        if (deviceCategory == null || "".equals(deviceCategory))
            return value;

        String rtnValue = "";

        StringTokenizer st = new StringTokenizer(value, CATEGORY_TOKEN);
        if (st.countTokens() < 1)
            return value;

        while ( st.hasMoreTokens() ) {
            String nextToken = st.nextToken();
            String tempValue = prop.getScripts4Detail(deviceCategory, nextToken);
            if (tempValue == null) {
                rtnValue = new StringBuffer().append(rtnValue).append(nextToken).append(CATEGORY_TOKEN).toString();
                continue;
            }
            rtnValue = new StringBuffer().append(rtnValue).append(tempValue).append(CATEGORY_TOKEN).toString();
        }
        // Drops the trailing comma; at least one token was appended, so the string is never empty
        // here.
        return (rtnValue.substring(0, rtnValue.length() - 1));
    }

    /**
     * Accepts exactly four characters: "0", lowercase "x", then two hex digits. "0x1B" passes;
     * "0X1B", "0x1" and "1B" fail.
     */
    private boolean isHexValue(String value) {
        if (value == null || value.length() != 4) {
            return false;
        }
        Character char0 = new Character(value.charAt(0));
        Character char1 = new Character(value.charAt(1));
        Character char2 = new Character(value.charAt(2));
        Character char3 = new Character(value.charAt(3));

        if (char0.toString().equals("0")
            && char1.toString().equals("x")
            && isHexDigit(char2)
            && isHexDigit(char3)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts any character Character.isDigit treats as a digit and the letters A to F in either
     * case.
     */
    private boolean isHexDigit(Character deg) {
        String[] hex = {"A", "B", "C", "D", "E", "F", "a", "b", "c", "d", "e", "f"};
        if (Character.isDigit(deg.charValue())) {
            return true;
        }
        for (int i=0; i<hex.length; i++) {
            if (deg.toString().compareTo(hex[i]) == 0) {
                return true;
            }
        }
        return false;
    }
 
    /**
     * The bundle supplies the component kind, the value list and the index list; the initial value
     * is the parent's stored property, or the default when none is stored. Without a value list no
     * component is made and null is returned, which callers treat as no row.
     */
    private JComponent createComponent4Name(String category, String deviceName, String propertyName, ResourceBundle bundle) {
        JComponent component = null;

        String compo = prop.getComponentKey4Property(bundle, propertyName);
        String value = prop.getValue4Property(bundle, propertyName);
        String index = prop.getIndex4Property(bundle, propertyName);


        // Get root Property
        String rootProp = parent.getProperty(category, deviceName, propertyName);
        if(rootProp == null){
            rootProp = prop.getDefault4Property(bundle,propertyName);
        }

        if (value != null) {
            // Value lists are localized before display.
            component = ComponentFactory.createComponent(compo, changeValue(value, category), index, rootProp);
        }
        return component;
    }

    /**
     * Linear search by name returning the first match; a null or empty name returns null.
     */
    private JComponent getCom4Name(String componentName) {
        if (componentName == null || "".equals(componentName)) return null;
        Enumeration en = components.elements();
        JComponent component = null;
        while ( en.hasMoreElements() ) {
            component = (JComponent)en.nextElement();
            if (componentName.equals(component.getName())) {
                return component;
            }
        }
        return null;
    }

    //==============================================================
    // Connection ComboBox Action Listener
    //==============================================================
    public void connectionType_action(ItemEvent e) {
        // Runs on every item event of ConnectionType and once at setup; only SELECTED events
        // change anything, and nothing happens without a Uses combo.
        String value = ((Item)e.getItem()).toString();

        JComboBox uses = (JComboBox)getCom4Name("Uses");
        if (value==null || uses==null)
            return;

        if (e.getStateChange() == ItemEvent.SELECTED) {
            // Base keys end in the support type followed by the service version, e.g.
            // "Common.LineDisplay.Uses.YType." plus that suffix.
            String serviceVersion = prop.getSupportType() + parent.getServiceVersion();
            if (value.equals(prop.getScripts4Detail("LineDisplay", "YType"))) {
                // Already in Y-type: returning keeps Uses untouched when the same choice is
                // reselected, including the reselect done by the revert below.
                if (yTypeConnection) {
                    return;
                }
                // Switching to Y-type refills Uses from the Y-type list and remembers the item for
                // a later revert; the port check passes false, so no dialog appears.
                String str = prop.getProperty4base(new StringBuffer().append("Common.LineDisplay.Uses.YType.").append(serviceVersion).toString());
                uses.removeAllItems();
                ComponentFactory.setItem(uses, str, str);
                yTypeConnection = true;
                
                connectItem = (Item)e.getItem();
                this.checkParentDevice(false);
            
            } else {
                // Leaving Y-type is refused while the port type is USB or Ether: an error dialog
                // appears and the combo goes back to connectItem, whose SELECTED event ends at the
                // early return above.
                if (parent.getPortType() != null && parent.getPortType().equals("USB")) {
                    if (yTypeConnection) {
                        JOptionPane.showMessageDialog(this,prop.getScripts("PortTypeError"),"property error",JOptionPane.ERROR_MESSAGE);
                        ((JComboBox)e.getSource()).setSelectedItem(connectItem);
                        return;
                    }
                } else if (parent.getPortType() != null && parent.getPortType().equals("Ether")) {
                    if (yTypeConnection) {
                        JOptionPane.showMessageDialog(this,prop.getScripts("PortTypeError"),"property error",JOptionPane.ERROR_MESSAGE);
                        ((JComboBox)e.getSource()).setSelectedItem(connectItem);
                        return;
                    }
                }
                // Any other connection refills Uses from its own version-specific list, or from
                // the bundle's plain Uses list for other connections; unlike createComponent4Name,
                // this path does not localize the list.
                yTypeConnection = false;
                if (value.equals(prop.getScripts4Detail("LineDisplay", "PassThrough"))) {
                    String str = prop.getProperty4base(new StringBuffer().append("Common.LineDisplay.Uses.PassThrough.").append(serviceVersion).toString());
                    uses.removeAllItems();
                    ComponentFactory.setItem(uses, str, str);
                } else if (value.equals(prop.getScripts4Detail("LineDisplay", "YTypeOption"))) {
                    String str = prop.getProperty4base(new StringBuffer().append("Common.LineDisplay.Uses.YTypeOption.").append(serviceVersion).toString());
                    uses.removeAllItems();
                    ComponentFactory.setItem(uses, str, str);
                } else {
                    String str = prop.getValue4Property(bundle, "Uses");
                    uses.removeAllItems();
                    ComponentFactory.setItem(uses, str, str);
                }
            }
        }
    }

    /**
     * JComboBox fires DESELECTED for the old item before SELECTED for the new one, so the previous
     * pair device is recorded before checkParentDevice judges the new choice.
     */
    public void parentDeviceChange(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            checkParentDevice(true);
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            // A deselected USB device becomes usbParentDevice and a deselected Ethernet device
            // enetParentDevice; an item in both lists sets both, and other items change neither.
            for (int i=0; i < PanelCommon.usbDeviceName.length; i++) {
                if (((Item)e.getItem()).toString().equals(PanelCommon.usbDeviceName[i])) {
                    usbParentDevice = (Item)e.getItem();
                    break;
                }
            }
            for (int i=0; i < PanelCommon.enetDeviceName.length; i++) {
                if (((Item)e.getItem()).toString().equals(PanelCommon.enetDeviceName[i])) {
                    enetParentDevice = (Item)e.getItem();
                    return;
                }
            }
        }
    }

    /**
     * Showing the black-mark and setup fields needs both a Simplified Chinese choice and an
     * existing UseBlackMark box; otherwise they are hidden, UseBlackMark is cleared and the setup
     * combo reset to its first item.
     */
    public void characterChange(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (useBlackMark != null && ( e.getItem().toString().equals("Simplified Chinese(GB2312)") || e.getItem().toString().equals("Simplified Chinese(GB18030)")) ) {
                if (useBlackMark != null) {
                    useBlackMark.setVisible(true);
                }
                if (SetUpTwoByteCharacter != null) {
                    SetUpTwoByteCharacter.setVisible(true);
                    SetUpTwoByteCharacterPanel.setVisible(true);
                }
            } else {
                if (useBlackMark != null) {
                    useBlackMark.setVisible(false);
                    useBlackMark.setSelected(false);
                }
                if (SetUpTwoByteCharacter != null) {
                    SetUpTwoByteCharacter.setVisible(false);
                    SetUpTwoByteCharacter.setSelectedIndex(0);
                    SetUpTwoByteCharacterPanel.setVisible(false);
                }
            }
        }
    }

    /**
     * Refills Uses from "Common.CashDrawer.Uses." plus support type and service version; Uses must
     * already be registered.
     */
    private void setPairDevice() {
        JComboBox uses = (JComboBox)getCom4Name("Uses");

        String serviceVersion = prop.getSupportType() + parent.getServiceVersion();
        String str = prop.getProperty4base(new StringBuffer().append("Common.CashDrawer.Uses.")
                                                            .append(serviceVersion).toString());
        uses.removeAllItems();
        ComponentFactory.setItem(uses, str, str);
        
    }

    /**
     * When the port type is USB and the new Uses choice is not a USB device, the last USB choice
     * is put back with an error dialog if flag is true and that exact item is still listed; Ether
     * follows the same way. The outcome sets PanelCommon's shared usbDevice and enetDevice flags
     * and ends with parent.updatePortType; any early return skips all later steps.
     */
    protected void checkParentDevice(boolean flag) {
        if (uses == null)
            return;

        // Assumes Uses has a selected Item.
        String value = ((Item)uses.getSelectedItem()).toString();

        boolean flg = false;

        for (int i=0; i < PanelCommon.usbDeviceName.length; i++) {
            if (value.equals(PanelCommon.usbDeviceName[i])) {
                flg = true;
                break;
            }
        }
        
        // For LineDisplay a USB device counts only while the Y-type connection is on.
        if (currentDeviceCategory.equals("LineDisplay") && !yTypeConnection) {
                flg = false;
        }

        if (!flg && parent.getPortType() != null && parent.getPortType().equals("USB")) {
            // With no earlier USB choice to return to, the check stops here and the port state
            // stays as it was.
            if (usbParentDevice == null) {
                return;
            }
            for (int i=0; i < PanelCommon.usbDeviceName.length; i++) {
                if (usbParentDevice.toString().equals(PanelCommon.usbDeviceName[i])) {
                    flg = true;
                    break;
                }
            }

            if (flg) {
                flg = false;
                if (flag) {
                    for (int i=0; i < uses.getItemCount(); i++) {
                        // Matching is by object identity, so an Item with the same text that is a
                        // different object does not match and nothing is restored.
                        if (uses.getItemAt(i) == usbParentDevice) {
                            JOptionPane.showMessageDialog(this,prop.getScripts("PortTypeError"),"property error",JOptionPane.ERROR_MESSAGE);
                            uses.setSelectedItem(usbParentDevice);
                            flg = true;
                        }
                    }
                }
            }
            // Without a restore the method returns, leaving the PanelCommon flags and the port
            // type unchanged.
            if (!flg) {
                return;
            }
        }
        
        // True here means the pair device is a USB device, either chosen or restored; the port is
        // then renamed after the text of usbParentDevice.
        PanelCommon.usbDevice = flg;
        
        // Any exception raised while renaming is ignored, so the Ethernet check still runs.
        try {
            if (flg) {
                parent.changePortName(usbParentDevice.toString());
            }
        } catch (Exception e) {
        }

        flg = false;
        for (int i=0; i < PanelCommon.enetDeviceName.length; i++) {
            if (value.equals(PanelCommon.enetDeviceName[i])) {
                flg = true;
                break;
            }
        }

        // Same procedure for Ethernet with enetParentDevice; the LineDisplay rule does not apply
        // here.
        if (!flg && parent.getPortType() != null && parent.getPortType().equals("Ether")) {
            if (enetParentDevice == null) {
                return;
            }
            for (int i=0; i < PanelCommon.enetDeviceName.length; i++) {
                if (enetParentDevice.toString().equals(PanelCommon.enetDeviceName[i])) {
                    flg = true;
                    break;
                }
            }
            if (flg) {
                flg = false;
                if (flag) {
                    for (int i=0; i < uses.getItemCount(); i++) {
                        if (uses.getItemAt(i) == enetParentDevice) {
                            JOptionPane.showMessageDialog(this,prop.getScripts("PortTypeError"),"property error",JOptionPane.ERROR_MESSAGE);
                            uses.setSelectedItem(enetParentDevice);
                            flg = true;
                        }
                    }
                }
            }
            if (!flg) {
                return;
            }
        }
        PanelCommon.enetDevice = flg;
        
        // Reached only when neither check returned early.
        parent.updatePortType();
        
    }

    /**
     * Builds two selector rows before the ordinary properties: Prefix/Suffix and
     * BarcodeIdentifier. Each combo's index list names properties whose text fields become cards
     * of a CardLayout, and selecting an item shows the card named by its index. Leaving an item is
     * refused while any enabled field holds invalid hex text. The other Specific properties follow
     * through setComponents, which skips the text fields already registered.
     */
    private void setScannerSpecificPanel(String deviceName, JPanel panel, ResourceBundle bundle) {
        JComponent component = null;
        JComboBox box = null;
        JComboBox  tcomponent = null;
        JPanel typePanel = new JPanel(new CardLayout());
        JPanel barPanel = new JPanel(new CardLayout());
        String value = "";
        
        // Type
        value = prop.getIndex4Property(bundle, "Prefix/Suffix");
        box = (JComboBox) createComponent4Name("Scanner", deviceName, "Prefix/Suffix", bundle);
        if (box != null) {
            // Each token of the index list names one property; only text fields become cards,
            // keyed by that token.
            StringTokenizer st = new StringTokenizer(value, CATEGORY_TOKEN);
            while ( st.countTokens() > 0 && st.hasMoreTokens() ) {
                String token = st.nextToken();
                component = createComponent4Name("Scanner", deviceName, token, bundle);

                if (component != null) {

                    // Text fields get the hex checker; setting the same text again runs the
                    // checker so the field is coloured for its initial content before it is
                    // registered and added as a card.
                    if (component instanceof JTextField) {
                        ((JTextField) component).getDocument().addDocumentListener(new CheckText((JTextField) component));
                        ((JTextField) component).setText( ((JTextField) component).getText() );
                        components.addElement(component);
                        typePanel.add(component, token);
                    }
                }
            }

            box.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    JComboBox  tempbox = (JComboBox)e.getSource();
                    // On DESELECTED an invalid enabled field blocks the change: the old item is
                    // reselected and the parent shows its message. On SELECTED the matching card
                    // is shown.
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        if (!checkProperties()) {
                            tempbox.setSelectedItem(e.getItem());
                            parent.showUnjustValueDialog();
                        }
                    } else if (e.getStateChange() == ItemEvent.SELECTED) {
                        ((CardLayout)typePanel.getLayout()).show(typePanel, ((Item)e.getItem()).index);
                    }
                }
            });
            // A label row, then an indented row with the combo, an arrow label and the card panel.
            JPanel tpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            tpanel.add(ComponentFactory.createLabel("Preffix / Suffix"));
            panel.add(tpanel);
            JPanel tpanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            tpanel2.add(Box.createHorizontalStrut(30));
            tpanel2.add(box);
            tpanel2.add(ComponentFactory.createLabel(" -> "));
            tpanel2.add(typePanel);
            panel.add(tpanel2);
        }
        // BCID
        tcomponent  = (JComboBox)createComponent4Name("Scanner", deviceName, "BarcodeIdentifier", bundle);
        value = prop.getIndex4Property(bundle, "BarcodeIdentifier");
        if (tcomponent != null ) {
            StringTokenizer st = new StringTokenizer(value, CATEGORY_TOKEN);
            while ( st.countTokens() > 0 && st.hasMoreTokens() ) {
                String token = st.nextToken();
                component = createComponent4Name("Scanner", deviceName, token, bundle);

                if (component != null) {

                    if (component instanceof JTextField) {
                        ((JTextField) component).getDocument().addDocumentListener(new CheckText((JTextField) component));
                        ((JTextField) component).setText( ((JTextField) component).getText() );
                        components.addElement(component);
                        barPanel.add(component, token);
                    }
                }
            }

            tcomponent.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    JComboBox tempbox = (JComboBox)e.getSource();
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        if (!checkProperties()) {
                            tempbox.setSelectedItem(e.getItem());
                            parent.showUnjustValueDialog();
                        }
                    } else if (e.getStateChange() == ItemEvent.SELECTED) {
                        ((CardLayout)barPanel.getLayout()).show(barPanel, ((Item)e.getItem()).index);
                    }
                }
            });

            JPanel tpanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            tpanel3.add(ComponentFactory.createLabel(prop.getScripts4Detail("Scanner", "BarCodeID")));
            panel.add(tpanel3);
            JPanel tpanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            tpanel4.add(Box.createHorizontalStrut(30));
            tpanel4.add(tcomponent);
            tpanel4.add(ComponentFactory.createLabel(" -> "));
            tpanel4.add(barPanel);
            panel.add(tpanel4);
        }

        // The remaining Specific properties share this panel, so the filler count in setComponents
        // includes the selector rows.
        setComponents("Scanner", deviceName, "Specific", panel);
    }
    


    //==============================================================
    // Other methods
    //==============================================================

    public void updateDevice(String deviceCategory, String deviceName) {
        // Only records the new device and forgets remembered pair devices; nothing is rebuilt
        // until updatePropertyCategories. Null arguments keep the current values.
        if (deviceCategory != null)
            currentDeviceCategory = deviceCategory;
        if (deviceName != null)
            currentDeviceName = deviceName;

        // yTypeConnection is reset only for LineDisplay.
        if (currentDeviceCategory.equals("LineDisplay")) {
                yTypeConnection = false;
        }
        usbParentDevice = null;
        enetParentDevice = null;
    }

    /**
     * Rebuilds from scratch for the current device. The tab is disabled when the device has no
     * bundle, no category list, or no components at the end; each distinct category that produced
     * rows becomes one panel.
     */
    public void updatePropertyCategories() {
        String deviceCategory = currentDeviceCategory;
        String deviceName = currentDeviceName;
        removeAll();
        panels.clear();
        components.clear();
        uses = null;
        if (deviceCategory != null && deviceName != null) {
            bundle = prop.getDeviceResource(deviceCategory, deviceName);
            if (bundle == null) {
                parent.setEnabledTab(myIndex, false);
                return;
            }
            String detailName = prop.getProperty4base(deviceCategory + "." + deviceName + "." + CATEGORIES_KEY);
            if (detailName == null) {
                parent.setEnabledTab(myIndex, false);
                return;
            }
            parent.setEnabledTab(myIndex, true);
            StringTokenizer st = new StringTokenizer(detailName, CATEGORY_TOKEN);
            // A category string with no tokens, such as one of only commas, is used whole as a
            // single category name.
            if (st.countTokens() > 0) {
                while ( st.hasMoreTokens() ) {
                    String nextToken = st.nextToken();
                    if (!panels.containsKey(nextToken)) {
                        JPanel panel = ComponentFactory.createPanel(prop.getScripts4Detail(deviceCategory, nextToken), 0, 0);
                        if ("Scanner".equals(deviceCategory) && "Specific".equals(nextToken)) {
                            setScannerSpecificPanel(deviceName, panel, bundle);
                        } else {
                            setComponents(deviceCategory, deviceName, nextToken, panel);
                        }
                        // Panels disabled by setComponents stay out of the table and the layout.
                        if (panel.isEnabled()) {
                            add(panel);
                            panels.put(nextToken, panel);
                        }
                    }
                }
            } else {
                JPanel panel = ComponentFactory.createPanel(detailName, 0, 0);
                setComponents(deviceCategory, deviceName, detailName, panel);
                if (panel.isEnabled()) {
                    add(panel);
                    panels.put(detailName, panel);
                }
            }

            // Set Layout
            if (panels.size() == 1 && components.size()<8) {
                setLayout(new GridLayout(2, 1));
            } else {
                setLayout(new GridLayout(panels.size(), 1));
            }

            // create root Property
            setProperties();
            
            // Values are written back as soon as the build ends, so the parent holds the initial,
            // default and removed properties before any edit.
            if (components.size() <= 0) {
                parent.setEnabledTab(myIndex, false);
            }

        } else {
            parent.setEnabledTab(myIndex, false);
        }
    }

    /**
     * Returns false while any enabled component has exactly Color.blue as its foreground, the mark
     * CheckText gives invalid hex text; disabled fields never block. The comparison is by
     * reference, so only the Color.blue constant counts.
     */
    public boolean checkProperties() {
        this.requestDefaultFocus();
        boolean retBool = true;

        Enumeration en = components.elements();
        while ( en.hasMoreElements() ) {
            JComponent component = (JComponent)en.nextElement();
            if ((component.isEnabled()) && (component.getForeground() == Color.blue)) {
                retBool = false;
            }
        }
        return retBool;
    }

    //==============================================================
    // Set root Property
    //==============================================================
    public void setProperties() {
        // Saves each enabled component's current value with its property type and removes the
        // property of each disabled one; setDefaultProperty then covers properties that have no
        // component.
        Enumeration en = components.elements();
        while ( en.hasMoreElements() ) {
            JComponent component = (JComponent)en.nextElement();
            if (component.isEnabled()) {
                String propName = component.getName();
                String value = ComponentFactory.takenOut2Component(component);
                String propType = prop.getPropertyType(currentDeviceCategory, currentDeviceName, propName);

            parent.putProperty(propName, value, propType);
            } else {
                String propName = component.getName();
                parent.removeProperty(propName);
            }
        }
        setDefaultProperty();
    }

/**
 * Returns the text of the selected Uses item; needs the Uses combo registered with a selection.
 */
public String getPairDeviceName() {
    return ((Item)((JComboBox)getCom4Name("Uses")).getSelectedItem()).toString();
}

    //==============================================================
    // Check Text Value & document listen
    //==============================================================
    class CheckText implements DocumentListener {

        /**
         * The field this listener checks; each text field gets its own listener.
         */
        JTextField txt;
        CheckText(JTextField com) {
            this.txt = com;
        }

        /**
         * Marks the text red when every comma-separated token is a hex byte like "0x1B", and blue
         * otherwise; blue is what checkProperties rejects. E.g. "0x1B,0x0D" turns red, "0x1B,1B"
         * blue. Empty or comma-only text turns blue, because the whole string is then tested.
         */
        public void insertUpdate(DocumentEvent e) {
            String value = txt.getText();
            StringTokenizer st  = new StringTokenizer(value, ",");
            boolean b;
            String temp = "";
            if (st.countTokens() > 0) {
                b = true;
                while ( st.hasMoreElements() ) {
                    temp = st.nextToken();
                    // Every token is tested, and one failure keeps b false.
                    b = isHexValue(temp) && b;
                }
                if (b) {
                    txt.setForeground(Color.red);
                } else {
                    txt.setForeground(Color.blue);
                }
                return;
            }
            if (isHexValue(value)) {
                txt.setForeground(Color.red);
            } else {
                txt.setForeground(Color.blue);
            }
        }

        /**
         * Same check after a deletion, so shortening "0x1B" to "0x1" turns it blue.
         */
        public void removeUpdate(DocumentEvent e) {
            String value = txt.getText();
            StringTokenizer st  = new StringTokenizer(value, ",");
            boolean b;
            String temp = "";
            if (st.countTokens() > 0) {
                b = true;
                while ( st.hasMoreElements() ) {
                    temp = st.nextToken();
                    b = isHexValue(temp) && b;
                }
                if (b) {
                    txt.setForeground(Color.red);
                } else {
                    txt.setForeground(Color.blue);
                }
                return;
            }
            if (isHexValue(value)) {
                txt.setForeground(Color.red);
            } else {
                txt.setForeground(Color.blue);
            }
        }

        /**
         * Same check on attribute changes.
         */
        public void changedUpdate(DocumentEvent e) {
            String value = txt.getText();
            StringTokenizer st  = new StringTokenizer(value, ",");
            boolean b;
            String temp = "";
            if (st.countTokens() > 0) {
                b = true;
                while ( st.hasMoreElements() ) {
                    temp = st.nextToken();
                    b = isHexValue(temp) && b;
                }
                if (b) {
                    txt.setForeground(Color.red);
                } else {
                    txt.setForeground(Color.blue);
                }
                return;
            }
            if (isHexValue(value)) {
                txt.setForeground(Color.red);
            } else {
                txt.setForeground(Color.blue);
            }
        }
    
    }
}
