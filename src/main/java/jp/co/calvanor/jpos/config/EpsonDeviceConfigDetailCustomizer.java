/*
 * Provides a Swing editor, with common, detail and port tabs, that a JavaPOS configuration tool
 * embeds to edit one JposEntry. The host passes the other entries through setJposEntries and then
 * the entry through setObject; the first setObject builds the tabs, and later calls only reload
 * data. The panels read and write a shared list of "name;value;type" strings through getProperty,
 * putProperty and removeProperty, and edits stay in that list until fixEntry. fixEntry validates,
 * rebuilds the entry from the list and fires a jposEntry change, while cancelEdit only hides the
 * panel and marks the edit as cancelled.
 */
package jp.co.calvanor.jpos.config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.editor.AbstractBeanCustomizer;


public class EpsonDeviceConfigDetailCustomizer extends JPanel implements Customizer, Serializable, PropertyChangeListener, AbstractBeanCustomizer {

	EpsonDeviceConfigDetail configDetail;

	PropertyChangeSupport pcs;
	public JposEntry jposEntry;
	

 	/**
 	 * Stays true until ok_action succeeds, so isCancel reports a cancel for an editor that was
 	 * closed without a successful fixEntry.
 	 */
 	private boolean cancelFlag = true;
	private JTabbedPane tabs;
	public EJEEProp prop;
	private PanelCommon panelCommon;
	private PanelDetail panelDetail;
	private PanelPort panelPort;

	private JButton okButton, cancelButton;

	/**
	 * Index of the tab whose values were last validated; tabStateChanged and updateEntry check the
	 * panel at this index.
	 */
	private int currentTabIndex = 0;

	/**
	 * Working copy of the entry's properties as "name;value;type" strings; edits go here, and the
	 * entry itself changes only in ok_action.
	 */
	public JList propertyList = new JList();

	public static final String LIST_TOKEN = ";";

	JposEntry initEntry;

    boolean bCalled = false; 
    
   	/**
   	 * Consumed by setObject, so setJposEntries must supply a fresh enumeration before each
   	 * setObject call; a null one makes setObject throw.
   	 */
   	Enumeration mJposEntries;
   	
	public EpsonDeviceConfigDetailCustomizer()
	{
		super();
		configDetail = new EpsonDeviceConfigDetail();
		pcs = new PropertyChangeSupport(this);
		
		prop = new EJEEProp(null, "Defaults");

		// Starts as a new SimpleEntry until setObject replaces it with the entry being edited.
		jposEntry = new SimpleEntry();

		prop.getLogicalNames().removeAllElements();
		for (Enumeration e = jposEntry.getPropertyNames(); e.hasMoreElements();) {
			prop.addLogicalName(((JposEntry)e.nextElement()).getLogicalName());
		}


	}

