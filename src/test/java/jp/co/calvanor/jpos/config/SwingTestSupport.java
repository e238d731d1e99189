package jp.co.calvanor.jpos.config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Finds components in a panel, and closes the modal message dialogs an action opens. */
final class SwingTestSupport {

    private SwingTestSupport() {
    }

    /** The components of the given type below the container, in the order they were added. */
    static <T> List<T> find(Container container, Class<T> type) {
        // Depth-first: a match comes before its own children, so indices follow add order through
        // nested panels.
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            // Every Swing component is a Container, so the children of a matched component are
            // searched too.
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** The first component below the container with the given name. */
    static <T> T named(Container container, String name, Class<T> type) {
        // The first match wins; a later component with the same name is never found.
        for (T c : find(container, type)) {
            if (name.equals(((Component) c).getName())) {
                return c;
            }
        }
        // Failing with the name gives a clearer failure than returning null.
        throw new AssertionError("no " + name);
    }

    /** Selects the choice showing the given text. */
    static void select(JComboBox combo, String text) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // toString is compared, so items that are not Strings can still be chosen.
            if (combo.getItemAt(i).toString().equals(text)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /** The texts of the choices offered. */
    static List<String> items(JComboBox combo) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i).toString());
        }
        return items;
    }

    /** Runs the action, closing each message dialog it shows; returns the messages in order. */
    static List<String> messagesShownBy(Runnable action) {
        List<String> messages = new ArrayList<>();
        // A modal dialog blocks the calling thread inside the action until it closes, so a second
        // thread must find and close it.
        Thread closer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        List<JOptionPane> panes = find((Container) w, JOptionPane.class);
                        if (!panes.isEmpty()) {
                            synchronized (messages) {
                                messages.add(String.valueOf(panes.get(0).getMessage()));
                            }
                            // Disposing ends the modal wait and hides the dialog, so each message
                            // is recorded once.
                            w.dispose();
                        }
                    }
                }
                try {
                    // Polls every 20 ms; an interrupt during the sleep ends the thread.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so a closer left running cannot keep the JVM alive.
        closer.setDaemon(true);
        closer.start();
        try {
            action.run();
        } finally {
            // Interrupting in finally stops the closer even when the action throws, such as a
            // failed assertion.
            closer.interrupt();
        }
        // The lock makes the closer's additions visible here, and a copy is returned.
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
