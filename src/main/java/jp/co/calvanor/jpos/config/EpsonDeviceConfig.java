/*
 * Holds one JposEntry as a bound bean property and notifies registered PropertyChangeListeners
 * under the name jposEntry when setJposEntry replaces it.
 */
package jp.co.calvanor.jpos.config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import jpos.config.JposEntry;

/**
 * EPSON拡張用
 */
public class EpsonDeviceConfig implements Serializable {
    JposEntry jposEntry = null;
    PropertyChangeSupport chg = new PropertyChangeSupport(this);

    public JposEntry getJposEntry() {
        return jposEntry;
    }

    public void setJposEntry(JposEntry jposEntry) {
        JposEntry oldValue = this.jposEntry;
        this.jposEntry = jposEntry;
        // PropertyChangeSupport skips notification when the old and new entries are equal and
        // non-null, so setting the same entry again fires nothing.
        PropertyChangeEvent ev = new PropertyChangeEvent(this,"jposEntry", oldValue, this.jposEntry);
        chg.firePropertyChange(ev);

    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        chg.addPropertyChangeListener(listener);
    }
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        chg.removePropertyChangeListener(listener);
    }
}