	private void init()
	{

		setLayout(new BorderLayout());



		tabs = new JTabbedPane(JTabbedPane.TOP);

		tabs.setFont(ComponentFactory.getFont());





		initPropertyList();
		// Added here, as init runs once, and not in initPropertyList, which each setObject calls.
		propertyList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent evt) {
				String propName = (String)propertyList.getSelectedValue();
				panelCommon.updateCurrentProperty(propName);
			}
		});



		// The tab count before addTab is the index the new tab will get, so each panel is told its
		// own position.
		int currentTab = tabs.getTabCount();
		PanelCommon common = createCommonPanel(currentTab);
		prop.getCommonTabName();
		tabs.addTab(prop.getCommonTabName(),common);
		tabs.setTitleAt(currentTab,prop.getCommonTabName());

		currentTab = tabs.getTabCount();
		tabs.addTab(prop.getDetailTabName(),createDetailPanel(currentTab));
		tabs.setTitleAt(currentTab,prop.getDetailTabName());
		currentTab = tabs.getTabCount();
		tabs.addTab(prop.getPortTabName(),createPortPanel(tabs.getTabCount()));
		tabs.setTitleAt(currentTab,prop.getPortTabName());



		add(tabs,"Center");

		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				tabStateChanged(e);
			}
		});
		
		// Runs after all three panels exist so they can follow the entry's device; a missing
		// deviceCategory or PhysicalDevice makes this a no-op.
		updateDeviceName((String)jposEntry.getPropertyValue("deviceCategory"),(String)jposEntry.getPropertyValue("PhysicalDevice"));

		setPreferredSize(getSize4Enviroment());

	}

	/**
	 * Picks the size from the screen height: a 768 px high screen gives 550x300, and a 600 px high
	 * one gives 400x160.
	 */
	private Dimension getSize4Enviroment()
	{
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension s = tk.getScreenSize();
		int height = s.height;

		int w;
		int h;


		if (height >= 768) {
			w = 550;
			h = 300;
		}else{
			w = 400;
			h = 160;
		}

		return new Dimension(w,h);
	}


	private PanelCommon createCommonPanel(int tabNo)
	{

		panelCommon = new PanelCommon(this, prop, tabNo);

		return panelCommon;

	}

	private PanelDetail createDetailPanel(int tabNo)
	{

		String deviceCategory = (String)jposEntry.getPropertyValue("deviceCategory");
		String deviceName = (String)jposEntry.getPropertyValue("PhysicalDevice");

		panelDetail = new PanelDetail(this, prop, deviceCategory, deviceName, tabNo);
		
		return panelDetail;
	}

	private PanelPort createPortPanel(int tabNo)
	{

		String deviceCategory = (String)jposEntry.getPropertyValue("deviceCategory");
		String deviceName = (String)jposEntry.getPropertyValue("PhysicalDevice");

		panelPort = new PanelPort(this, prop, deviceCategory, deviceName, tabNo);
		
		return panelPort;
	}

	private void centerFrame()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width / 2 - getSize().width / 2, screenSize.height / 2 - getSize().height / 2);
	}

	
	// each list entry has the form name;value;type
	private void initPropertyList(){
		DefaultListModel model = new DefaultListModel();

		propertyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Casts every value to String, so any other value type throws ClassCastException; a null
		// value is stored as the text "null". Every type field is set to "String".
		Enumeration e = jposEntry.getPropertyNames();
		for (; e.hasMoreElements();) {
			String name = null;
			String value = null;
			String type = null;
			Object current = e.nextElement();
			name = (String)current;
			value = (String)jposEntry.getPropertyValue(name);
			type = "String";
			model.addElement(name + LIST_TOKEN + value + LIST_TOKEN + type);
		}

		propertyList.setModel(model);
		
	}

	/**
	 * The order matters: the logical name is checked first, then updateEntry validates and copies
	 * the panels into the list, and only then is the entry cleared and rebuilt. A failure at
	 * either check returns false with the entry untouched.
	 */
	private boolean ok_action(){

		if (!panelCommon.isLogicalNameValid()) {
			showMessageDialog(prop.getScripts("AlReadyLogicalName"),JOptionPane.ERROR_MESSAGE);
			return false;
		}


		boolean flag = updateEntry();

		if (!flag) {
			return false;
		}
		

		// Takes the list snapshot before refleshEntry; refleshEntry changes only the entry, not
		// the list.
		Enumeration e = ((DefaultListModel)propertyList.getModel()).elements();

		// After this, only vendorName, vendorURL, jposVersion and serviceInstanceFactoryClass
		// remain. Those four take the modify branch below, and every other list entry is added
		// again.
		refleshEntry();

		for (;e.hasMoreElements();) {
			StringTokenizer st = new StringTokenizer((String)e.nextElement(),LIST_TOKEN);
			// Entries with fewer than two tokens are skipped. StringTokenizer drops empty
			// fields, so an empty value makes "a;;String" count as only two tokens, and the
			// value is then empty.
			if (st.countTokens() > 1) {
				String nameProp = st.nextToken();
				// "a;b;String" gives the value b, but "a;b;" leaves just two tokens, so its value
				// also ends up empty.
				String valueProp = st.countTokens() > 1 ? st.nextToken() : null;

				if (jposEntry.hasPropertyWithName(nameProp)) {
					if (valueProp == null) {
						jposEntry.modifyPropertyValue(nameProp,"");
						continue;
					}
					if (nameProp.equals("serviceInstanceFactoryClass")) {
						// The factory class package is rewritten to match the JPOS version that
						// the common panel's service version maps to.
						String version = prop.getJposVersion(panelCommon.getServiceVersion());
						valueProp = panelCommon.changePackage(valueProp, version);
					} else if (nameProp.equals("jposVersion")) {
						valueProp =  getControlVersion(panelCommon.getServiceVersion());
					}
					jposEntry.modifyPropertyValue(nameProp, valueProp);
				} else {
					if (valueProp == null) {
						jposEntry.addProperty(nameProp,"");
						continue;
					}
					if (nameProp.equals("serviceClass")) {
						String version = prop.getJposVersion(panelCommon.getServiceVersion());
						valueProp = panelCommon.changePackage(valueProp, version);
					}
					jposEntry.addProperty(nameProp,valueProp);	
				}
			}
		}

		// ServiceVersion always comes from the common panel, overriding any value in the list.
		if (jposEntry.hasPropertyWithName("ServiceVersion")) {
			jposEntry.modifyPropertyValue("ServiceVersion",panelCommon.getServiceVersion());
		} else {
			jposEntry.addProperty("ServiceVersion",panelCommon.getServiceVersion());	
		}


		cancelFlag = false;
		configDetail.setJposEntry(jposEntry);

		// The old value is null, so PropertyChangeSupport always fires this event, even when the
		// same entry object is passed again.
		PropertyChangeEvent change = new PropertyChangeEvent(this, "jposEntry", null, jposEntry);
		pcs.firePropertyChange(change);

		setVisible(false);
		
		return true;
	}	

	/**
	 * Returns the first comma-separated default control version that occurs as a substring of
	 * serviceVersion. If none does, it returns the last one, and an empty list gives "". For
	 * defaults "1.13,1.14" and service "1.14.0", "1.13" is not found, so "1.14" is returned.
	 */
	private String getControlVersion(String serviceVersion)
	{
		String result = "";
		
		StringTokenizer st = new StringTokenizer(prop.getDefautlControlVersion(), ",");
		while(st.hasMoreTokens()) {
			result = st.nextToken();
			if (serviceVersion.indexOf(result) != -1)
				break;
		}
		
		return result;
	}

	private void cancel_action(){
		cancelFlag = true;
		setVisible(false);
	}

	private void refleshEntry() {

		for (Enumeration e = jposEntry.getPropertyNames(); e.hasMoreElements();) {
			Object current = e.nextElement();
			String nameProp = (String)current;

			if ("vendorName".equals(nameProp) || "vendorURL".equals(nameProp) || "jposVersion".equals(nameProp) || "serviceInstanceFactoryClass".equals(nameProp)) {
				continue;
			}
			jposEntry.removeProperty(nameProp);
		}
	}

	/**
	 * Validates only the tab currently shown, since the others were validated when they were left.
	 * It then copies both the detail and port panels into the list.
	 */
	private boolean updateEntry() {

		boolean flag = false;

		boolean valid = checkPropertyPanel((JPanel)tabs.getComponentAt(currentTabIndex));
		if (valid) {
			setPropertyPanel(panelDetail);
			setPropertyPanel(panelPort);
			flag = true;
		} else {
			showUnjustValueDialog();
		}

		return flag;
	}

	/**
	 * When validation fails, changeTab selects the old tab again. The nested stateChanged then
	 * finds the selected index equal to currentTabIndex and does nothing.
	 */
	private void tabStateChanged(ChangeEvent e) {




		int tabIndex = tabs.getSelectedIndex();


		if (currentTabIndex != tabIndex) {

			JPanel currentPanel = (JPanel)tabs.getComponentAt(currentTabIndex);
			boolean valid = checkPropertyPanel(currentPanel);
			if (valid) {
				setPropertyPanel(currentPanel);
				currentTabIndex = tabIndex;
			} else {
				changeTab(currentTabIndex);
				showUnjustValueDialog();
			}
		}


	}

	/**
	 * The common panel always passes here; its logical name is checked separately in ok_action.
	 */
	private boolean checkPropertyPanel(JPanel currentPanel) {
		boolean result = true;
		if (currentPanel instanceof PanelDetail) {
			result = ((PanelDetail)currentPanel).checkProperties();
		} else if (currentPanel instanceof PanelPort) {
			result = ((PanelPort)currentPanel).checkProperties();
		}

		return result;
	}

	/**
	 * The common panel has nothing to copy into the list here.
	 */
	private void setPropertyPanel(JPanel currentPanel) {
		if (currentPanel instanceof PanelCommon) {
		} else if (currentPanel instanceof PanelDetail) {
			((PanelDetail)currentPanel).setProperties();
		} else if (currentPanel instanceof PanelPort) {
			((PanelPort)currentPanel).setProperties();
		}
	}

	/**
	 * Matching on name plus ";" keeps "Port" from matching "PortName;...". For
	 * "PortName;COM1;String" this returns "COM1". An absent name gives null, and an empty value
	 * gives "".
	 */
	public String getProperty(String name){
		Enumeration e = ((DefaultListModel)propertyList.getModel()).elements();
		for (;e.hasMoreElements();) {
			String property = (String)e.nextElement();
			if (property != null && property.startsWith(name + LIST_TOKEN)) {
				StringTokenizer st = new StringTokenizer(property,LIST_TOKEN);
				st.nextToken();
				// "a;;String" has only the type left after the name: the value is empty.
				if (st.countTokens() > 1) {
					return st.nextToken();
				}
				return "";
			}
		}
		return null;
	}

	/**
	 * When the common panel's isLastName holds for this selection and category, returns null
	 * without consulting the list.
	 */
	public String getProperty(String selectedName,String category,String requesedName){
		if (panelCommon.isLastName(selectedName,category)) {
			return null;
		} else {
			return getProperty(requesedName);
		}
	}

	/**
	 * The scan does not stop at the first match, so the last matching entry is replaced; if none
	 * matches, a new entry is appended.
	 */
	public void putProperty(String name, String value, String clazz){
		if (name == null || "".equals(name)) {
			return;
		}

		int currentIndex = -1;
		DefaultListModel modelOne = (DefaultListModel)propertyList.getModel();
		Enumeration e = modelOne.elements();
		int count = 0;
		for (;e.hasMoreElements();) {
			String property = (String)e.nextElement();
			if (property != null && property.startsWith(name + LIST_TOKEN)) {
				currentIndex = count;
			}
			count++;
		}

		if (currentIndex < 0){
			modelOne.addElement(name + LIST_TOKEN + value + LIST_TOKEN + clazz);
		} else {
			modelOne.set(currentIndex,name + LIST_TOKEN + value + LIST_TOKEN + clazz);
		}
		propertyList.repaint();
	}

	/**
	 * Removes only the last matching entry, so any earlier duplicates stay.
	 */
	public void removeProperty(String name){

		if (name == null) {
			return;
		}

		int currentIndex = -1;
		DefaultListModel modelOne = (DefaultListModel)propertyList.getModel();
		Enumeration e = modelOne.elements();
		int count = 0;
		for (;e.hasMoreElements();) {
			String property = (String)e.nextElement();
			if (property != null && property.startsWith(name + LIST_TOKEN)) {
				currentIndex = count;
			}
			count++;
		}
		if (currentIndex >=0) {
			modelOne.remove(currentIndex);
		}
	}


	public void removeAllProperty(){
		((DefaultListModel)propertyList.getModel()).clear();
	}

	/**
	 * Sets the static PanelCommon.usbDevice and enetDevice flags by exact match on deviceName, and
	 * those flags are shared by every instance. Whenever the device is in neither list, or a list
	 * is null, the detail panel's checkParentDevice(false) is called.
	 */
	public void updateDeviceName(String deviceClassName,String deviceName){


		if (deviceClassName == null || deviceName == null) {
			return;
		}

		if (panelDetail != null) {
			panelDetail.updateDevice(deviceClassName,deviceName);
			panelDetail.updatePropertyCategories();
		}

		if (PanelCommon.usbDeviceName != null) {
			PanelCommon.usbDevice = false;
			for (int i = 0; i < PanelCommon.usbDeviceName.length; i++) {
				if (deviceName.equals(PanelCommon.usbDeviceName[i])) {
					PanelCommon.usbDevice = true;
					break;
				}
			}
			if (!PanelCommon.usbDevice) {
				panelDetail.checkParentDevice(false);
			}
		} else {
			PanelCommon.usbDevice = false;
			panelDetail.checkParentDevice(false);
		}

		if (PanelCommon.enetDeviceName != null) {
			PanelCommon.enetDevice = false;
			for (int i = 0; i < PanelCommon.enetDeviceName.length; i++) {
				if (deviceName.equals(PanelCommon.enetDeviceName[i])) {
					PanelCommon.enetDevice = true;
					break;
				}
			}
			if (!PanelCommon.enetDevice) {
				panelDetail.checkParentDevice(false);
			}
		} else {
			PanelCommon.enetDevice = false;
			panelDetail.checkParentDevice(false);
		}

		if (panelPort != null) {
			panelPort.updateDevice(deviceClassName,deviceName);
			panelPort.updatePropertyCategories();
			panelPort.updatePortType();
		}
	}

    public void updatePortType()
    {
        if (panelPort != null) {
            panelPort.updatePortType();
        }
    }
    
    public String getPortType()
    {
        if (panelPort != null) {
            return panelPort.getPortType();
        }
        return null;
    }
    
	public String getDeviceCategory(){

		return panelCommon.getCurrentDeviceCategory();
	}

	public String getDeviceName(){

		return panelCommon.getCurrentDeviceName();

	}

	
	public String getPairDeviceName(){
		
		return panelDetail.getPairDeviceName();

	}
	
	public void changePortName(String portName){
		panelPort.changePortName(portName);
	}

	public String getServiceVersion(){

		return prop.getJposVersion(panelCommon.getServiceVersion());
	}

	public String getActualServiceVersion(){

		return panelCommon.getServiceVersion();
	}

	/**
	 * Negative indexes are ignored; setEnabledTab also ignores indexes past the last tab.
	 */
	public void changeTab(int index) {
		if (index >= 0)
			tabs.setSelectedIndex(index);
	}

	public void setEnabledTab(int index, boolean enabled) {
		if (index >= 0 && index < tabs.getTabCount())
			tabs.setEnabledAt(index, enabled);
	}

	public JposEntry getJposEntry() {
		return jposEntry;
	}

	public boolean isCancel(){
		return cancelFlag;
	}

	public void showUnjustValueDialog(){

		JOptionPane.showMessageDialog(this,prop.getUnjustValueMessage(),"property error",JOptionPane.ERROR_MESSAGE);
	}

	public EJEEProp getEJEEProp() {
		return prop;
	}

	/**
	 * A logical name is left out of the list only when it is the same String object as the edited
	 * entry's name.
	 */
	public void setObject(Object o) {
		this.jposEntry = (JposEntry)o;

		prop.getLogicalNames().removeAllElements();

		for (;mJposEntries.hasMoreElements();) {
			JposEntry entry = (JposEntry)mJposEntries.nextElement();
			String logicalName = entry.getLogicalName();
			if (logicalName != this.jposEntry.getLogicalName())
				prop.addLogicalName(logicalName);
		}
		
		initPropertyList();

		// The first call builds the UI after the list is filled, because the panels read the entry
		// while being created; later calls leave the panels as they are.
		if (bCalled == false) {
			configDetail.setJposEntry(jposEntry);
			init();
			bCalled = true;
			return;
		}

		try {
			configDetail.setJposEntry(jposEntry);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * Listeners whose toString contains "AncestorNotifier" are skipped on both add and remove, so
	 * registration stays symmetric. Each add also subscribes this editor to configDetail, whose
	 * events are passed on through propertyChange.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener.toString().indexOf("AncestorNotifier") != -1) {
			return;
		}

		configDetail.addPropertyChangeListener(this);
		pcs.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (listener.toString().indexOf("AncestorNotifier") != -1) {
			return;
		}
		pcs.removePropertyChangeListener(listener);
		configDetail.removePropertyChangeListener(this);
	}

	/**
	 * Passes the event on unchanged, so listeners see configDetail as its source.
	 */
	public void propertyChange(final PropertyChangeEvent evt) {
		pcs.firePropertyChange(evt);
	}


	public boolean fixEntry() {
		return ok_action();
	}

	public void cancelEdit() {
		cancel_action();
	}

	public void setJposEntries(Enumeration ens) {
		mJposEntries = ens;
	}

	public String getBeansVersion() {
		return "EPSON Version 2.00";
	}


	private void showMessageDialog(String str, int messageType) {
		JOptionPane.showMessageDialog(this, str,
					"property error",messageType);
	}

}
