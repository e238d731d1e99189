/*
 * Stand-in for the JavaPOS entry editor program that loads this plug-in, which is served by no
 * registry. It does the host's part and no more: it takes the entries of the JCL registry, opens
 * the Add customizer named by EpsonDeviceConfigBeanInfo in a dialog, adds the new entry to the
 * registry, prints its properties and starts over until the user cancels.
 */
package jpos.config.simple.editor;

import java.awt.Component;
import java.awt.Frame;
import java.beans.Customizer;
import java.beans.Introspector;
import java.util.Enumeration;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import jp.co.calvanor.jpos.config.EJEEProp;
import jp.co.calvanor.jpos.config.EpsonDeviceConfig;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

public class EntryEditorStandIn {

    private static final EJEEProp PROP = new EJEEProp(null, EJEEProp.DEFAULT_FILENAME);

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
            try {
                for (JposEntry entry = add(registry); entry != null; entry = add(registry)) {
                    registry.addJposEntry(entry);
                    print(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        System.exit(0);
    }

    /** Returns the entry the Add customizer publishes, or null when the user cancels. */
    private static JposEntry add(JposEntryRegistry registry) throws Exception {
        Customizer customizer = (Customizer) Introspector.getBeanInfo(EpsonDeviceConfig.class)
                .getBeanDescriptor().getCustomizerClass().getDeclaredConstructor().newInstance();
        JDialog dialog = new JDialog((Frame) null, PROP.getAddEntryDialogTitle(), true);
        JposEntry[] added = new JposEntry[1];
        customizer.addPropertyChangeListener(e -> {
            if ("jposEntry".equals(e.getPropertyName())) {
                added[0] = (JposEntry) e.getNewValue();
                dialog.dispose();
            } else if ("CANCELED".equals(e.getPropertyName())) {
                dialog.dispose();
            }
        });
        ((AbstractBeanCustomizer) customizer).setJposEntries(registry.getEntries());
        customizer.setObject(new SimpleEntry());
        ((Component) customizer).setVisible(true);
        dialog.getContentPane().add((Component) customizer);
        dialog.pack();
        dialog.setVisible(true);
        return added[0];
    }

    private static void print(JposEntry entry) {
        TreeMap properties = new TreeMap();
        for (Enumeration names = entry.getPropertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            properties.put(name, entry.getPropertyValue(name));
        }
        System.out.println("Entry " + entry.getLogicalName() + ":");
        properties.forEach((name, value) -> System.out.println("  " + name + " = " + value));
    }
}
