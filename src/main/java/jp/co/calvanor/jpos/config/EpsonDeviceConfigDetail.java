/*
 * Serializable bean that holds one JposEntry and announces each replacement to registered
 * listeners as a "jposEntry" property change.
 */
package jp.co.calvanor.jpos.config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import jpos.config.JposEntry;

public class EpsonDeviceConfigDetail implements Serializable {

    JposEntry  jposEntry = null;

    PropertyChangeSupport chg = new PropertyChangeSupport(this);

    /**
     * getJposEntry
     * @return JposEntry
     */
    public JposEntry getJposEntry() {
        return jposEntry;
    }

    /**
     * Fires with the old and new entries. PropertyChangeSupport sends nothing when both are
     * non-null and equal, so setting an equal entry notifies no one.
     */
    public void setJposEntry(JposEntry value) {
        JposEntry old = this.jposEntry;
        jposEntry = value;
        PropertyChangeEvent event =
            new PropertyChangeEvent(this, "jposEntry", old, jposEntry);
        chg.firePropertyChange(event);
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener
        listener) {
        chg.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener
        listener) {
        chg.removePropertyChangeListener(listener);
    }

}
