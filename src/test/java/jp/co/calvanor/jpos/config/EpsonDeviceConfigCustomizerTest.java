/*
 * Drives the Add customizer of EpsonDeviceConfig the way its host does. It takes the customizer
 * class from the bean descriptor, listens for property changes, passes in the names already
 * registered, sets a fresh SimpleEntry and shows the panel. Each test then types into the name
 * field or picks from the combos and calls fixEntry or cancelEdit. It checks the entry sent in the
 * "jposEntry" event, the messages shown, or the events fired.
 */
package jp.co.calvanor.jpos.config;

import static jp.co.calvanor.jpos.config.SwingTestSupport.find;
import static jp.co.calvanor.jpos.config.SwingTestSupport.items;
import static jp.co.calvanor.jpos.config.SwingTestSupport.messagesShownBy;
import static jp.co.calvanor.jpos.config.SwingTestSupport.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.Customizer;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.editor.AbstractBeanCustomizer;

/** The Add job, driven as the host drives it. */
class EpsonDeviceConfigCustomizerTest {

    /**
     * Held as a Customizer so the tests call it only through the interfaces the host uses.
     */
    private Customizer customizer;
    /**
     * Every property change the customizer fires, in the order it fired them.
     */
    private final List<PropertyChangeEvent> events = new ArrayList<>();

    @BeforeEach
    void openAsTheHostDoes() throws Exception {
        // The customizer class is looked up through the bean descriptor and made with its
        // no-argument constructor, as the host does it.
        customizer = (Customizer) Introspector.getBeanInfo(EpsonDeviceConfig.class)
                .getBeanDescriptor().getCustomizerClass().getDeclaredConstructor().newInstance();
        customizer.addPropertyChangeListener(events::add);
        Vector entries = new Vector();
        // One name is taken, so the suggested name becomes MyEpsonDevice2.
        entries.add(new SimpleEntry("MyEpsonDevice1", null));
        ((AbstractBeanCustomizer) customizer).setJposEntries(entries.elements());
        // The taken names are passed before the entry is set, in the host's order.
        customizer.setObject(new SimpleEntry());
        panel().setVisible(true);
    }

    private JPanel panel() {
        return (JPanel) customizer;
    }

    private JTextField logicalName() {
        // The first text field in screen order is the logical name.
        return find(panel(), JTextField.class).get(0);
    }

    /** Combos in screen order: registry populator, category, device, JavaPOS version. */
    private JComboBox combo(int n) {
        return find(panel(), JComboBox.class).get(n);
    }

    private JposEntry published() {
        // Returns the first "jposEntry" event's value, or null when none was fired, so refusals
        // and cancels can show that nothing was published.
        for (PropertyChangeEvent e : events) {
            if ("jposEntry".equals(e.getPropertyName())) {
                return (JposEntry) e.getNewValue();
            }
        }
        return null;
    }

    @Test
    void addPublishesTheEntryOfTheChosenDeviceAndVersion() {
        assertEquals("MyEpsonDevice2", logicalName().getText());
        // The device combo starts on TM-T88III.
        assertEquals("TM-T88III", combo(2).getSelectedItem().toString());

        // Choosing a device refills the version combo with only the versions that list that
        // device.
        select(combo(2), "TM-U220B");
        assertEquals(List.of("1.13", "1.71"), items(combo(3)));
        select(combo(3), "1.71");
        logicalName().setText("Receipt");

        // fixEntry returns true when it accepts the entry, and the entry is then published.
        assertTrue(((AbstractBeanCustomizer) customizer).fixEntry());

        JposEntry entry = published();
        assertEquals("Receipt", entry.getLogicalName());
        assertEquals("POSPrinter", entry.getPropertyValue("deviceCategory"));
        assertEquals("TM-U220B", entry.getPropertyValue("PhysicalDevice"));
        assertEquals("TM-U220B", entry.getPropertyValue("productName"));
        // The package follows the version's digit form: 1.71 gives 170.
        assertEquals("jp.co.calvanor.jpos170.service.POSPrinterService", entry.getPropertyValue("serviceClass"));
        assertEquals("jp.co.calvanor.jpos170.util.EpsonJposServiceInstanceFactory",
                entry.getPropertyValue("serviceInstanceFactoryClass"));
        // jposVersion keeps only the major and minor digits, while ServiceVersion keeps the full
        // chosen version.
        assertEquals("1.7", entry.getPropertyValue("jposVersion"));
        assertEquals("1.71", entry.getPropertyValue("ServiceVersion"));
        // the device's default Detail and Port properties
        assertEquals("0", entry.getPropertyValue("TwoColor"));
        assertEquals("4096", entry.getPropertyValue("BufferSize"));
        assertEquals("9600", entry.getPropertyValue("BaudRate"));
        // PortName's default is whatever getEveryOS_Setting returns, not a fixed string.
        assertEquals(EJEEProp.getEveryOS_Setting(), entry.getPropertyValue("PortName"));
        // HavePeeler does not appear in this 1.71 entry.
        assertFalse(entry.hasPropertyWithName("HavePeeler"));
    }

    @Test
    void propertiesSwitchedOffByTheDefaultsAreLeftOut() {
        // Only the category changes; the device and version combos keep whatever they switch to.
        select(combo(1), "LineDisplay");
        assertTrue(((AbstractBeanCustomizer) customizer).fixEntry());

        JposEntry entry = published();
        assertEquals("0", entry.getPropertyValue("ConnectionType"));
        // With ConnectionType at 0, Uses is left out of the entry, while 202Mode is still written.
        assertFalse(entry.hasPropertyWithName("Uses"));
        assertEquals("1", entry.getPropertyValue("202Mode"));
    }

    @Test
    void emptyOrTakenNamesAreRefused() {
        // A name made only of spaces counts as empty.
        logicalName().setText("  ");
        assertEquals(List.of("The LogicalName is empty"),
                messagesShownBy(() -> assertFalse(((AbstractBeanCustomizer) customizer).fixEntry())));

        logicalName().setText("MyEpsonDevice1");
        assertEquals(List.of("The LogicalName is already registered"),
                messagesShownBy(() -> assertFalse(((AbstractBeanCustomizer) customizer).fixEntry())));

        // Neither refused OK fired a jposEntry event.
        assertNull(published());
    }

    @Test
    void cancelTellsTheHost() {
        ((AbstractBeanCustomizer) customizer).cancelEdit();

        // Cancel fires exactly one event, CANCELED, and no entry.
        assertEquals(1, events.size());
        assertEquals("CANCELED", events.get(0).getPropertyName());
        assertNull(published());
    }
}
