/*
 * Builds entries with the Add customizer through added, then opens each one in the Edit customizer
 * of EpsonDeviceConfigDetail through edit, the way the host does. Edit is given the other entries
 * and the entry itself as the registered names. The tests find the Common, Detail and Port panels
 * and the tab pane by type and controls by name. They change choices and check what is shown,
 * enabled or offered. Then fixEntry either rewrites the same entry object and publishes it, or
 * refuses with a message, while cancelEdit leaves the entry unchanged. Events are cleared after
 * setObject, so only what the edit itself fires is counted.
 */
package jp.co.calvanor.jpos.config;

import static jp.co.calvanor.jpos.config.SwingTestSupport.find;
import static jp.co.calvanor.jpos.config.SwingTestSupport.items;
import static jp.co.calvanor.jpos.config.SwingTestSupport.messagesShownBy;
import static jp.co.calvanor.jpos.config.SwingTestSupport.named;
import static jp.co.calvanor.jpos.config.SwingTestSupport.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.Customizer;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.editor.AbstractBeanCustomizer;

/** The Edit job, on entries the Add customizer made, driven as the host drives it. */
class EpsonDeviceConfigDetailCustomizerTest {

    /**
     * The message shown when a field holds a value outside its range or a malformed hex list.
     */
    private static final String UNJUST = "Unjust value is set as the property";

    private Customizer customizer;
    private AbstractBeanCustomizer host;
    private final List<PropertyChangeEvent> events = new ArrayList<>();

    /** An entry made by the Add customizer for the given device, version and name. */
    private static JposEntry added(String category, String device, String version, String name) throws Exception {
        // The Add customizer is made the same way the host makes it.
        Customizer add = (Customizer) Introspector.getBeanInfo(EpsonDeviceConfig.class)
                .getBeanDescriptor().getCustomizerClass().getDeclaredConstructor().newInstance();
        // A one-slot array lets the listener lambda store the published entry.
        JposEntry[] published = new JposEntry[1];
        add.addPropertyChangeListener(e -> published[0] = (JposEntry) e.getNewValue());
        ((AbstractBeanCustomizer) add).setJposEntries(new Vector().elements());
        add.setObject(new SimpleEntry());
        ((java.awt.Component) add).setVisible(true);
        // Combo 0 is the registry populator; 1, 2 and 3 are category, device and version.
        List<JComboBox> combos = find((java.awt.Container) add, JComboBox.class);
        select(combos.get(1), category);
        select(combos.get(2), device);
        select(combos.get(3), version);
        find((java.awt.Container) add, JTextField.class).get(0).setText(name);
        assertTrue(((AbstractBeanCustomizer) add).fixEntry());
        // The listener keeps only the latest event's value, which after a successful fixEntry is
        // the published entry.
        return published[0];
    }

    /** Opens the entry in a new detail customizer; the other entries' names are taken. */
    private void edit(JposEntry entry, JposEntry... others) throws Exception {
        customizer = (Customizer) Introspector.getBeanInfo(EpsonDeviceConfigDetail.class)
                .getBeanDescriptor().getCustomizerClass().getDeclaredConstructor().newInstance();
        host = (AbstractBeanCustomizer) customizer;
        customizer.addPropertyChangeListener(events::add);
        // The other entries come first and the edited entry last, so its own name is also among
        // the registered ones.
        Vector entries = new Vector(List.of(others));
        entries.add(entry);
        host.setJposEntries(entries.elements());
        customizer.setObject(entry);
        // Drops the events fired while setObject loaded the entry.
        events.clear();
    }

    private PanelCommon common() {
        // Each panel type appears once, so the first match is the panel.
        return find((java.awt.Container) customizer, PanelCommon.class).get(0);
    }

    private PanelDetail detail() {
        return find((java.awt.Container) customizer, PanelDetail.class).get(0);
    }

    private PanelPort port() {
        return find((java.awt.Container) customizer, PanelPort.class).get(0);
    }

    private JTabbedPane tabs() {
        return find((java.awt.Container) customizer, JTabbedPane.class).get(0);
    }

    /**
     * A TreeMap sorts by name, so two snapshots compare equal whatever order getPropertyNames
     * returns.
     */
    private static TreeMap properties(JposEntry entry) {
        TreeMap map = new TreeMap();
        for (Enumeration names = entry.getPropertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            map.put(name, entry.getPropertyValue(name));
        }
        return map;
    }

