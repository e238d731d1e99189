/*
 * Builds the common-settings card of the device configurator as a three-row panel: the key device
 * settings, the property currently picked, and the parent's full property list. Edits flow outward
 * through the parent's putProperty. A valid logical name is stored as typed, and a category change
 * rebuilds the device-name list. A device-name change clears the parent's properties, refills them
 * from that device's resource bundle and rebuilds the JavaPOS version list. The chosen version
 * sets the package segment of the service instance factory class and the static USB and Ethernet
 * device-name arrays, which all instances share; resetJposService mutes the version listener while
 * that list is rebuilt.
 */
package jp.co.calvanor.jpos.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * このJPanelはEpsonJavaPOS Device ConfiguratorのJPanelである。
 */
public class PanelCommon extends JPanel {

	/** 自分を含むフレーム */
	private EpsonDeviceConfigDetailCustomizer parent = null;

	/** プロパティファイル */
	private EJEEProp prop = null;

	/** 自分のカード番号 */
	private int myIndex = 0;

	/** 重要プロパティを入れるJPanel */
	private JPanel importantPropPanel = null;

	/** 論理デバイス名を表示するJTextField */
	private JTextField logicalName_txtf = null;
	
	/** SIFクラスを表示するJTextField */
	private JTextField SIFClass_txtf = null;

	/** デバイスカテゴリを選択するためのJCombobox */
	private JComboBox deviceCategories_comb = null;

	/** デバイス名を選択するためのJCombobox */
	private JComboBox deviceNames_comb = null;

	/** JavaPOSのバージョンを選択/表示するためのJCombobox */
	private JComboBox jposVersions_comb = null;

	/** 現在選択値を表示するプロパティを入れるJPanel */
	private JPanel currentPropPanel = null;

	/** プロパティ名を表示するJTextField */
	private JTextField propertyName_txtf = null;

	/** プロパティ値を表示するJTextField */
	private JTextField propertyValue_txtf = null;

	/** プロパティタイプを表示するJComboBox */
	private JComboBox propertyType_comb = null;

	/** その他のプロパティを入れるJPanel */
	private JPanel otherPropPanel = null;

	/** 現在のデバイスカテゴリ */
	private String currentCategory = "";

	/** 現在のデバイス名 */
	private String currentDeviceName = "";

	/** 最後のデバイスカテゴリ */
	private String lastCategory = "";

	/** 最後のデバイス名 */
	private String lastDeviceName = "";

	/**
	 * Device names read from the base property "Default.USBConnection.<supportType><version>",
	 * split on commas and trimmed. Being static, the array is shared by every PanelCommon and is
	 * replaced whenever a version is applied.
	 */
	protected static String[] usbDeviceName = null;

	/**
	 * Same as usbDeviceName but read from the "Default.ENETConnection." key.
	 */
	protected static String[] enetDeviceName = null;

	protected static boolean usbDevice = false;
	protected static boolean enetDevice = false;

	/**
	 * True while checkServiceVersion empties and refills the version combo, so
	 * jposVersionItem_action ignores the selection events that rebuilding fires.
	 */
	protected boolean resetJposService = false;

