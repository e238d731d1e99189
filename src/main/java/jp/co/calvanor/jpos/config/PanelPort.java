/*
 * Builds the Port settings tab of a device configuration dialog from property data held by
 * EJEEProp and a per-device ResourceBundle. updatePropertyCategories reads a comma-separated
 * category list for the current device category and name, creates one titled sub-panel per
 * category, fills it with ComponentFactory components, and records them in the components vector
 * and the panels table. setProperties copies each enabled component's value into the parent
 * customizer, removes the property for each disabled one, then writes bundle defaults for
 * properties that have no component. Listeners enable or disable other components by rule, and the
 * PortType combo box rewrites PortName and the socket-port properties when its selection changes.
 * The static PanelCommon.usbDevice and enetDevice flags decide which port types are offered, and
 * bundle is loaded only by updatePropertyCategories, so the other methods need that call first.
 */
package jp.co.calvanor.jpos.config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * パネルクラス（Port）
 */
public class PanelPort extends JPanel {
	/*--------------------------------------------------------------------------------
	 * クラス変数の宣言
	 *--------------------------------------------------------------------------------
	 */

	/** 親クラスの宣言 */
	private EpsonDeviceConfigDetailCustomizer parent;

	/** プロパティクラスの宣言 */
	private EJEEProp prop;

	/** リソースバンドル */
	private ResourceBundle bundle;

	/** タブ番号 */
	private int myIndex = 0;

	/** 本パネルが持つJPanelのHashtable */
	private Hashtable panels = new Hashtable();
	/** 本パネルが持つJComponentのVector */
	private Vector components = new Vector();

	/** プロパティのキーのカテゴリ指定部分 */
	public static final String CATEGORIES_KEY = "PanelPort.Property.Category";
	/** プロパティ区切り */
	public static final String CATEGORY_TOKEN = ",";

	/** 選択中のデバイスカテゴリ */
	private String currentDeviceCategory = "";
	/** 選択中のデバイス名 */
	private String currentDeviceName = "";

	/** ポートタイプコントロール */
	private JComboBox portTypeComboBox = null;

	/** ポートタイプコントロール選択禁止 */
	private boolean disablePortType = false;

	/*--------------------------------------------------------------------------------
	 * コンストラクタ
	 *--------------------------------------------------------------------------------
	 */

	/**
	 * コンストラクタ
	 * @param parent 親のEpsonDeviceConfigDetailCustomizerインスタンス
	 */
	public PanelPort(
		EpsonDeviceConfigDetailCustomizer parent,
		EJEEProp prop,
		String category,
		String device,
		int index
	) {
		// The constructor only stores its arguments; the tab stays empty until
		// updatePropertyCategories builds it.
		this.parent = parent;
		this.prop = prop;
		currentDeviceCategory = category;
		currentDeviceName = device;
		myIndex = index;
	}

