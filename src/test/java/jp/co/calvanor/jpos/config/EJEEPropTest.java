/*
 * Queries one EJEEProp built from the default file name with no names already taken, and a few
 * built with taken names. It checks which JavaPOS versions each device lists, how a version string
 * becomes its digit form, how a free logical name is chosen, and how enable rules and per-property
 * keys are read from a device's ResourceBundle. JUnit makes a new instance for each test method,
 * so the prop field is never shared between tests.
 */
package jp.co.calvanor.jpos.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The rules of EJEEProp that the customizers rest on, read through the shipped Defaults. */
class EJEEPropTest {

    /**
     * A null enumeration means no logical name is taken yet.
     */
    private final EJEEProp prop = new EJEEProp(null, EJEEProp.DEFAULT_FILENAME);

    @Test
    void versionsAreOfferedOnlyWhereTheDeviceIsListed() {
        // Versions come back as one comma list in the order the device lists them.
        assertEquals("1.13,1.71,1.81", prop.getJposVersions("POSPrinter", "TM-T88III"));
        assertEquals("1.13,1.71", prop.getJposVersions("POSPrinter", "TM-U220B"));
        // For this device the index list is the same string as the version list.
        assertEquals("1.13,1.71", prop.getJposVersionsIndex("POSPrinter", "TM-U220B"));
        // A device that no version lists gives null, not an empty string.
        assertNull(prop.getJposVersions("POSPrinter", "TM-U220"));
        // no choice made yet: every supported version
        assertEquals("1.13,1.71,1.81", prop.getJposVersions(null, null));
    }

    @Test
    void versionDigitsFold171And181() {
        // 1.71 and 1.81 drop their last digit to 0, giving "170" and "180", while 1.13 keeps all
        // its digits as "113".
        assertEquals("170", prop.getJposVersion("1.71"));
        assertEquals("180", prop.getJposVersion("1.81"));
        assertEquals("113", prop.getJposVersion("1.13"));
    }

    @Test
    void defaultLogicalNameIsTheNextFreeOne() {
        // With nothing taken, the counter starts at 1.
        assertEquals("MyEpsonDevice1", prop.getDefaultLogicalName());

        Vector names = new Vector();
        names.add("MyEpsonDevice1");
        names.add("MyEpsonDevice2");
        // MyEpsonDevice1 and MyEpsonDevice2 are taken, so the first free counter is 3.
        EJEEProp taken = new EJEEProp(names.elements(), EJEEProp.DEFAULT_FILENAME);
        assertEquals("MyEpsonDevice3", taken.getDefaultLogicalName());

        // a base name ending in a letter gets a counter
        names = new Vector();
        names.add("Printer");
        names.add("Printer1");
        // This defaults file has the base name "Printer"; "Printer" and "Printer1" are taken, so
        // the result is "Printer2".
        assertEquals("Printer2", new EJEEProp(names.elements(), "LetterNameDefaults").getDefaultLogicalName());
    }

    @Test
    void enableRulesNameWhatAValueSwitchesOff() {
        ResourceBundle printer = prop.getDeviceResource("POSPrinter", "TM-T88III");
        String[] serial = {"BaudRate", "DataLen", "Parity", "StopBit", "FlowControl"};

        // Without a value, the property's raw "value-names" rules come back in the order they are
        // listed.
        assertArrayEquals(new String[] {"1-BaudRate,DataLen,Parity,StopBit,FlowControl",
                "2-BaudRate,DataLen,Parity,StopBit,FlowControl"}, prop.getEnable4Property(printer, "PortType"));
        // With the value "2", only the names after that rule's dash come back, split at the
        // commas.
        assertArrayEquals(serial, prop.getEnable4Property(printer, "PortType", "2"));
        // a value no rule names switches nothing off; a property without rules has none
        assertArrayEquals(new String[] {""}, prop.getEnable4Property(printer, "PortType", "0"));
        // A property with no rules gives null, not the empty-string array given for an unmatched
        // value.
        assertNull(prop.getEnable4Property(printer, "PortName", "COM1"));
    }

    @Test
    void propertyLookupsDoNotMistakeOneNameForAnother() {
        ResourceBundle printer = prop.getDeviceResource("POSPrinter", "TM-T88III");

        // TwoByteCharacter must not pick up the keys of SetUpTwoByteCharacter, nor PortName those of PortType
        assertEquals("TwoByteCharacter.JComboBox", prop.getComponentKey4Property(printer, "TwoByteCharacter"));
        // The index list belongs to TwoByteCharacter alone, not to SetUpTwoByteCharacter.
        assertEquals("0,1,2,3,5", prop.getIndex4Property(printer, "TwoByteCharacter"));
        // PortName has no default entry, yet it still has the value COM1.
        assertNull(prop.getDefault4Property(printer, "PortName"));
        assertEquals("COM1", prop.getValue4Property(printer, "PortName"));
        // A device that no version lists has no resource bundle.
        assertNull(prop.getDeviceResource("POSPrinter", "TM-U220"));
    }
}
