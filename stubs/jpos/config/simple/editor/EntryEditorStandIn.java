/*
 * Stand-in for the JavaPOS entry editor program that loads this plug-in, which is served by no
 * registry. It does the host's part and no more: it takes the entries of the JCL registry, opens
 * the Add customizer named by EpsonDeviceConfigBeanInfo in a dialog, then the new entry in the
 * Edit customizer named by EpsonDeviceConfigDetailBeanInfo, adds the entry to the registry, prints
 * its properties and starts over until the user cancels Add.
 */
package jpos.config.simple.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.beans.Customizer;
import java.beans.Introspector;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.calvanor.jpos.config.EJEEProp;
import jp.co.calvanor.jpos.config.EpsonDeviceConfig;
import jp.co.calvanor.jpos.config.EpsonDeviceConfigDetail;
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
                    edit(registry, entry);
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

    /** Edits the entry in place; OK ends the edit only when fixEntry accepts the values. */
    private static void edit(JposEntryRegistry registry, JposEntry entry) throws Exception {
        Customizer customizer = (Customizer) Introspector.getBeanInfo(EpsonDeviceConfigDetail.class)
                .getBeanDescriptor().getCustomizerClass().getDeclaredConstructor().newInstance();
        AbstractBeanCustomizer host = (AbstractBeanCustomizer) customizer;
        customizer.addPropertyChangeListener(e -> System.out.println("Edit: " + e.getPropertyName() + " changed"));
        Vector entries = new Vector();
        for (Enumeration e = registry.getEntries(); e.hasMoreElements();) {
            entries.add(e.nextElement());
        }
        entries.add(entry);
        host.setJposEntries(entries.elements());
        customizer.setObject(entry);

        JDialog dialog = new JDialog((Frame) null, PROP.getEditEntryDialogTitle(), true);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            if (host.fixEntry()) {
                dialog.dispose();
            }
        });
        cancel.addActionListener(e -> {
            host.cancelEdit();
            dialog.dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add((Component) customizer, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setResizable(true);
        // The customizer fixes its preferred size at 550x300, which cuts groups off; at this size
        // every group of the three tabs shows whole for each device in the bundles.
        dialog.getContentPane().setPreferredSize(new Dimension(900, 680));
        dialog.pack();
        dialog.setVisible(true);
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