	/*--------------------------------------------------------------------------------
	 * ポート設定用パネルのコンポーネントを設定
	 *--------------------------------------------------------------------------------
	 */
	private void setComponents(
		String deviceCategory,
		String device,
		String category,
		JPanel panel
	) {
		// プロパティkey名の配列を取得する
		String[] properties =
			prop.getProperty2Array(
				prop.baseProperty,
				deviceCategory
					+ "."
					+ device
					+ "."
					+ "Port."
					+ category
					+ ".Properties");
		// With no property list the panel gets no layout and no children, and the caller decides
		// through panel.isEnabled whether it is kept.
		if (properties == null || properties.length < 1) {
			return;
		}

		// レイアウトマネージャ設定
		GridLayout gl;
		// With a nonzero row count, GridLayout derives the column count from the number of
		// children, so 7 entries in 5 rows give ceil(7/5) = 2 columns.
		if (category.equals("Common")) {
			gl = new GridLayout(5, 1);
		} else {
			gl = new GridLayout(5, 2);
		}
		panel.setLayout(gl);

		// コンポーネントを配置する
		for (int i = 0; i < properties.length; i++) {

			// プロパティから必要な情報を取得する
			String value = prop.getValue4Property(bundle, properties[i]);
			String index = prop.getIndex4Property(bundle, properties[i]);
			String[] enable = prop.getEnable4Property(bundle, properties[i]);
			boolean switchSerial = false;
			// For PortType, the value and index lists are filtered as pairs so they stay aligned;
			// with usbDevice false, "Serial,USB,Ether" / "0,1,2" becomes "Serial,Ether" / "0,2".
			if (properties[i].equals("PortType")) {
				if (PanelCommon.usbDevice == false) {
					String dispType = "";
					String dispType2 = "";
					// 選択中項目判定
					if (portTypeComboBox != null) {
						if (portTypeComboBox.getItemCount() > 0) {
							if (((Item) portTypeComboBox.getSelectedItem())
								.toString()
								.equals("USB")) {
								switchSerial = true;
							}
						}
					}
					// コンポーネント項目作成
					StringTokenizer vt = new StringTokenizer(value, ",");
					// The index list must have at least as many tokens as the value list, or
					// it.nextToken throws NoSuchElementException.
					StringTokenizer it = new StringTokenizer(index, ",");
					String[] vst = new String[vt.countTokens()];
					String[] ist = new String[it.countTokens()];
					int vstCnt = 0;
					while (vt.hasMoreTokens()) {
						String tVal = vt.nextToken().trim();
						String tIndex = it.nextToken().trim();
						if (tVal.equals("USB") == false) {
							vst[vstCnt] = tVal;
							ist[vstCnt++] = tIndex;
						}
					}
					for (int vCnt = 0; vCnt < vstCnt; vCnt++) {
						dispType += vst[vCnt];
						dispType2 += ist[vCnt];
						if (vCnt < vstCnt - 1) {
							dispType += ",";
							dispType2 += ",";
						}
					}
					value = dispType;
					index = dispType2;
				} else if (PanelCommon.enetDevice == false) {
					String dispType = "";
					String dispType2 = "";
					if (portTypeComboBox != null) {
						if (portTypeComboBox.getItemCount() > 0) {
							if (((Item) portTypeComboBox.getSelectedItem())
								.toString()
								.equals("Ether")) {
								switchSerial = true;
							}
							if (((Item) portTypeComboBox.getSelectedItem())
								.toString()
								.equals("Wireless")) {
								switchSerial = true;
							}
						}
					}
					// コンポーネント項目作成
					StringTokenizer vt = new StringTokenizer(value, ",");
					StringTokenizer it = new StringTokenizer(index, ",");
					String[] vst = new String[vt.countTokens()];
					String[] ist = new String[it.countTokens()];
					int vstCnt = 0;
					while (vt.hasMoreTokens()) {
						String tVal = vt.nextToken().trim();
						String tIndex = it.nextToken().trim();
						if (tVal.equals("Ether") == false
							&& tVal.equals("Wireless") == false) {
							vst[vstCnt] = tVal;
							ist[vstCnt++] = tIndex;
						}
					}
					for (int vCnt = 0; vCnt < vstCnt; vCnt++) {
						dispType += vst[vCnt];
						dispType2 += ist[vCnt];
						if (vCnt < vstCnt - 1) {
							dispType += ",";
							dispType2 += ",";
						}
					}
					value = dispType;
					index = dispType2;
				}
			}

			// デバイス設定の値を取得する
			String dProperty =
				parent.getProperty(
					deviceCategory,
					device,
					properties[i]);
			// A missing device value falls back to the OS-specific port name for PortName and to
			// the bundle default for every other property.
			if (dProperty == null) {
				if ("PortName".equals(properties[i])) {
					dProperty = EJEEProp.getEveryOS_Setting();
				} else {
					dProperty = prop.getDefault4Property(bundle, properties[i]);
				}
			}
			// プロパティで取得した情報からコンポーネントを生成する
			if (value != null) {

				// The component's name is what later code uses as its property key and as its
				// lookup name in getCom4Name and getAdditionPanel.
				JComponent component =
					ComponentFactory.createComponent(
						prop.getComponentKey4Property(bundle, properties[i]),
						value,
						index,
						dProperty);

				// コンポーネントを配置する
				if (component != null) {
					// Each entry sits in its own centered row panel, which getAdditionPanel later
					// returns so the label and component can be hidden together; a check box
					// carries its caption as its own text instead of a separate label.
					Container panelAll = new JPanel(new FlowLayout(FlowLayout.CENTER));
					if (component instanceof JCheckBox) {
						((JCheckBox) component).setText(prop.getScripts4Port(component.getName()));
					} else {
						panelAll.add(
							ComponentFactory.createLabel(
								prop.getScripts4Port(component.getName())));
					}
					panelAll.add(component);
					panel.add(panelAll);
					// コンポーネントを保持しておく
					components.addElement(component);

					// PortType設定関数割当て
					if ("PortType".equals(component.getName())) {
						// Any combo box named PortType gets the type-change listener, but it is
						// stored as portTypeComboBox only when the property key is also PortType.
						if (component instanceof JComboBox) {
							setPortTypeUtil(component);
							if (properties[i].equals("PortType")) {
								portTypeComboBox = (JComboBox) component;
							}
						}
					}

					// 活性/非活性Listenerをセットする
					setEnableComProperty(component, enable);
				}	// if (component != null)
			}	// if (value != null)
			// If the stored selection was a type that was just filtered out, the Serial settings
			// are applied to PortName and the socket-port properties, but the combo box selection
			// itself is not changed.
			if (switchSerial == true) {
				changePortType("Serial", ItemEvent.SELECTED);
			}
		}
	}	// private void setComponents