	/**
	 * 初期化する。
	 */
	private void init() {

		// Three equal-height rows, filled in the order the sub-panels are added below.
		setLayout(new GridLayout(3, 1));

		// インポータント プロパティ
		int panelwidth = 550;
		// The current-property and other-property panels get half this height, 45.
		int panelhigh = 90;
		importantPropPanel = ComponentFactory.createPanel(prop.getScripts4Common("PanelImportantProperties"),
				panelwidth, panelhigh);
		// Must run before the array setup below, because it calls checkServiceVersion, which may
		// already fill the shared arrays.
		setImportantPropPanel();

		// カレントプロパティ
		currentPropPanel = ComponentFactory.createPanel(prop.getScripts4Common("PanelCurrentProperty"), panelwidth,
				panelhigh / 2);
		setCurrentPropPanel();

		// とのほかのプロパティ
		otherPropPanel = ComponentFactory
				.createPanel(prop.getScripts4Common("PanelOtherProperties"), panelwidth, panelhigh / 2);
		setOtherPropPanel();

		// 表示順に従って貼付ける。
		add(importantPropPanel);
		add(currentPropPanel);
		add(otherPropPanel);
		// Seeds the last-selection fields so isLastName has values before any combo event fires.
		lastCategory = currentCategory;
		lastDeviceName = currentDeviceName;
		// Fills the arrays only if no instance has filled them yet, for example when
		// checkServiceVersion found no category.
		if (PanelCommon.usbDeviceName == null) {

			String iFac = parent.getProperty("serviceInstanceFactoryClass");
			// The first 19 characters are the "jp.co.calvanor.jpos" prefix, so this takes the
			// segment after it up to the next dot: "jp.co.calvanor.jpos17.x.F" gives "17". A null
			// property or no dot after index 19 makes this throw.
			String version = iFac.substring(19, iFac.indexOf(".", 19));

			String strTemp = prop.getProperty4base("Default.USBConnection." + prop.getSupportType() + version);

			// Blank entries vanish because StringTokenizer skips empty tokens: "a, ,b" gives "a",
			// "", "b" after trim, but "a,,b" gives only two names.
			StringTokenizer st = new StringTokenizer(strTemp, ",");
			usbDeviceName = new String[st.countTokens()];

			int i = 0;
			while (st.hasMoreTokens()) {

				usbDeviceName[i++] = st.nextToken().trim();
			}
		}
		if (PanelCommon.enetDeviceName == null) {

			String iFac = parent.getProperty("serviceInstanceFactoryClass");
			String version = iFac.substring(19, iFac.indexOf(".", 19));

			String strTemp = prop.getProperty4base("Default.ENETConnection." + prop.getSupportType() + version);

			StringTokenizer st = new StringTokenizer(strTemp, ",");
			enetDeviceName = new String[st.countTokens()];

			int i = 0;
			while (st.hasMoreTokens()) {

				enetDeviceName[i++] = st.nextToken().trim();
			}
		}
	}

	/**
	 * 重要プロパティを入れるJPanelを設定する。
	 */
	private void setImportantPropPanel() {

		// 1行目
		Container cont = new JPanel(new FlowLayout(FlowLayout.CENTER));

		// First row shows the logical name, taken from the parent or from the prop default when
		// the parent has none or it is empty.
		cont.add(ComponentFactory.createLabel(prop.getScripts4Common("logicalName")));

		String str = parent.getProperty("logicalName");
		if (str == null || "".equals(str)) {
			// propertyで提供した。
			str = prop.getDefaultLogicalName();
		}

		logicalName_txtf = new JTextField(str, 20);
		logicalName_txtf.setName("logicalName");
		// Red here matches the colour logicalNameCaret_action uses for a valid name.
		logicalName_txtf.setForeground(Color.red);
		// Every edit (insert, remove or attribute change) re-runs the validity check and
		// colouring.
		logicalName_txtf.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				logicalNameCaret_action(e);
			}

			public void removeUpdate(DocumentEvent e) {
				logicalNameCaret_action(e);
			}