    @Test
    void editRewritesTheEntryForTheChosenVersionAndPort() throws Exception {
        JposEntry entry = added("POSPrinter", "TM-T88III", "1.13", "Receipt");
        edit(entry);
        // Text field 1 on the Common tab shows the service instance factory class; 1.13 maps to
        // the jpos113 package.
        assertEquals("jp.co.calvanor.jpos113.util.EpsonJposServiceInstanceFactory",
                find(common(), JTextField.class).get(1).getText());
        // the Common tab shows the property list and the current-property view
        assertSame(common(), SwingUtilities.getAncestorOfClass(PanelCommon.class,
                ((EpsonDeviceConfigDetailCustomizer) customizer).propertyList));
        // The Common tab holds exactly four text fields.
        assertEquals(4, find(common(), JTextField.class).size());
        // List rows take the form "name;value;type".
        assertTrue(((DefaultListModel) ((EpsonDeviceConfigDetailCustomizer) customizer).propertyList.getModel())
                .contains("BufferSize;4096;String"), "a Device Details row carries its type");

        // Changing the version updates the factory class on screen at once, before OK.
        select(named(common(), "SupportVersion", JComboBox.class), "1.71");
        assertEquals("jp.co.calvanor.jpos170.util.EpsonJposServiceInstanceFactory",
                find(common(), JTextField.class).get(1).getText());
        select(named(port(), "PortType", JComboBox.class), "USB");
        // Choosing USB puts the device name in PortName.
        assertEquals("TM-T88III", named(port(), "PortName", JTextField.class).getText());

        assertTrue(host.fixEntry());

        // The last event is jposEntry, and its value is the same object that was opened, so the
        // edit is made in place.
        assertEquals("jposEntry", events.get(events.size() - 1).getPropertyName());
        assertSame(entry, events.get(events.size() - 1).getNewValue());
        assertEquals("jp.co.calvanor.jpos170.service.POSPrinterService", entry.getPropertyValue("serviceClass"));
        assertEquals("jp.co.calvanor.jpos170.util.EpsonJposServiceInstanceFactory",
                entry.getPropertyValue("serviceInstanceFactoryClass"));
        assertEquals("1.7", entry.getPropertyValue("jposVersion"));
        assertEquals("1.71", entry.getPropertyValue("ServiceVersion"));
        // PortType is stored by position in "Serial,USB,Ether", so USB becomes "1".
        assertEquals("1", entry.getPropertyValue("PortType"));
        assertEquals("TM-T88III", entry.getPropertyValue("PortName"));
        assertEquals("500", entry.getPropertyValue("RetryTime"));
        assertFalse(entry.hasPropertyWithName("BaudRate"), "USB switches the serial settings off");
        assertEquals("Receipt", entry.getLogicalName());
        // vendorName is carried over even though no control edits it.
        assertEquals("EPSON", entry.getPropertyValue("vendorName"));
    }

    @Test
    void theEntrysOwnVersionIsShown() throws Exception {
        // The entry's own 1.81 is selected, not the first listed version, and the factory class
        // follows it as jpos180.
        edit(added("MSR", "MS-1", "1.81", "Card"));

        assertEquals("1.81", named(common(), "SupportVersion", JComboBox.class).getSelectedItem().toString());
        assertEquals("jp.co.calvanor.jpos180.util.EpsonJposServiceInstanceFactory",
                find(common(), JTextField.class).get(1).getText());
    }

    @Test
    void portTypeSwitchesPortNameAndSocketPorts() throws Exception {
        JposEntry entry = added("POSPrinter", "TM-T88III", "1.81", "Receipt");
        edit(entry);
        JComboBox portType = named(port(), "PortType", JComboBox.class);
        // TM-T88III at 1.81 is offered all three port types.
        assertEquals(List.of("Serial", "USB", "Ether"), items(portType));

        select(portType, "Ether");
        // Choosing Ether replaces PortName and disables the serial controls such as BaudRate.
        assertEquals("192.168.0.0", named(port(), "PortName", JTextField.class).getText());
        assertFalse(named(port(), "BaudRate", JComboBox.class).isEnabled());
        assertTrue(host.fixEntry());
        // The two socket port properties are written only on OK.
        assertEquals("9100", entry.getPropertyValue("TcpSocketPort"));
        assertEquals("3289", entry.getPropertyValue("UdpSocketPort"));

        // Reopens the entry that the previous OK rewrote.
        edit(entry);
        select(named(port(), "PortType", JComboBox.class), "Serial");
        // Going back to Serial restores the getEveryOS_Setting port name.
        assertEquals(EJEEProp.getEveryOS_Setting(), named(port(), "PortName", JTextField.class).getText());
        assertTrue(host.fixEntry());
        // Going back to Serial removes the socket port and writes the serial settings again.
        assertFalse(entry.hasPropertyWithName("TcpSocketPort"));
        assertEquals("9600", entry.getPropertyValue("BaudRate"));

        // USB and Ethernet are offered only to the devices listed for the version
        edit(added("POSPrinter", "TM-T88III", "1.13", "Old"));
        // At 1.13, TM-T88III is offered Serial and USB but not Ether, and MC-1 at 1.71 is offered
        // Serial only.
        assertEquals(List.of("Serial", "USB"), items(named(port(), "PortType", JComboBox.class)));
        edit(added("MICR", "MC-1", "1.71", "Checks"));
        assertEquals(List.of("Serial"), items(named(port(), "PortType", JComboBox.class)));
    }