	/*--------------------------------------------------------------------------------
	 * ポートタイプ構築
	 *--------------------------------------------------------------------------------
	 */
	public void updatePortType() {
		// Reconciles the existing combo box items with the current device flags without rebuilding
		// the panel.
		if (portTypeComboBox == null) {
			return;
		}
		String value = prop.getValue4Property(bundle, "PortType");
		if (value == null) {
			return;
		}
		// While true, setEnable4ActionListener ignores action events from this combo box, so
		// selection changes caused by removeItemAt/addItem do not run the enable rules; the
		// ItemListener from setPortTypeUtil is not blocked and still calls changePortType.
		disablePortType = true;
		String index = prop.getIndex4Property(bundle, "PortType");
		String[] enable = prop.getEnable4Property(bundle, "PortType");
		StringTokenizer vt = new StringTokenizer(value, ",");
		StringTokenizer it = new StringTokenizer(index, ",");
		String[] vst = new String[vt.countTokens()];
		String[] ist = new String[it.countTokens()];
		int vstCnt = 0;
		// USB is removed if present when usbDevice is false, and added once if missing otherwise;
		// Ether and Wireless are handled as one group.
		checkLabel: while (vt.hasMoreTokens()) {
			String tVal = vt.nextToken().trim();
			String tIndex = it.nextToken().trim();
			if (tVal.equals("USB")) {
				if (PanelCommon.usbDevice == false) {
					for (int cnt = 0; cnt < portTypeComboBox.getItemCount(); cnt++) {
						if (((Item) portTypeComboBox.getItemAt(cnt))
							.toString()
							.equals("USB")) {
							portTypeComboBox.removeItemAt(cnt);
							break;
						}
					}
				} else {
					boolean findFlag = false;
					for (int cnt = 0; cnt < portTypeComboBox.getItemCount(); cnt++) {
						if (((Item) portTypeComboBox.getItemAt(cnt))
							.toString()
							.equals("USB")) {
							findFlag = true;
							break;
						}
					}
					if (findFlag == false) {
						Item item = new Item(tVal, tIndex);
						portTypeComboBox.addItem(item);
					}
				}
			} else if (tVal.equals("Ether") || tVal.equals("Wireless")) {
				if (PanelCommon.enetDevice == false) {
					for (int cnt = 0; cnt < portTypeComboBox.getItemCount(); cnt++) {
						Item item =
							(Item) portTypeComboBox.getItemAt(cnt);
						if (item.toString().equals("Ether")
							|| item.toString().equals("Wireless")) {
							portTypeComboBox.removeItemAt(cnt);
							// After one removal the loop moves to the next declared token, so
							// "Ether,Wireless" in the list removes up to two matching items, one
							// per token.
							continue checkLabel;
						}
					}
				} else {
					boolean findFlag = false;
					for (int cnt = 0; cnt < portTypeComboBox.getItemCount(); cnt++) {
						Item item =
							(Item) portTypeComboBox.getItemAt(cnt);
						if (item.toString().equals("Ether")
							|| item.toString().equals("Wireless")) {
							findFlag = true;
							break;
						}
					}
					if (findFlag == false) {
						// The first Ether or Wireless token adds its item; the next such token
						// then finds it and adds nothing, so "Serial,Ether,Wireless" on a combo
						// box without either adds only Ether.
						Item item = new Item(tVal, tIndex);
						portTypeComboBox.addItem(item);
					}
				}
			}
		}
		disablePortType = false;
	}

	/*--------------------------------------------------------------------------------
	 * ポートタイプ取得
	 *--------------------------------------------------------------------------------
	 */
	public String getPortType() {
		if (portTypeComboBox == null) {
			return null;
		}
		// Assumes a selected item; on an empty combo box getSelectedItem returns null and the
		// toString call fails.
		return ((Item) portTypeComboBox.getSelectedItem()).toString();
	}

