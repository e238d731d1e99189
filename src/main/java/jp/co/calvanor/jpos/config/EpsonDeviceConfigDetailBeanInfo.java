/*
 * Describes EpsonDeviceConfigDetail to the JavaBeans Introspector: its customizer, one
 * PropertyChange event set, one jposEntry property, its getter and setter, and its superclass's
 * bean info. The classes involved are loaded by name through loadClass and cached in static
 * fields, so each is looked up at most once. Each getter builds new descriptor arrays, and any
 * introspection failure becomes an Error.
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


public class EpsonDeviceConfigDetailBeanInfo extends SimpleBeanInfo implements BeanInfo, Serializable
{

	/**
	 * While the class is initialised, detailClass is still null, so this loads the class by name
	 * and stores it there as well; the later field declarations have no initializer and so do not
	 * reset it.
	 */
	private static final Class beanClass = (EpsonDeviceConfigDetailBeanInfo.detailClass != null) ? EpsonDeviceConfigDetailBeanInfo.detailClass : (EpsonDeviceConfigDetailBeanInfo.detailClass = loadClass("jp.co.calvanor.jpos.config.EpsonDeviceConfigDetail"));
	static Class detailClass;
	static Class customizerClass;
	static Class propertyChangeListenerClass;
	static Class jposEntryClass;

	public BeanDescriptor getBeanDescriptor()
	{
		return new BeanDescriptor(beanClass, (customizerClass != null) ? customizerClass : (customizerClass = loadClass("jp.co.calvanor.jpos.config.EpsonDeviceConfigDetailCustomizer")));
	}

	public EventSetDescriptor[] getEventSetDescriptors()
	{
		try {
			// With this constructor the bean class must have public addPropertyChangeListener and
			// removePropertyChangeListener methods; otherwise IntrospectionException is thrown and
			// rethrown as an Error.
			EventSetDescriptor propertyChange = 	
				new EventSetDescriptor( beanClass,
							"PropertyChange",
							(propertyChangeListenerClass != null) ? propertyChangeListenerClass : (propertyChangeListenerClass = loadClass("java.beans.PropertyChangeListener")), 
							"propertyChange");
			EventSetDescriptor[] rv = { propertyChange };
			return rv;
		} catch (IntrospectionException ie) {
			throw new Error(ie.getMessage());
		}
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try {
			// Needs public getJposEntry and setJposEntry on the bean class with matching types, or
			// the constructor throws.
			PropertyDescriptor  jposEntryDesc = new PropertyDescriptor( "jposEntry", beanClass );
	
			PropertyDescriptor[] rv = { jposEntryDesc };
			return rv;
			
		} catch (Exception e) {
			throw new Error(e.toString());
		}
	}

	public MethodDescriptor[] getMethodDescriptors()
	{
		try {
			MethodDescriptor md1 = new MethodDescriptor(beanClass.getMethod("getJposEntry", new Class[] {}));
			// getMethod matches the exact parameter types, so setJposEntry must take a JposEntry.
			Class [] paramsO = new Class [] { jposEntryClass != null ? jposEntryClass : (jposEntryClass = loadClass("jpos.config.JposEntry")) };
			MethodDescriptor md2 = new MethodDescriptor(beanClass.getMethod("setJposEntry", paramsO));
			MethodDescriptor result[] = {md1, md2};
			return result;
		} catch (Exception e) {
			throw new Error("Missing method: " + e);
		}
	}

	public BeanInfo[] getAdditionalBeanInfo()
	{
		try	{
			// Lets the introspector merge in the superclass's features, which the explicit
			// descriptors above would otherwise hide.
			BeanInfo[] exp = { Introspector.getBeanInfo(beanClass.getSuperclass()) };
			return exp;
		}
		catch (IntrospectionException e)
		{
			throw new Error(e.toString());
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so this can run inside
	 * static field initializers.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