    @Test
    void outOfRangeAndBadHexValuesBlockLeavingTheTabAndOk() throws Exception {
        edit(added("Scanner", "SC-1", "1.13", "Scan"));
        // Tab 2 is the Port tab; tab 1 is Detail and tab 0 is Common.
        tabs().setSelectedIndex(2);
        JTextField retry = named(port(), "RetryTime", JTextField.class);
        retry.setText("10001");
        // Leaving a tab with 10001 in RetryTime shows the message, and the selection snaps back to
        // tab 2.
        assertEquals(List.of(UNJUST), messagesShownBy(() -> tabs().setSelectedIndex(0)));
        assertEquals(2, tabs().getSelectedIndex());
        // OK is refused with the same message while the value is still out of range.
        assertEquals(List.of(UNJUST), messagesShownBy(() -> assertFalse(host.fixEntry())));
        // 10000 is the upper bound, so it is accepted.
        retry.setText("10000");

        tabs().setSelectedIndex(1);
        JTextField prefix = named(detail(), "Prefix", JTextField.class);
        // One malformed item in the hex list is enough to keep the Detail tab selected.
        prefix.setText("0x1B,0xZZ");
        assertEquals(List.of(UNJUST), messagesShownBy(() -> tabs().setSelectedIndex(2)));
        assertEquals(1, tabs().getSelectedIndex());
        prefix.setText("0x1B,0x02");
        // Once the list is valid, the tab can change.
        tabs().setSelectedIndex(2);
        assertEquals(2, tabs().getSelectedIndex());
    }

    @Test
    void twoByteCharacterRulesFollowTheDeviceAndVersion() throws Exception {
        edit(added("POSPrinter", "TM-T88III", "1.13", "Receipt"));
        JComboBox twoByte = named(detail(), "TwoByteCharacter", JComboBox.class);
        // TM-T88III at 1.13 is offered these four choices, and both UseBlackMark and HavePeeler
        // are hidden.
        assertEquals(List.of("None", "Japanese", "Simplified Chinese(GB2312)", "Traditional Chinese"), items(twoByte));
        assertFalse(named(detail(), "UseBlackMark", JCheckBox.class).isVisible());
        assertFalse(named(detail(), "HavePeeler", JCheckBox.class).isVisible());

        // Choosing GB2312 shows UseBlackMark and SetUpTwoByteCharacter, and choosing None hides
        // UseBlackMark again.
        select(twoByte, "Simplified Chinese(GB2312)");
        assertTrue(named(detail(), "UseBlackMark", JCheckBox.class).isVisible());
        assertTrue(named(detail(), "SetUpTwoByteCharacter", JComboBox.class).isVisible());
        select(twoByte, "None");
        assertFalse(named(detail(), "UseBlackMark", JCheckBox.class).isVisible());

        // The version change on the Common tab reaches the Detail tab: 1.81 adds GB18030 and shows
        // HavePeeler.
        select(named(common(), "SupportVersion", JComboBox.class), "1.81");
        assertTrue(items(named(detail(), "TwoByteCharacter", JComboBox.class)).contains("Simplified Chinese(GB18030)"));
        assertTrue(named(detail(), "HavePeeler", JCheckBox.class).isVisible());

        edit(added("POSPrinter", "TM-U220B", "1.13", "Slip"));
        // TM-U220B is offered only None at 1.13, and five choices once its version is 1.71.
        assertEquals(List.of("None"), items(named(detail(), "TwoByteCharacter", JComboBox.class)));
        select(named(common(), "SupportVersion", JComboBox.class), "1.71");
        assertEquals(5, named(detail(), "TwoByteCharacter", JComboBox.class).getItemCount());
    }

    @Test
    void onlyE13BChecksVerifyTheCheckDigit() throws Exception {
        JposEntry entry = added("MICR", "MC-1", "1.13", "Checks");
        edit(entry);
        JCheckBox verify = named(detail(), "VerifyCheckDigit", JCheckBox.class);
        // The MICRType it starts with leaves VerifyCheckDigit enabled.
        assertTrue(verify.isEnabled());

        select(named(detail(), "MICRType", JComboBox.class), "CMC7");
        // CMC7 disables the check-digit box, and on OK it is stored as "1" with VerifyCheckDigit
        // left out.
        assertFalse(verify.isEnabled());
        assertTrue(host.fixEntry());
        assertEquals("1", entry.getPropertyValue("MICRType"));
        assertFalse(entry.hasPropertyWithName("VerifyCheckDigit"));
    }