	/*--------------------------------------------------------------------------------
	 * ポート設定用パネルのコンポーネントを設定:クラシックシリアル用
	 *--------------------------------------------------------------------------------
	 */
	private void setSerialComponent(
		String deviceCategory,
		String device,
		String category,
		JPanel panel
	) {
		// プロパティkey名の配列を取得する
		String[] properties =
			prop.getProperty2Array(
				prop.baseProperty,
				deviceCategory
					+ "."
					+ device
					+ "."
					+ "Port."
					+ category
					+ ".Properties");
		// Classic serial layout: the same property lookup as setComponents, but entries are paired
		// two per row.
		if (properties == null || properties.length < 1) {
			return;
		}

		// コンポーネントを配置する
		int cnt = 0;
		Container opePanel = null;
		for (int i = 0; i < properties.length; i++) {
			// プロパティから必要な情報を取得する
			String value = prop.getValue4Property(bundle, properties[i]);
			String index = prop.getIndex4Property(bundle, properties[i]);
			String[] enable = prop.getEnable4Property(bundle, properties[i]);

			// デバイス設定の値を取得する
			String dProperty =
				parent.getProperty(
					deviceCategory,
					device,
					properties[i]);
			// Unlike setComponents, PortName gets no OS-specific fallback here.
			if (dProperty == null) {
				dProperty = prop.getDefault4Property(bundle, properties[i]);
			}

			// プロパティで取得した情報からコンポーネントを生成する
			if (value != null) {
				JComponent component =
					ComponentFactory.createComponent(
						prop.getComponentKey4Property(bundle, properties[i]),
						value,
						index,
						dProperty);

				// コンポーネントを配置する
				if (component != null) {
					// 2項目ごとに行パネルを作り直す
					if (cnt == 0 || cnt > 1) {
						// cnt runs 0, 1, then resets: for entries A, B, C, A starts a row, B joins
						// it after a 40 px strut, and C starts a new row.
						opePanel = new JPanel();
						cnt = 0;
					}
					if (cnt == 1) {
						opePanel.add(Box.createHorizontalStrut(40));
					}
					if (component instanceof JCheckBox) {
						((JCheckBox) component).setText(prop.getScripts4Port(component.getName()));
					} else {
						opePanel.add(
							ComponentFactory.createLabel(
								prop.getScripts4Port(component.getName())));
					}
					opePanel.add(component);

					// The row is added once per entry; adding a child that already belongs to this
					// parent only moves it to the end, so each row appears once.
					panel.add(opePanel);
					cnt++;
					// コンポーネントを保持しておく
					components.addElement(component);

					// 活性/非活性Listenerをセットする
					setEnableComProperty(component, enable);
				}	// if (component != null)
			}	// if (value != null)
		}
		// A 20 px vertical gap is added after all rows, even when no entry was created.
		panel.add(Box.createVerticalStrut(20));
	}	// private void setSerialComponent

	/*--------------------------------------------------------------------------------
	 * 取得したプロパティから活性/非活性Listenerをコンポーネントへセットする
	 *--------------------------------------------------------------------------------
	 */
	private void setEnableComProperty(
		JComponent component,
		String[] enable
	) {
		// コンポーネントまたは活性/非活性情報が取得できなければ処理を行わない
		if (component == null || enable == null || enable.length <= 0) {
			// Only text fields, check boxes and combo boxes get enable listeners; any other
			// component type is left alone.
			return;
		}
		// Listener登録
		if (component instanceof JTextField) {
			setEnable4JTextField((JTextField) component, enable);
		} else if (component instanceof JCheckBox) {
			setEnable4JCheckBox((JCheckBox) component, enable);
		} else if (component instanceof JComboBox) {
			setEnable4JComboBox((JComboBox) component, enable);
		} else {
			return;
		}
	}

