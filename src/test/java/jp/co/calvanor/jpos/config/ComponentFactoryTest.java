/*
 * Checks the static helpers of ComponentFactory one at a time, with no shared state between the
 * tests. They cover turning a "low-high" domain into an int pair or null, and building a named
 * Swing component from a "Name.Type" key, a domain, optional keys and a current value. They also
 * cover reading a component's stored value back with takenOut2Component, and splitting
 * "value-names" enable rules into a Hashtable of name arrays.
 */
package jp.co.calvanor.jpos.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Range, choice and enable-rule parsing in ComponentFactory. */
class ComponentFactoryTest {

    @Test
    void rangesParseOnlyWhenBothBoundsAreNumbersInOrder() {
        // Both bounds are numbers and 0 <= 10000, so the pair comes back as {0, 10000}.
        assertArrayEquals(new int[] {0, 10000}, ComponentFactory.changeSettingDomain("0-10000"));
        // Reversed bounds, letters, or a string with no dash at all each give null instead of a
        // range.
        assertNull(ComponentFactory.changeSettingDomain("10-5"));
        assertNull(ComponentFactory.changeSettingDomain("a-b"));
        assertNull(ComponentFactory.changeSettingDomain("COM1"));
    }

    @Test
    void rangedTextFieldTurnsBlueOutOfRange() {
        // The name is the key's part before the dot, the domain "0-10000" makes the field a ranged
        // one, and "100" is its starting text.
        JTextField field = (JTextField) ComponentFactory.createComponent("RetryTime.JTextField", "0-10000", null, "100");
        assertEquals("RetryTime", field.getName());
        // A value inside the range shows red, not the default foreground.
        assertEquals(Color.red, field.getForeground());
        // Each text change recolours the field; 10001 is one past the upper bound, so it turns
        // blue.
        field.setText("10001");
        assertEquals(Color.blue, field.getForeground());
        // Text that is not a number is also shown as out of range.
        field.setText("x");
        assertEquals(Color.blue, field.getForeground());

        // A domain that is not a range becomes the field's starting text when no current value is
        // given.
        JTextField literal = (JTextField) ComponentFactory.createComponent("PortName.JTextField", "COM1", null, null);
        assertEquals("COM1", literal.getText());
        // a negative number is one token, no range
        assertEquals("-5", ((JTextField) ComponentFactory.createComponent("Offset.JTextField", "-5", null, null)).getText());
    }

    @Test
    void choicesCarryTheirKeysAndSelectTheCurrentValue() {
        // Choices and keys are comma lists matched by position, so the current value "2" matches
        // the third key and selects "Ether".
        JComboBox keyed = (JComboBox) ComponentFactory.createComponent("PortType.JComboBox", "Serial,USB,Ether", "0,1,2", "2");
        assertEquals(3, keyed.getItemCount());
        assertEquals("Ether", keyed.getSelectedItem().toString());
        // The value read back is the key of the selected choice, not its text.
        assertEquals("2", ComponentFactory.takenOut2Component(keyed));

        // without keys each choice is keyed by its position and nothing is preselected
        JComboBox plain = (JComboBox) ComponentFactory.createComponent("Parity.JComboBox", "None,Odd,Even", null, "2");
        // The current value "2" is not applied when there are no keys, so the first choice stays
        // selected.
        assertEquals("None", plain.getSelectedItem().toString());
        plain.setSelectedIndex(2);
        // With no keys, index 2 reads back as the key "2".
        assertEquals("2", ComponentFactory.takenOut2Component(plain));

        // The value "1" checks the box, and a checked box reads back as "1".
        JCheckBox box = (JCheckBox) ComponentFactory.createComponent("InputWait.JCheckBox", "0", null, "1");
        assertTrue(box.isSelected());
        assertEquals("1", ComponentFactory.takenOut2Component(box));

        // A component type the factory does not build gives null.
        assertNull(ComponentFactory.createComponent("Uses.JList", "a,b", null, null));
    }

    @Test
    void enableRulesSplitIntoValueAndNames() {
        // Each rule is split at the dash: the part before it is the key, and the comma list after
        // it becomes the array of names.
        Hashtable rules = ComponentFactory.takenOutEnableProp(new String[] {"1-BaudRate,Parity", "2-StopBit"});
        assertArrayEquals(new String[] {"BaudRate", "Parity"}, (String[]) rules.get("1"));
        assertArrayEquals(new String[] {"StopBit"}, (String[]) rules.get("2"));
        // One unusable rule makes the whole call return null, not a partial table.
        assertNull(ComponentFactory.takenOutEnableProp(new String[] {"--"}));
        // a value without names switches nothing off and keeps the other rules
        rules = ComponentFactory.takenOutEnableProp(new String[] {"0", "2-StopBit"});
        // A rule with no dash maps its value to an empty array.
        assertArrayEquals(new String[0], (String[]) rules.get("0"));
        assertArrayEquals(new String[] {"StopBit"}, (String[]) rules.get("2"));
    }
}