    @Test
    void connectionTypeRebuildsTheParentDeviceList() throws Exception {
        JposEntry entry = added("LineDisplay", "DM-2x20", "1.13", "Display");
        edit(entry);
        JComboBox uses = named(detail(), "Uses", JComboBox.class);
        JComboBox connection = named(detail(), "ConnectionType", JComboBox.class);
        // With the starting ConnectionType, there is no parent device to choose.
        assertFalse(uses.isEnabled());

        // Each connection type rebuilds the Uses list: Y-Type offers both printers, Pass Through
        // only TM-U220B, and the option-stand form only TM-T88III.
        select(connection, "Y-Type");
        assertTrue(uses.isEnabled());
        assertEquals(List.of("TM-T88III", "TM-U220B"), items(uses));
        select(connection, "Pass Through");
        assertEquals(List.of("TM-U220B"), items(uses));
        select(connection, "Y-Type (Uses the option stand)");
        assertEquals(List.of("TM-T88III"), items(uses));

        assertTrue(host.fixEntry());
        // The option-stand connection is stored by its position, "3", and Uses keeps the selected
        // printer.
        assertEquals("3", entry.getPropertyValue("ConnectionType"));
        assertEquals("TM-T88III", entry.getPropertyValue("Uses"));
    }

    @Test
    void aYTypeDisplayOnAUsbPrinterGetsUsbAndTheNextDeviceDoesNot() throws Exception {
        edit(added("LineDisplay", "DM-2x20", "1.71", "Display"));
        select(named(detail(), "ConnectionType", JComboBox.class), "Y-Type");
        // At 1.71, a Y-Type display takes its port types from its parent, so USB is offered.
        assertTrue(items(named(port(), "PortType", JComboBox.class)).contains("USB"));
        select(named(port(), "PortType", JComboBox.class), "USB");
        // The USB port name is the first parent, TM-T88III, followed by DM.
        assertEquals("TM-T88IIIDM", named(port(), "PortName", JTextField.class).getText());

        // Changing the category to MSR on the Common tab drops the port types back to Serial only.
        select(named(common(), "deviceCategories", JComboBox.class), "MSR");
        assertEquals(List.of("Serial"), items(named(port(), "PortType", JComboBox.class)));
    }

    @Test
    void cashDrawerParentsFollowTheVersion() throws Exception {
        edit(added("CashDrawer", "CD-2", "1.13", "Drawer"));
        // At 1.13 the drawer can hang on either printer; at 1.81 only on TM-T88III.
        assertEquals(List.of("TM-T88III", "TM-U220B"), items(named(detail(), "Uses", JComboBox.class)));

        select(named(common(), "SupportVersion", JComboBox.class), "1.81");
        assertEquals(List.of("TM-T88III"), items(named(detail(), "Uses", JComboBox.class)));
    }

    @Test
    void anEmptyValueStaysEmpty() throws Exception {
        JposEntry entry = added("Scanner", "SC-1", "1.13", "Scan");
        // The values are blanked after the Add customizer made the entry, so the edit opens with
        // empty values.
        entry.modifyPropertyValue("productURL", "");
        entry.modifyPropertyValue("PortName", "");
        edit(entry);
        // An empty value is shown empty, not replaced by a default.
        assertEquals("", named(port(), "PortName", JTextField.class).getText());

        named(port(), "PortName", JTextField.class).setText("COM2");
        assertTrue(host.fixEntry());
        // OK keeps the untouched empty productURL as "", not a default.
        assertEquals("", entry.getPropertyValue("productURL"));
    }

    @Test
    void aNameInUseIsRefusedAndCancelLeavesTheEntryAlone() throws Exception {
        JposEntry other = added("MSR", "MS-1", "1.13", "Card");
        JposEntry entry = added("Scanner", "SC-1", "1.13", "Scan");
        // A snapshot to compare against after the refused OK and after the cancel.
        TreeMap before = properties(entry);

        edit(entry, other);
        // The entry's own name is among the registered ones, yet it counts as free.
        assertTrue(common().isLogicalNameValid(), "its own name is not taken");
        named(common(), "logicalName", JTextField.class).setText("Card");
        // The other entry's name is refused, and the refused OK changes none of the entry's
        // properties.
        assertEquals(List.of("The LogicalName is already registered"),
                messagesShownBy(() -> assertFalse(host.fixEntry())));
        assertEquals(before, properties(entry));

        named(common(), "logicalName", JTextField.class).setText("Scanner2");
        select(named(common(), "SupportVersion", JComboBox.class), "1.81");
        // Cancel drops the new name and version, and fires nothing, since the events were cleared
        // when edit opened the entry.
        host.cancelEdit();
        assertEquals(before, properties(entry));
        assertTrue(events.isEmpty());
    }
}
