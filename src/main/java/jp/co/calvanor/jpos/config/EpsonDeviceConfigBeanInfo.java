/*
 * Describes the EpsonDeviceConfig bean to JavaBeans introspection: a customizer, one
 * PropertyChange event set, a jposEntry property with its getter and setter, and the superclass's
 * BeanInfo as additional info. Each Class is looaded once by name through loadClass and cached in
 * a static field. A class that cannot be found surfaces as NoClassDefFoundError, and introspection
 * failures are rethrown as Error.
 */
package jp.co.calvanor.jpos.config;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.Serializable;

/**
 * BeanInfo for EpsonDeviceConfig
 * 
 */
public class EpsonDeviceConfigBeanInfo extends SimpleBeanInfo implements BeanInfo, Serializable {
	
	/**
	 * Runs at class initialization, so a missing EpsonDeviceConfig makes this BeanInfo class
	 * itself fail to load.
	 */
	private final static Class beanClass = (EpsonDeviceConfigBeanInfo.deviceConfigClass == null) ? (EpsonDeviceConfigBeanInfo.deviceConfigClass = loadClass ("jp.co.calvanor.jpos.config.EpsonDeviceConfig")) : EpsonDeviceConfigBeanInfo.deviceConfigClass;
	
	/**
	 * Caches filled lazily by the ternaries below; each stays null until its first use.
	 */
	static Class deviceConfigClass;
	static Class customizerClass;
	static Class propertyChangeListenerClass;
	static Class jposEntryClass;

	/**
	 * get bean descriptor
	 */
	public BeanDescriptor getBeanDescriptor() {
		return new BeanDescriptor(beanClass, (customizerClass == null) ? (customizerClass = loadClass ("jp.co.calvanor.jpos.config.EpsonDeviceConfigCustomizer")) : customizerClass);
	}

	/**
	 * get event descriptor
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			// With this constructor, the event set name "PropertyChange" makes the introspector
			// look for addPropertyChangeListener and removePropertyChangeListener on the bean; the
			// listener method is propertyChange.
			EventSetDescriptor eventDescriptor = new EventSetDescriptor (beanClass,
										"PropertyChange", (propertyChangeListenerClass == null) ? (propertyChangeListenerClass = loadClass ("java.beans.PropertyChangeListener")) : propertyChangeListenerClass, "propertyChange");
			return new EventSetDescriptor[] { eventDescriptor };
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	/**
	 * get property descriptor
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Requires a getJposEntry (or isJposEntry) reader and a setJposEntry writer on the
			// bean, or an IntrospectionException is rethrown as Error.
			PropertyDescriptor propertyDescriptor = new PropertyDescriptor ("jposEntry", beanClass);
			return new PropertyDescriptor[] { propertyDescriptor };
		} catch (Exception e) {
			throw new Error(e.toString());
		}
	}

	/**
	 * get method descriptor
	 */
	public MethodDescriptor[] getMethodDescriptors() {
        try {
            MethodDescriptor getJposEntry =
                    new MethodDescriptor (beanClass.getMethod ("getJposEntry", null));
            Class     paramtype[] = new Class[1];
            paramtype[0]          = (jposEntryClass == null) ? (jposEntryClass = loadClass ("jpos.config.JposEntry")) : jposEntryClass;
            MethodDescriptor setJposEntry =
                    new MethodDescriptor (beanClass.getMethod ("setJposEntry", paramtype));
            return new MethodDescriptor[] { getJposEntry, setJposEntry };
        } catch (Exception e) { throw new Error ("Missing method: " + e); }
    }

    /**
     * get additional bean info
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Lets introspection merge in the superclass's descriptors alongside the ones declared
            // here.
            return new BeanInfo[] {
                Introspector.getBeanInfo (beanClass.getSuperclass()) };
        } catch (IntrospectionException e) { throw new Error (e.toString()); }
    }

    static Class loadClass (String name) {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an unchecked error so it can be called from static
            // initializers and ternaries.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