			public void changedUpdate(DocumentEvent e) {
				logicalNameCaret_action(e);
			}
		});
		logicalName_txtf.setFont(ComponentFactory.getFont());
		cont.add(logicalName_txtf);

		importantPropPanel.add(cont);

		// 2行目
		cont = new JPanel(new FlowLayout(FlowLayout.CENTER));

		cont.add(ComponentFactory.createLabel(prop.getScripts4Common("deviceCategory")));

		String category = parent.getProperty("deviceCategory");
		if (category == null) {
			// propertyで提供した。
			category = prop.getDeviceCategoryDefault();
		}

		// The listener is attached after creation, so any event fired while the combo is built and
		// preselected with the category does not reach devCatComboBox_action.
		deviceCategories_comb = (JComboBox) ComponentFactory.createComponent("Common.Important.deviceCategories.JComboBox",
				prop.getDeviceCategories(), prop.getDeviceCategoryIndex(), category);
		deviceCategories_comb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				devCatComboBox_action(e);
			}
		});
		deviceCategories_comb.setFont(ComponentFactory.getFont());
		cont.add(deviceCategories_comb);

		cont.add(Box.createHorizontalStrut(20));

		// A missing physical device falls back to the default device for the chosen category, not
		// for the category combo's later state.
		str = parent.getProperty("PhysicalDevice");
		if (str == null) {
			// propertyで提供した。
			str = prop.getDeviceNamesDefault(category);
		}

		cont.add(ComponentFactory.createLabel(prop.getScripts4Common("deviceName")));

		deviceNames_comb = (JComboBox) ComponentFactory.createComponent("Common." + currentCategory + ".DeviceNames.JComboBox",
				prop.getDeviceNames(category), prop.getDeviceNameIndex(category), str);
		deviceNames_comb.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				devNameComboBox_action(e);
			}
		});

		// Built with the full version list (both arguments null), then narrowed by
		// checkServiceVersion to the selected category and device.
		jposVersions_comb = (JComboBox) ComponentFactory.createComponent("Default.SupportVersion" + ".JComboBox",
				prop.getJposVersions(null, null), prop.getJposVersionsIndex(null, null),
				prop.getJposVersionsDefault());
		// Runs before SIFClass_txtf exists, so any rewritten factory class is written into the
		// parent's property, which is then read back for the SIF field.
		checkServiceVersion();

		// Attached after checkServiceVersion, so its setSelectedIndex during construction does not
		// run jposVersionItem_action.
		jposVersions_comb.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				jposVersionItem_action(e);
			}
		});

		deviceNames_comb.setFont(ComponentFactory.getFont());
		cont.add(deviceNames_comb);

		cont.add(ComponentFactory.createLabel(prop.getScripts4Common("JposVersion")));
		jposVersions_comb.setFont(ComponentFactory.getFont());
		cont.add(jposVersions_comb);

		importantPropPanel.add(cont);

		// 3行目
		cont = new JPanel(new FlowLayout(FlowLayout.CENTER));

		cont.add(ComponentFactory.createLabel(prop.getScripts4Common("serviceInstanceFactoryClass")));

		str = parent.getProperty("serviceInstanceFactoryClass");
		if (str == null || "".equals(str)) {
			// propertyで提供した。
			str = prop.getSIFClass();
		}

		SIFClass_txtf = new JTextField(str, 35);
		SIFClass_txtf.setBackground(Color.white);
		// Read-only; only code changes it, through version changes and device-name changes.
		SIFClass_txtf.setEditable(false);
		SIFClass_txtf.setFont(ComponentFactory.getFont());

		cont.add(SIFClass_txtf);

		importantPropPanel.add(cont);
	}

	/**
	 * カレントプロパティを入れるJPanelを設定する。
	 */
	private void setCurrentPropPanel() {

		// 1行目
		Container cont = new JPanel(new FlowLayout(FlowLayout.CENTER));

		cont.add(ComponentFactory.createLabel(prop.getScripts4Common("PropertyName")));

		propertyName_txtf = new JTextField(20);
		propertyName_txtf.setEditable(false);
		propertyName_txtf.setBackground(Color.white);
		propertyName_txtf.setFont(ComponentFactory.getFont());
		cont.add(propertyName_txtf);

		currentPropPanel.add(cont);

		// 2行目
		cont = new JPanel(new FlowLayout(FlowLayout.CENTER));

		cont.add(ComponentFactory.createLabel(prop.getScripts4Common("PropertyValue")));

		propertyValue_txtf = new JTextField(25);
		propertyValue_txtf.setEditable(false);
		propertyValue_txtf.setBackground(Color.white);
		propertyValue_txtf.setFont(ComponentFactory.getFont());
		cont.add(propertyValue_txtf);

		currentPropPanel.add(cont);

		// 3行目
		cont = new JPanel(new FlowLayout(FlowLayout.CENTER));

		cont.add(ComponentFactory.createLabel(prop.getScripts4Common("PropertyType")));

		// Disabled because it only displays the type set by updateCurrentProperty.
		propertyType_comb = (JComboBox) ComponentFactory.createComponent("Common.CurrentProp.Property_Types.JComboBox",
				prop.getPropertyTypes(), null, null);
		propertyType_comb.setEnabled(false);
		propertyType_comb.setFont(ComponentFactory.getFont());
		cont.add(propertyType_comb);

		currentPropPanel.add(cont);
	}

	/**
	 * その他のプロパティを入れるJPanelを設定する。
	 */
	private void setOtherPropPanel() {

		Container cont = new JPanel(new BorderLayout());

		// A Swing component has one container, so adding the parent's list here moves it into this
		// scroll pane.
		parent.propertyList.setFont(ComponentFactory.getFont());
		cont.add(new JScrollPane(parent.propertyList));

		otherPropPanel.add(cont);
	}

	/**
	 * デバイス共通カテゴリのプロパティを設定する。
	 * 
	 * @param rscb
	 *            ResourceBundle デバイス共通カテゴリファイル。
	 */
	private void setDeviceCommonProperty(ResourceBundle rscb) {

		// The first five values come from the controls and prop; the rest come from the device
		// bundle.
		parent.putProperty(logicalName_txtf.getName(), getLogicalName(), "String");

		// Casts assume the combos hold Item objects with a selection; an empty selection throws.
		parent.putProperty("deviceCategory", ((Item) deviceCategories_comb.getSelectedItem()).toString(), "String");

		parent.putProperty("PhysicalDevice", ((Item) deviceNames_comb.getSelectedItem()).toString(), "String");

		parent.putProperty("serviceInstanceFactoryClass", prop.getSIFClass(), "String");

		parent.putProperty("jposVersion", prop.getJPOSVersion(), "String");

		String str = null;

		// Each bundle value missing or empty is replaced by an "Unknown ..." placeholder, so the
		// parent always receives all five keys.
		str = prop.getProperty(rscb, "serviceClass");
		if (str == null || "".equals(str)) {
			str = "Unknown ServiceClass";
		}
		parent.putProperty("serviceClass", str, "String");

		str = prop.getProperty(rscb, "productName");
		if (str == null || "".equals(str)) {
			str = "Unknown Product Name";
		}
		parent.putProperty("productName", str, "String");

		str = prop.getProperty(rscb, "productURL");
		if (str == null || "".equals(str)) {
			str = "Unknown Product URL";
		}
		parent.putProperty("productURL", str, "String");

		str = prop.getProperty(rscb, "productDescription");
		if (str == null || "".equals(str)) {
			str = "Unknown Product Description";
		}
		parent.putProperty("productDescription", str, "String");

		str = prop.getProperty(rscb, "DeviceDesc");
		if (str == null || "".equals(str)) {
			str = "Unknown Device Description";
		}
		parent.putProperty("DeviceDesc", str, "String");

	}

	/**
	 * 現在設定した論理デバイス名を戻す。
	 * 
	 * @return 論理デバイス名。
	 */
	private String getLogicalName() {

		// Returns empty before the field is created; any result is trimmed, so "  POS1 " is stored
		// as "POS1".
		if (logicalName_txtf == null) {
			return "";
		}

		return logicalName_txtf.getText().trim();
	}

	/**
	 * 論理デバイス名入力の内容が変更された場合、呼ばれる。
	 * 
	 * @param e
	 *            Event obj
	 */
	private void logicalNameCaret_action(javax.swing.event.DocumentEvent e) {
		// A valid name turns red and is stored at once; an invalid one turns blue and the parent
		// keeps its previous value.
		if (isLogicalNameValid()) {
			logicalName_txtf.setForeground(Color.red);
			parent.putProperty(logicalName_txtf.getName(), getLogicalName(), "String");
		} else {
			logicalName_txtf.setForeground(Color.blue);
		}
	}

	/**
	 * デバイスカテゴリに変更が発生する場合、呼ばれる。 アクションはデバイス名のcomboboxの組立てと設定値の収集
	 * 
	 * @param e
	 *            Event obj
	 */
	private void devCatComboBox_action(java.awt.event.ItemEvent e) {

		// Remembers the category being left, which isLastName compares against.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			lastCategory = ((Item) e.getItem()).toString();
		}

		if (e.getStateChange() == ItemEvent.SELECTED) {
			// 1. 選択されたカテゴリを収集する。
			String category = ((Item) e.getItem()).toString();

			// 2. propertyに設定する。
			parent.putProperty("deviceCategory", ComponentFactory.takenOut2Component(deviceCategories_comb), "String");

			// 3. 選択したデバイスカテゴリによって、デバイス名配列を組立てする。
			if (deviceNames_comb == null)
				return;
			// Refilling the list and selecting index 0 fires the device-name listener, which
			// reloads the parent's properties for the new category's first device.
			deviceNames_comb.removeAllItems();
			ComponentFactory.setItem(deviceNames_comb, prop.getDeviceNames(category),
					prop.getDeviceNameIndex(category));
			deviceNames_comb.setSelectedIndex(0);
		}
	}

	/**
	 * デバイス名に変更が発生する場合、呼ばれる。 アクションは新デバイス名に関係ファイルの読込み、プロパティを設定
	 * 
	 * @param e
	 *            Event obj
	 */
	private void devNameComboBox_action(java.awt.event.ItemEvent e) {

		// Remembers the device being left, for isLastName.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			lastDeviceName = ((Item) e.getItem()).toString();
		}

		if (e.getStateChange() == ItemEvent.SELECTED) {
			// 1. 選択されたカテゴリを収集する。
			String category = ((Item) deviceCategories_comb.getSelectedItem()).toString();
			String deviceName = ((Item) e.getItem()).toString();

			// 2. ResourceBundleを設定する。
			ResourceBundle rscb = prop.getDeviceResource(category, deviceName);

			// 3. propertyに設定する。
			parent.removeAllProperty();
			// Writes the prop SIF class to the parent and field; checkServiceVersion then adapts
			// its package to the configured version.
			setDeviceCommonProperty(rscb);
			if (SIFClass_txtf != null) {
				SIFClass_txtf.setText(prop.getSIFClass());
			}

			// Must follow the SIF update, because checkServiceVersion reads the field to find the
			// current package version.
			checkServiceVersion();

			// 4. 関係のボタンpanelを再設定する。
			parent.updateDeviceName(category, deviceName);
		}
	}

	/**
	 * JavaPOSバージョンに変更が発生する場合、呼ばれる。 SIFクラスとusb/enetデバイス名配列を更新する。
	 * 
	 * @param e
	 *            Event obj
	 */
	private void jposVersionItem_action(java.awt.event.ItemEvent e) {

		// Switching versions fires a deselect then a select; only the select is handled.
		if (e.getStateChange() == ItemEvent.DESELECTED) {

			return;
		}

		// Skips events caused by checkServiceVersion refilling the combo.
		if (resetJposService) {

			return;
		}

		// Moves the factory class into the package of the chosen version; any exception leaves the
		// text as it was.
		if (SIFClass_txtf != null && !SIFClass_txtf.getText().equals("")) {

			try {

				String strVersion = ((Item) jposVersions_comb.getSelectedItem()).toString();

				if (!strVersion.equals("")) {

					String version = prop.getJposVersion(strVersion);
					String strClass = SIFClass_txtf.getText();
					strClass = changePackage(strClass, version);

					SIFClass_txtf.setText(strClass);
				}

			} catch (Exception exp) {
			}

		}

		// Guards the cast below, which would fail on an empty combo.
		if (jposVersions_comb == null || jposVersions_comb.getItemCount() <= 0) {
			return;
		}

		// usb配列とenet配列に値を設定する。
		String strVersion = ((Item) jposVersions_comb.getSelectedItem()).toString();
		String version = prop.getJposVersion(strVersion);
		// Rebuilds both shared arrays for the chosen version, then lets the parent refresh its
		// device-specific panels.
		String strTemp = prop.getProperty4base("Default.USBConnection." + prop.getSupportType() + version);
		

		StringTokenizer st = new StringTokenizer(strTemp, ",");
		usbDeviceName = new String[st.countTokens()];
		int j = 0;
		while (st.hasMoreTokens()) {

			usbDeviceName[j++] = st.nextToken().trim();

		}

		strTemp = prop.getProperty4base("Default.ENETConnection." + prop.getSupportType() + version);
		

		st = new StringTokenizer(strTemp, ",");
		enetDeviceName = new String[st.countTokens()];
		j = 0;
		while (st.hasMoreTokens()) {

			enetDeviceName[j++] = st.nextToken().trim();
		}

		String category = ((Item) deviceCategories_comb.getSelectedItem()).toString();
		String strName = ((Item) deviceNames_comb.getSelectedItem()).toString();

		if (category != null && strName != null)
			parent.updateDeviceName(category, strName);

	}

	/**
	 * 論理デバイス名の内容は重複であるかチェックする。
	 * 
	 * @return true:有効、false:エラー。
	 */
	public boolean isLogicalNameValid() {

		// Invalid when the field is missing, the trimmed text is empty, or it exactly and
		// case-sensitively matches any name in prop.getLogicalNames().
		if (logicalName_txtf == null) {
			return false;
		}

		String logicalName = getLogicalName();
		if ("".equals(logicalName)) {
			return false;
		}

		Enumeration logNames = prop.getLogicalNames().elements();
		while (logNames.hasMoreElements()) {
			String str = (String) logNames.nextElement();
			if (logicalName.equals(str)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * カレントプロパティ部分に指定のデータを更新する。
	 * 
	 * @param str
	 *            プロパティ指定（name;value;type）。
	 */
	public void updateCurrentProperty(String str) {

		if (str == null) {
			return;
		}

		// Expects "name;value;type". Empty tokens are skipped, so "rate;;int" yields name "rate",
		// value "int" and no type; input with fewer than two tokens is ignored.
		StringTokenizer st = new StringTokenizer(str, ";");

		if (st.countTokens() < 2) {
			return;
		}

		propertyName_txtf.setText(st.nextToken());
		propertyValue_txtf.setText(st.nextToken());
		if (st.hasMoreTokens()) {
			propertyType_comb.setSelectedItem(st.nextToken());
		}

	}

	/**
	 * 指定のカテゴリとデバイス名はこのPanelの最後の選択と同じか？
	 * 
	 * @param category
	 *            指定のデバイスカテゴリ
	 * @param name
	 *            指定のデバイス名
	 * @return true:同じである、false:変わったの意味である。
	 */
	public boolean isLastName(String category, String name) {
		// Compares with the values recorded on the last deselect events; a null argument makes
		// equals return false.
		if (lastCategory.equals(category) && lastDeviceName.equals(name)) {
			return true;
		}
		return false;
	}

	/**
	 * 現在のカテゴリを戻す。
	 * 
	 * @return デバイスカテゴリ。
	 */
	public String getCurrentDeviceCategory() {
		return ((Item) deviceCategories_comb.getSelectedItem()).toString();
	}

	/**
	 * 現在のデバイス名を戻す。
	 * 
	 * @return デバイス名。
	 */
	public String getCurrentDeviceName() {
		return ((Item) deviceNames_comb.getSelectedItem()).toString();
	}

	/**
	 * 各重要プロパティを点検する。実装画面で立ち上げの時に呼ばれる。
	 * 
	 * @return true:Invalid、false:OK。
	 */
	public boolean checkProperties() {
		// The return is inverted against isLogicalNameValid: true means the logical name is
		// invalid.
		if (isLogicalNameValid()) {
			return false;

		}
		return true;
	}

	/**
	 * エラーのメッセージを発出する。
	 */
	public void showErrorDialog() {
		JOptionPane.showMessageDialog(parent,
				"Logical Name is unjust value ", "property error", JOptionPane.ERROR_MESSAGE);
		return;
	}

	public String getServiceVersion() {

		// Throws if the version combo has no selection.
		return ((Item) jposVersions_comb.getSelectedItem()).toString();

	}

	/**
	 * SIFクラスのパッケージ名を指定のサービスバージョンのものに変える。
	 * 
	 * @param strSIFClass
	 *            SIFクラス名
	 * @param strServiceVer
	 *            サービスバージョン
	 * @return 変更後のSIFクラス名
	 */
	public String changePackage(String strSIFClass, String strServiceVer) {

		// Names outside that prefix are returned unchanged.
		if (strSIFClass.startsWith("jp.co.calvanor.jpos") == false) {
			return strSIFClass;
		}

		// From index 15 ("jpos" starts there) the next dot ends the version segment.
		// "jp.co.calvanor.jpos17.x.F" with "19" finds the dot at 21 and returns
		// "jp.co.calvanor.jpos19.x.F".
		int nIndex = strSIFClass.indexOf(".", 15);

		if (nIndex == -1) {
			return strSIFClass;
		}

		String strEndName = strSIFClass.substring(nIndex);

		return "jp.co.calvanor.jpos" + strServiceVer + strEndName;
	}

	/**
	 * 選択中のデバイスに対応するJavaPOSバージョンの一覧を組立て、選択値とusb/enetデバイス名配列を設定する。
	 */
	public void checkServiceVersion() {

		String category = null;
		String name = null;

		// A combo with no items leaves its value null; a null category skips the rebuild and
		// leaves the version combo empty.
		if (deviceCategories_comb != null && deviceCategories_comb.getItemCount() > 0) {
			category = ((Item) deviceCategories_comb.getSelectedItem()).toString();
		}

		if (deviceNames_comb != null && deviceNames_comb.getItemCount() > 0) {
			name = ((Item) deviceNames_comb.getSelectedItem()).toString();
		}

		if (jposVersions_comb == null) {
			resetJposService = false;
			return;
		}

		// Set before removeAllItems, whose events would otherwise run the version listener
		// mid-rebuild.
		resetJposService = true;

		jposVersions_comb.removeAllItems();

		if (category != null) {
			ComponentFactory.setItem(jposVersions_comb, prop.getJposVersions(category, name),
					prop.getJposVersionsIndex(category, name));

			int nIndex = -1;

			String strServiceVer = "";

			String sIFClass = "";

			// Prefers the shown SIF text; during construction the field is absent and the parent's
			// property is used.
			if (SIFClass_txtf != null && !SIFClass_txtf.getText().equals("")) {
				sIFClass = SIFClass_txtf.getText();

			} else {
				sIFClass = parent.getProperty("serviceInstanceFactoryClass");
			}


			// The package version of the current factory class, kept as the fallback when no item
			// matches the configured version.
			String version = sIFClass.substring(19, sIFClass.indexOf(".", 19));

			// The configured ServiceVersion wins; without one, the prop default version is used.
			String config = (String) parent.jposEntry.getPropertyValue("ServiceVersion");

			if (config == null) {

				config = parent.getEJEEProp().getJposVersionsDefault();
			}


			// First pass: an item equal to the configured version is chosen, and its package
			// version is applied to the factory class, into the field if it exists or else into
			// the parent's property.
			for (int i = 0; i < jposVersions_comb.getItemCount(); i++) {

				String strTempVer = ((Item) jposVersions_comb.getItemAt(i)).toString();

				if (config.equals(strTempVer)) {

					strServiceVer = strTempVer;

					strTempVer = prop.getJposVersion(strTempVer);
					version = strTempVer;

					sIFClass = changePackage(sIFClass, strTempVer);

					nIndex = i;

					if (SIFClass_txtf == null) {
						parent.putProperty("serviceInstanceFactoryClass", sIFClass, "String");
					} else {
						SIFClass_txtf.setText(sIFClass);
					}

					break;

				}

			}

			// Second pass: with no configured match, choose the item whose package version equals
			// the factory class's current one; if none matches, nIndex stays -1.
			if (nIndex == -1) {

				for (int j = 0; j < jposVersions_comb.getItemCount(); j++) {
					String strTempVer = ((Item) jposVersions_comb.getItemAt(j)).toString();

					String tmp = prop.getJposVersion(strTempVer);

					if (version.equals(tmp)) {

						strServiceVer = strTempVer;
						nIndex = j;
						break;

					}
				}

			}

			// Arrays are rebuilt from the matched version, or from the factory class's own version
			// when the first pass found nothing.
			String strTemp = prop.getProperty4base("Default.USBConnection." + prop.getSupportType() + version);

			StringTokenizer st = new StringTokenizer(strTemp, ",");
			usbDeviceName = new String[st.countTokens()];

			int i = 0;
			while (st.hasMoreTokens()) {

				String strDevice = st.nextToken();

				usbDeviceName[i++] = strDevice.trim();

			}


			strTemp = prop.getProperty4base("Default.ENETConnection." + prop.getSupportType() + version);

			StringTokenizer st2 = new StringTokenizer(strTemp, ",");
			enetDeviceName = new String[st2.countTokens()];

			i = 0;
			while (st2.hasMoreTokens()) {
				String strDevice = st2.nextToken();
				enetDeviceName[i++] = strDevice.trim();
			}

			// Cleared before selecting so this final selection does reach jposVersionItem_action;
			// nIndex -1 only clears the selection.
			resetJposService = false;
			jposVersions_comb.setSelectedIndex(nIndex);

		}

		// Also clears the flag when category was null and nothing was refilled.
		resetJposService = false;

	}

	/**
	 * このPanelの構造子。
	 * 
	 * @param parent
	 *            自分の父である。parentはEpsonDeviceConfigDetailCustomizerである。
	 * @param prop
	 *            プロパティファイルのデータ。
	 * @param myIndex
	 *            自分のカード番号。
	 */
	public PanelCommon(EpsonDeviceConfigDetailCustomizer parent, EJEEProp prop, int myIndex) {
		this.parent = parent;
		this.prop = prop;
		this.myIndex = myIndex;

		// Builds the UI at once, so parent and prop must be ready before the panel is constructed.
		init();
	}
}