	/*--------------------------------------------------------------------------------
	 * JTextField用活性/非活性Listenerをセットする
	 *--------------------------------------------------------------------------------
	 */
	private void setEnable4JTextField(
		JTextField textField,
		final String[] enable
	) {
		// ActionListenerのセット
		textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEnable4ActionListener(e, enable);
			}
		});
	}

	/*--------------------------------------------------------------------------------
	 * JCheckBox用活性/非活性Listenerをセットする
	 *--------------------------------------------------------------------------------
	 */
	private void setEnable4JCheckBox(
		JCheckBox checkBox,
		final String[] enable
	) {
		// ActionListenerのセット
		checkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEnable4ActionListener(e, enable);
			}
		});
	}

	/*--------------------------------------------------------------------------------
	 * JComboBox用活性/非活性Listenerをセットする
	 *--------------------------------------------------------------------------------
	 */
	private void setEnable4JComboBox(
		JComboBox comboBox,
		final String[] enable
	) {
		// ActionListenerのセット
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEnable4ActionListener(e, enable);
			}
		});
	}

	/*--------------------------------------------------------------------------------
	 * 活性/非活性用ActionListener本体
	 *--------------------------------------------------------------------------------
	 */
	private void setEnable4ActionListener(
		ActionEvent e,
		String[] enable
	) {
		// 必要データが取得できなければ抜ける
		if (e == null || enable == null) {
			return;
		}

		// Eventが発生したコンポーネントから該当するキーの取り出し
		Hashtable enableHash = ComponentFactory.takenOutEnableProp(enable);
		// enableHashがnullなら抜ける
		if (enableHash == null) {
			return;
		}

		// Eventを発生したコンポーネントを取得する
		JComponent com4Event = (JComponent) e.getSource();
		// Events from the PortType combo box are dropped while updatePortType is editing its
		// items.
		if (com4Event == portTypeComboBox && disablePortType == true) {
			return;
		}
		// 発生したコンポーネントからgetNameで名前を取得する
		String compName = ComponentFactory.takenOut2Component(com4Event);
		if (compName == null) {
			return;
		}

		// enableHashの値から該当するkeyに属する活性/非活性コンポーネントを処理する ---Start
		// activeの設定
		for (Enumeration keys = enableHash.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			// keyがcompNameの値と同値であった場合は何もしない
			if (compName.equals(key) != true) {
				String[] active = (String[]) enableHash.get(key);
				// activeをtrueにする
				for (int i2 = 0; active != null && i2 < active.length; i2++) {
					// Each listed name must match a component on this tab; getCom4Name returns
					// null otherwise, and setEnabled would then throw NullPointerException.
					JComponent activeCom = getCom4Name(active[i2]);
					activeCom.setEnabled(true);
					JComponent sComPanel = getAdditionPanel(activeCom.getName());
					if (sComPanel != null) sComPanel.setVisible(true);
				}
			}
		}	// for (Enumeration keys = enableHash.keys(); keys.hasMoreElements();)
		// inactiveの設定
		for (Enumeration keys = enableHash.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			// keyがcompNameの値と同値であった場合は処理し、そうでない場合は何もしない
			if ((compName.equals(key) == true)) {
				String[] inactive = (String[]) enableHash.get(key);
				// inactiveをfalseにする
				for (int i2 = 0; inactive != null && i2 < inactive.length; i2++) {
					JComponent inactiveCom = getCom4Name(inactive[i2]);
					inactiveCom.setEnabled(false);
					JComponent sComPanel = getAdditionPanel(inactiveCom.getName());
					if (sComPanel != null) sComPanel.setVisible(false);
				}
			}
		}	// for (Enumeration keys = enableHash.keys(); keys.hasMoreElements();)
	}	// private void setEnable4ActionListener

	/*--------------------------------------------------------------------------------
	 * componentsから渡されたnameに一致するコンポーネントを取得する
	 *--------------------------------------------------------------------------------
	 */
	private JComponent getCom4Name(String name) {
		// Linear search that returns the first component with this name; null or empty names give
		// null.
		if (name == null || "".equals(name)) {
			return null;
		}
		for (Enumeration elements = components.elements(); elements.hasMoreElements();) {
			JComponent com = (JComponent) elements.nextElement();
			if (name.equals(com.getName())) {
				return com;
			}
		}
		return null;
	}

	/*--------------------------------------------------------------------------------
	 * 初期値のプロパティを構築
	 *--------------------------------------------------------------------------------
	 */
	private void setDefaultProperty() {

		// Writes bundle defaults to the parent for declared properties that have no component on
		// this tab, using each property's declared type.
		String categoryList =
			prop.getProperty4base(
				currentDeviceCategory + "."
					+ currentDeviceName + "."
					+ CATEGORIES_KEY);

		if (categoryList == null) {
			return;
		}
		StringTokenizer st = new StringTokenizer(categoryList, CATEGORY_TOKEN);
		if (st.countTokens() > 0) {
			while (st.hasMoreTokens()) {
				String category = st.nextToken();
				String[] propertyNames =
					prop.getProperty2Array(
						prop.baseProperty,
						currentDeviceCategory
							+ "."
							+ currentDeviceName
							+ "."
							+ "Port."
							+ category
							+ ".Properties");

				// プロパティから複数のプロパティ名を取得できなかったら処理を抜ける
				if (propertyNames == null) {
					// A category without a property list ends the whole method, so the categories
					// after it are not processed.
					return;
				}
				for (int i = 0; i < propertyNames.length; i++) {
					boolean floop = true;
					for (Enumeration elements = components.elements();
						elements.hasMoreElements();
						) {
						JComponent comp = (JComponent) elements.nextElement();
						// Disabled components still count as present, so a property that
						// setProperties just removed is not re-added here.
						if (comp.getName().equals(propertyNames[i])) {
							floop = false;
						}
					}
					if (floop == true) {
						String value = prop.getDefault4Property(bundle, propertyNames[i]);
						String type =
							prop.getPropertyType(
								currentDeviceCategory,
								currentDeviceName,
								propertyNames[i]);
						// Properties without a default are left unset.
						if (value != null) {
							parent.putProperty(
								propertyNames[i],
								value,
								type);
						}
					}
				}
			}
		}
	}

	/*--------------------------------------------------------------------------------
	 * Panel取得補完メソッド
	 *--------------------------------------------------------------------------------
	 */
	private JPanel getAdditionPanel(String name) {
		if (name == null) return null;
		// パネルの取得
		// そのパネルの持つコンポーネントを取得
		for (Enumeration elements = panels.elements(); elements.hasMoreElements();) {
			JComponent pan = (JComponent) elements.nextElement();
			Component[] coms = pan.getComponents();
			for (int i = 0; i < coms.length; ++i) {
				if (coms[i] instanceof JPanel) {
					Component[] com2 = ((JComponent) coms[i]).getComponents();
					for (int cnt = 0; cnt < com2.length; ++cnt) {
						if (name.equals(com2[cnt].getName())) {
							return (JPanel) coms[i];
						}
					}
				}
			}
		}
		return null;
	}

	/*--------------------------------------------------------------------------------
	 * PortName設定時にタイトルをコントロールするための関数設定用
	 *--------------------------------------------------------------------------------
	 */
	private void setPortTypeUtil(JComponent component) {
		((JComboBox) component).addItemListener(new ItemListener() {
			// The ItemListener fires DESELECTED for the old item and SELECTED for the new one;
			// changePortType acts only on SELECTED.
			public void itemStateChanged(ItemEvent e) {
				changePortType(((Item) e.getItem()).toString(), e.getStateChange());
			}
		});
	}

	/*--------------------------------------------------------------------------------
	 * PortType変更に伴う変化
	 *--------------------------------------------------------------------------------
	 */
	private void changePortType(String Name, int State) {
		String everyOS_Setting = null;
		// Each branch acts only if a PortName text field exists; the socket-port properties are
		// written or removed inside that check.
		if (State == ItemEvent.SELECTED) {
			// For network types, PortName gets a fixed address literal, and TcpSocketPort 9100 and
			// UdpSocketPort 3289 are put straight into the parent as String values.
			if (Name.equals("Ether") || (Name.equals("Wireless"))) {
				for (Enumeration elements = components.elements(); elements.hasMoreElements();) {
					Component elem = (JComponent) elements.nextElement();
					if ("PortName".equals(elem.getName()) && elem instanceof JTextField) {
						((JTextField) elem).setText("192.168.0.0");

						// TCP Socket Port	comp:TcpSocketPort,prop:9100,type:String
						parent.putProperty("TcpSocketPort",
								"9100",
								"String");
						// UDP Socket Port	comp:UdpSocketPort,prop:3289,type:String
						parent.putProperty("UdpSocketPort",
								"3289",
								"String");
					}
				}
			} else if (Name.equals("Serial")) {
				for (Enumeration elements = components.elements(); elements.hasMoreElements();) {
					Component elem = (JComponent) elements.nextElement();
					if ("PortName".equals(elem.getName()) && elem instanceof JTextField) {
						// For Serial, PortName goes back to the OS-specific default and both
						// socket-port properties are removed.
						everyOS_Setting = EJEEProp.getEveryOS_Setting();
						((JTextField) elem).setText(everyOS_Setting);

						// TCP Socket Port	comp:TcpSocketPort,proputy:Delete
						parent.removeProperty("TcpSocketPort");
						// UDP Socket Port	comp:UdpSocketPort,proputy:Delete
						parent.removeProperty("UdpSocketPort");
					}
				}
			} else if (Name.equals("USB")) {
				for (Enumeration elements = components.elements(); elements.hasMoreElements();) {
					Component elem = (JComponent) elements.nextElement();
					if ("PortName".equals(elem.getName()) && elem instanceof JTextField) {

						((JTextField) elem).setText(checkPortName(parent.getDeviceName()));
						// For USB, PortName is derived from the device name; LineDisplay instead
						// uses the paired device name plus "DM", and CashDrawer uses the paired
						// device name.
						if (parent.getDeviceCategory().equals("LineDisplay")) {
							((JTextField) elem).setText(
								checkPortName(parent.getPairDeviceName()) + "DM");
						} else if (parent.getDeviceCategory().equals("CashDrawer")) {
							((JTextField) elem).setText(
								checkPortName(parent.getPairDeviceName()));
						}

						// TCP Socket Port	comp:TcpSocketPort,proputy:Delete
						parent.removeProperty("TcpSocketPort");
						// UDP Socket Port	comp:UdpSocketPort,proputy:Delete
						parent.removeProperty("UdpSocketPort");
					} else if ("RetryTime".equals(elem.getName()) && elem instanceof JTextField) {
						// RetryTime is raised to 500 only when it still shows exactly "100", so
						// other user values are kept.
						if (((JTextField) elem).getText().equals("100")) {
							((JTextField) elem).setText("500");
						}
					}
				}
			}
		}

	}

	/*--------------------------------------------------------------------------------
	 * PortName変更用
	 *--------------------------------------------------------------------------------
	 */
	public void changePortName(String Name) {
		// Needs a PortName component that is a JTextField; otherwise the cast or getText fails.
		JComponent portNameComp = getCom4Name("PortName");

		// Rewrites only when the current text starts with the normalized name, so hand-edited
		// names are kept. For example, text "TM-U220" with Name "TM-U220B" matches, and a
		// LineDisplay then gets the pair name plus "DM"; other categories never change.
		if (((JTextField) portNameComp).getText().startsWith(checkPortName(Name))) {
			if (parent.getDeviceCategory().equals("LineDisplay")) {
				((JTextField) portNameComp).setText(
					checkPortName(parent.getPairDeviceName()) + "DM");
			} else if (parent.getDeviceCategory().equals("CashDrawer")) {
				((JTextField) portNameComp).setText(
					checkPortName(parent.getPairDeviceName()));
			}
		}
	}

	/*--------------------------------------------------------------------------------
	 * ボディ名対応
	 *--------------------------------------------------------------------------------
	 */
	protected String checkPortName(String Name) {
		// Names starting with the three listed variants collapse to "TM-U220" and any other name
		// is returned as is; a null Name throws NullPointerException.
		String Name2 = Name;
		if (Name2.startsWith("TM-U220A") ||
			Name2.startsWith("TM-U220B") ||
			Name2.startsWith("TM-U220D")) {
				Name2 = "TM-U220";
		}
		return Name2;
	}

	/*--------------------------------------------------------------------------------
	 * 各コンポーネントの活性/非活性状態を更新する
	 *--------------------------------------------------------------------------------
	 */
	private void refleshComponentState() {
		// Runs each component's enable rules against its current value with a synthesized
		// ActionEvent, so the initial enabled/visible state matches loaded values without user
		// input.
		for (Enumeration elements = components.elements();
			elements.hasMoreElements();
			)
		{
			JComponent comp = (JComponent) elements.nextElement();

			// コンポーネントと活性/非活性を設定する
			String[] enableProp = prop.getEnable4Property(bundle, comp.getName());
			if (enableProp != null) {
				setEnable4ActionListener(
					new ActionEvent(comp, 0, comp.getName()),
					enableProp
				);
			}
		}
	}

	/*--------------------------------------------------------------------------------
	 * 選択中のデバイスを更新
	 *--------------------------------------------------------------------------------
	 */
	public void updateDevice(String deviceCategory, String device) {
		// A null argument keeps the previous value, so one of the two can be updated alone.
		if (deviceCategory != null) {
			currentDeviceCategory = deviceCategory;
		}
		if (device != null) {
			currentDeviceName = device;
		}
	}

	/*--------------------------------------------------------------------------------
	 * カテゴリ毎のパネルとプロパティを構築
	 *--------------------------------------------------------------------------------
	 */
	public void updatePropertyCategories() {
		// Full rebuild: all children, panels, components and the combo box reference are cleared
		// first, so setComponents sees only combo boxes created in this pass.
		String deviceCategory = currentDeviceCategory;
		String device = currentDeviceName;
		removeAll();
		panels.clear();
		components.clear();
		portTypeComboBox = null;

		// Each early exit disables this tab in the parent and leaves it empty.
		if (deviceCategory == null || device == null) {
			parent.setEnabledTab(myIndex, false);
			return;
		}
		bundle = prop.getDeviceResource(deviceCategory, device);
		if (bundle == null) {
			parent.setEnabledTab(myIndex, false);
			return;
		}

		// カテゴリ一覧の取得
		String subBase = deviceCategory + "." + device;
		String tempProp = subBase + "." + CATEGORIES_KEY;
		String categoryList = prop.getProperty4base(tempProp);
		if (categoryList == null) {
			parent.setEnabledTab(myIndex, false);
			return;
		}
		parent.setEnabledTab(myIndex, true);

		StringTokenizer st = new StringTokenizer(categoryList, CATEGORY_TOKEN);
		// The else branch runs only when the list has no tokens, such as an empty or comma-only
		// string, and then uses the raw string as both title and category.
		if (st.countTokens() > 0) {
			while (st.hasMoreTokens()) {

				String category = st.nextToken();
				// A category named twice in the list is built only once.
				if (!panels.containsKey(category)) {

					JPanel panel = ComponentFactory.createPanel(prop.getScripts4Port(category), 450, 250);
					if (!"Serial".equals(category)) {
						setComponents(deviceCategory, device, category, panel);
					} else {
						setSerialComponent(deviceCategory, device, category, panel);
					}
					// 有効な項目があるか否か
					if (panel.isEnabled()) {
						// Panels that report themselves disabled are neither shown nor recorded in
						// panels.
						add(panel);
						panels.put(category, panel);
					}
				}

			}	// while (st.hasMoreTokens())
		} else {
			JPanel panel = ComponentFactory.createPanel(categoryList, 0, 0);
			setComponents(deviceCategory, device, categoryList, panel);
			// 有効な項目があるか否か
			if (panel.isEnabled()) {
				add(panel);
				panels.put(categoryList, panel);
			}
		}
		// レイアウトの設定
		setLayout(new GridLayout(panels.size(), 1));

		// プロパティの構築
		setProperties();
		// コンポーネントの状態更新
		refleshComponentState();

		// The tab is disabled when no category produced a component.
		if (components.size() <= 0) {
			parent.setEnabledTab(myIndex, false);
		}
	}

	/*--------------------------------------------------------------------------------
	 * 該当カテゴリーのチェック
	 *--------------------------------------------------------------------------------
	 */
	public boolean checkProperties() {

		// Returns false when any enabled component has an empty value or a foreground of
		// Color.blue; the reference comparison matches only that exact constant.
		boolean result = true;

		// デフォルトのフォーカスを要求
		requestDefaultFocus();

		for (Enumeration elements = components.elements(); elements.hasMoreElements();) {
			JComponent comp = (JComponent) elements.nextElement();
			String value = ComponentFactory.takenOut2Component(comp);

			if (comp.isEnabled()) {
				if (comp.getForeground() == Color.blue || "".equals(value)) {
					result = false;
				}
			}
		}

		return result;
	}

	/*--------------------------------------------------------------------------------
	 * 該当カテゴリーのプロパティをセットする
	 *--------------------------------------------------------------------------------
	 */
	public void setProperties() {

		// setProperties runs before refleshComponentState in updatePropertyCategories, so at build
		// time it writes properties using each component's enabled state before the enable rules
		// are applied.
		for (Enumeration elements = components.elements();
			elements.hasMoreElements();
			)
		{
			JComponent comp = (JComponent) elements.nextElement();
			if (comp.isEnabled()) {
				// デバイスプロパティの取得
				String key = comp.getName();
				String value = ComponentFactory.takenOut2Component(comp);
				// プロパティの取得
				String type = prop.getPropertyType(
					currentDeviceCategory,
					currentDeviceName,
					key);
				// プロパティの設定
				parent.putProperty(key, value, type);

			} else {

				String key = comp.getName();
				// Disabled components have their property removed from the parent rather than
				// written.
				parent.removeProperty(key);	// 非活性コンポーネントはプロパティに持たない

			}
		}

		// Defaults are filled in last, only for declared properties that have no component on this
		// tab.
		setDefaultProperty();
	}
}
