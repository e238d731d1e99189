/*
 * Builds Swing input components for device-specific properties from type, option and current-value
 * strings, and reads values back out of them. createComponent picks a text field, combo box or
 * check box by the suffix of the type string. Each private builder names its component from the
 * type string through getComponentName, and then the screen-dependent font from getFont is
 * applied. takenOut2Component turns a component back into a property string. Text options of the
 * form "min-max" are parsed by changeSettingDomain into a numeric range that colours the text
 * field as it is edited. Every member is static and no state is shared between calls.
 */
package jp.co.calvanor.jpos.config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/*
 * 機器別プロパティを生成するクラスです。
 * 共通のプロパティ項目以外で機器別に必要なプロパティ項目を表示するコンポーネントを生成するクラスです。
 * コンポーネントの種類は下記が指定できます。
 * 		・JComboBox
 * 		・JTextField
 * 		・JCheckBox
 */
public class ComponentFactory {

	/**
	 * コンポーネントの種類番号（JTextField）
	 */
	public static final int JTextField_Type = 0;
	/**
	 * コンポーネントの種類番号（JCheckBox）
	 */
	public static final int JCheckBox_Type = 1;
	/**
	 * コンポーネントの種類番号（JComboBox）
	 */
	public static final int JComboBox_Type = 2;

	
	/**
	 * 設定XMLファイル上記述の接頭詞（JTextField）
	 */
	public static final String JTEXTFIELD  = "JTextField";
	/**
	 * 設定XMLファイル上記述の接頭詞（JComboBox）
	 */
	public static final String JCOMBOBOX   = "JComboBox";
	/**
	 * 設定XMLファイル上記述の接頭詞（JCheckBox）
	 */
	public static final String JCHECKBOX   = "JCheckBox";
	
	/**
	 * 設定XMLファイル上記述のトークナイザ文字
	 */
	public static final String SETTINGDOMAIN_TOKEN = "-"; 
	/**
	 * 設定XMLファイル上記述のトークナイザ文字
	 */
	public static final String CHOICE_TOKEN = ","; 
	/**
	 * 設定XMLファイル上記述のトークナイザ文字
	 */
	public static final String KEY_TOKEN = "."; 

	
	/**
	 * プロパティ値およびプロパティ値候補からコンポーネントを作成する。
	 * また、選択肢の候補はJComboBoxのみでコンポーネントの作成には必要ない
	 * のでnullも許容する。
	 * @param typeInfo   JTextField, JComboBox, JCheckBoxの単一名称
	 * @param optionInfo 選択候補をカンマで区切ったキーと、プロパティ値の候補
	 *                   をカンマで区切った文字列（JComboBoxのみ）
	 * @param currentVal プロパティ値
	 * @return 
	 */
	public static JComponent createComponent(String typeInfo, String optionInfo, String optionInfo2, String currentVal) {
		// A null type gives no component; a null optionInfo also gives null below, even for a
		// check box, which does not use it.
		if (typeInfo == null) {
			return null;
		}
		
		JComponent component = null;
		
		// Only the end of typeInfo is matched, so a prefixed key such as "x.JTextField" still
		// selects the text field; an unknown suffix leaves the component null.
		if (typeInfo.endsWith(JTEXTFIELD) && optionInfo != null) {
			component = createJTextField(typeInfo, optionInfo, currentVal); 
		} else if (typeInfo.endsWith(JCOMBOBOX) && optionInfo != null) {
			component = createJComboBox(typeInfo, optionInfo, optionInfo2, currentVal); 
		} else if (typeInfo.endsWith(JCHECKBOX) && optionInfo != null) {
			component = createJCheckBox(typeInfo, optionInfo, currentVal);
		}
		if (component != null) {
			component.setFont(getFont());
		}

		return component;
	}

	/**
	 * TitledBorderを持つJPanelを作成して返す。
	 * @param str Borderに表示する文字列
	 * @param width パネルのwidth
	 * @param height パネルのheight
	 * @return 作成したJPanel
	 */
	public static JPanel createPanel(String str, int width, int height){
		// BoxLayout on the Y axis stacks the panel's children vertically, and the titled border
		// uses the same font as the components.
		JPanel jPnl = new JPanel();
		jPnl.setLayout(new BoxLayout(jPnl, BoxLayout.Y_AXIS));
		jPnl.setBorder(
			BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.gray), str,
				TitledBorder.LEFT, TitledBorder.TOP,
				ComponentFactory.getFont()
				)
			);
		jPnl.setPreferredSize(new Dimension(width, height));
		return jPnl;
	}

	/**
	 * コンポーネントに現在設定されている値を取り出す（文字列情報）。
	 * @param component 機器別プロパティのコンポーネント
	 * @return
	 */
	public static String takenOut2Component(JComponent component)
	{
		String propertyValue = null;
		if (component != null) {
			if (component instanceof JTextField) {
				// A text field returns its raw text, and a combo box returns the selected Item's
				// index string. A check box maps to "1" or "0", the same codes createJCheckBox
				// reads from currentVal; any other component type gives null.
				propertyValue = ((JTextField)component).getText();
			} else if (component instanceof JComboBox) {
				propertyValue = ((Item)((JComboBox)component).getSelectedItem()).index;
			} else if (component instanceof JCheckBox) {
				if (((JCheckBox) component).isSelected()) {
					propertyValue = "1";
				} else {
					propertyValue = "0";
				}
			}
		}
		return propertyValue;
	}
	
	/**
	 * 文字列が数値上限、下限を-で区切った setting domainかを
	 * 調べる.
	 * @param str setting domain文字列
	 * @return	true：上限、下限情報を含む、false：上限、下限情報を含まない
	 */
	public static boolean isSettingDomain(String str)
	{
		// Validity is the whole parse of changeSettingDomain, so "5-1" is not a setting domain
		// even though it contains "-".
		int[] result = changeSettingDomain(str);
		if (result == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 文字列が数値上限、下限を-で区切った setting domainかを
	 * 調べる.
	 * 
	 * @param str setting domain文字列
	 * @return	上限、下限を配列にセットした結果
	 */
	public static int[] changeSettingDomain(String str)
	{
		// Example: "1-100" gives {1, 100}, "1-2-3" takes only the first two tokens and gives {1,
		// 2}, while "a-b" and "100-1" give null.
		if (str.indexOf(SETTINGDOMAIN_TOKEN) < 0) {
			return null;
		}
		StringTokenizer tokenizer =
			new StringTokenizer(str, SETTINGDOMAIN_TOKEN);
		
		// StringTokenizer drops empty tokens, so "-5" or "5-" has one token and is no range but
		// plain text; a leading minus sign cannot be parsed as a negative bound.
		if (tokenizer.countTokens() < 2) {
			return null;
		}
		String sMin = tokenizer.nextToken();
		String sMax = tokenizer.nextToken();
		
		int min;
		int max;
		try {
			min = Integer.parseInt(sMin);
			max = Integer.parseInt(sMax);
		} catch (NumberFormatException e) {
			return null;
		}
		if (min > max) {
			return null;
		}
		return new int[]{min, max};
	}
	
	/**
	 * コンボボックス（JComboBox）にアイテムを設定する（複数指定可）。
	 * コンボボックス（JComboBox）に設定する項目は単一でも複数でも指定可。
	 * 単独指定の場合は候補のキー情報を、「対象文字列」に項目名を設定する。
	 * 複数指定の場合はキー情報を、「対象キー文字列」に、項目名を「対象文
	 * 字列」に設定する。
	 * @param comboBox 機器別プロパティのコンポーネント
	 * @param targetStr 一覧に表示する対象文字列（カンマで区切った文字列）
	 * @param targetKey 機器別プロパティとして保持する対象文字列に対する
	 *                  キー（カンマで区切った文字列）
	 */
	public static void setItem(JComboBox comboBox, String targetStr, String targetKey)
	{
		if (comboBox == null || targetStr == null) {
			return;
		}
		if (targetKey == null) {
			// A comma at position 0 fails this test, so ",A" is added as one item rather than
			// split.
			if (targetStr.indexOf(CHOICE_TOKEN) > 0) {
				// 複数値のタグ生成のための文字列は、","で区切られている。
				// 従って、","で分割する。
				StringTokenizer tokenizer =
					new StringTokenizer(targetStr, CHOICE_TOKEN);
				int i = 0;
				// Keys are the zero-based positions, so "A,B,C" becomes A/"0", B/"1", C/"2".
				while (tokenizer.hasMoreTokens()) {
					comboBox.addItem(new Item(tokenizer.nextToken(), String.valueOf(i)));
					i++;
				}
			} else {
				comboBox.addItem(new Item(targetStr, "0"));
			}
		} else { 
			// 表示する文字列と、キーに対する値のともに","で区切られている。
			// 従って、","で分割する。
			if (targetStr.indexOf(CHOICE_TOKEN) > 0 && targetKey.indexOf(CHOICE_TOKEN) > 0) {
				StringTokenizer tokenizer = new StringTokenizer(targetStr, CHOICE_TOKEN);
				StringTokenizer tokenizerKey = new StringTokenizer(targetKey, CHOICE_TOKEN);
				// Labels and keys are paired in order, and pairing stops at the shorter list, so
				// "A,B,C" with "1,2" adds only two items.
				while (tokenizer.hasMoreTokens() && tokenizerKey.hasMoreTokens()) {
					String key = tokenizerKey.nextToken();
					String val = tokenizer.nextToken();
					comboBox.addItem(new Item(val, key));
				}
			} else {
				comboBox.addItem(new Item(targetStr, targetKey));
			}
		}
	}
	
	/**
	 * 文字列を表示するJLabelを作成して返す。
	 * @param str Labelに表示する文字列
	 * @return 作成したJLabel
	 */
	public static JLabel createLabel(String str){
		// Null or empty text is shown as "Unknown", so the label never has empty text.
		if ((str == null) || ("".equals(str))) {
			str = "Unknown";
		}
		JLabel jLbl = new JLabel(str);
		jLbl.setFont(getFont());
		return jLbl;
	}
	/**
	 * Picks the point size from the screen height, e.g. 1080 pixels is at least 1024 but under
	 * 1200 and gives 14; a fresh Font is made on each call.
	 */
	public static Font getFont(){
		int height = Toolkit.getDefaultToolkit().getScreenSize().height;
		int fontSize = 9;

		if(height >= 1200){
			fontSize = 15;
		}else if(height >= 1024){
			fontSize = 14;
		}else if(height >= 768){
			fontSize = 12;
		}else{
			fontSize = 9;	//超低解像度
		}
		return  new Font("Dialog", Font.PLAIN, fontSize);
	}


	/**
	 * Parses rules of the form "Category-a,b,c" into a table from each category to its element
	 * array. A later rule with the same category replaces the earlier one.
	 */
	public static Hashtable takenOutEnableProp(String[] enableRules) {
		if(enableRules == null){
			return null;
		}
		Hashtable enableProp = new Hashtable();
		
		for (int i = 0; i < enableRules.length; i++) {
			String Category = null;
			String Elements = null;
			StringTokenizer tokenizer = new StringTokenizer(enableRules[i], SETTINGDOMAIN_TOKEN);
			// A string of only "-" characters has no tokens and aborts the whole result with null;
			// a single token is a category that switches nothing off.
			if (tokenizer.countTokens() <= 0) {
				return null;
			}
			Category = tokenizer.nextToken();
			// Only the second "-" token is read, so "C-a-b" keeps just "a".
			Elements = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
			tokenizer = new StringTokenizer(Elements, CHOICE_TOKEN);
			String[] ElementsArray;
			if (tokenizer.countTokens() <= 0) {
				ElementsArray = new String[1];
				ElementsArray[0] = Elements;
			}
			// This assignment always replaces the array set just above, so a category with no
			// elements ends up mapped to an empty array.
			ElementsArray = new String[tokenizer.countTokens()]; 
			for (int j = 0; j < ElementsArray.length && tokenizer.hasMoreTokens(); j++) {
				ElementsArray[j] = tokenizer.nextToken();
			}
			enableProp.put(Category, ElementsArray);
		}
		return enableProp;
	}
	
	private static JTextField createJTextField(String typeInfo, String optionInfo, String currentVal) {
		String keyInfo   = getComponentName(typeInfo);
		JTextField textField = new JTextField();
		
		// When the option is a range, the field starts at the lower bound and gets the colouring
		// listener. Otherwise the option text itself is the initial value in a wider field.
		if (isSettingDomain(optionInfo)) {

			int[] minMaxInt = changeSettingDomain(optionInfo); // 設定可能な値の範囲

			if (minMaxInt != null) {
				textField.setText(String.valueOf(minMaxInt[0]));
				setInpossibleEvent(textField, minMaxInt);
				textField.setColumns(6);
			}
			
		} else {
			// setting domainでない場合には、単なるテキストフィールド
			// として表示
			textField.setText(optionInfo);
			textField.setColumns(20);
		}
		
		// A non-null current value always wins over the initial value from the option, but it is
		// not checked against the range.
		if (currentVal != null) {
			textField.setText(currentVal);
		}
		
		textField.setName(keyInfo);
		
		return textField;
	}
	
	private static JComboBox createJComboBox(String typeInfo, String optionInfo, String optionInfo2, String currentVal) {
		Item item = null;
		
		String keyInfo   = getComponentName(typeInfo);
		JComboBox comboBox = new JComboBox();
		
		// With a key list, each item carries its own key, and the item whose key equals currentVal
		// is selected; if none matches, the combo box keeps its default first-item selection.
		if(optionInfo2 != null){
			//optionInfo2にキー値が設定されている。

			/*表示する文字列と、キーに対する値のともに","で区切られている。
			 * 従って、","で分割する。
			 * こちらは、プロパティに関するタグ生成のために利用(共通は利用しない)
			 */
			if (optionInfo.indexOf(CHOICE_TOKEN) > 0 && optionInfo2.indexOf(CHOICE_TOKEN) > 0) {
				StringTokenizer tokenizer = new StringTokenizer(optionInfo, CHOICE_TOKEN);
				StringTokenizer tokenizerKey = new StringTokenizer(optionInfo2, CHOICE_TOKEN);
				while (tokenizer.hasMoreTokens() && tokenizerKey.hasMoreTokens()) {
					String key = tokenizerKey.nextToken();
					String val = tokenizer.nextToken();
					Item itemTmp = new Item(val, key);
					comboBox.addItem(itemTmp);
					if(key.equals(currentVal)){
						item = itemTmp;
					}
				}
				if(item != null){
					comboBox.setSelectedItem(item);
				}
			}else{
				// A single label and key pair is added without comparing it to currentVal.
				comboBox.addItem(new Item(optionInfo, optionInfo2));	
			}
			
		}
		else{
			//共通属性
			if (optionInfo.indexOf(CHOICE_TOKEN) > 0) {
				// 複数値のタグ生成のための文字列は、","で区切られている。
				// 従って、","で分割する。
				StringTokenizer tokenizer =
					new StringTokenizer(optionInfo, CHOICE_TOKEN);
				int i = 0;
				while (tokenizer.hasMoreTokens()) {
					comboBox.addItem(new Item(tokenizer.nextToken(), String.valueOf(i)));
					i++;
				}
			} else {
				comboBox.addItem(new Item(optionInfo, "0"));
			}	
		}
		
		
		comboBox.setName(keyInfo);
		
		return comboBox;
	}

	private static JCheckBox createJCheckBox(String typeInfo, String optionInfo, String currentVal) {
		String keyInfo   = getComponentName(typeInfo);
		JCheckBox checkBox = new JCheckBox();
		
		// An explicit "1" or "0" current value wins; any other value, including null, falls back
		// to optionInfo as the default state.
		if ("1".equals(currentVal)) {
			checkBox.setSelected(true);
		} else if ("0".equals(currentVal)) {
			checkBox.setSelected(false);
		} else {
			if ("1".equals(optionInfo)) {
				checkBox.setSelected(true);
			} else {
				checkBox.setSelected(false);
			}
		}
		
		checkBox.setName(keyInfo);
		
		return checkBox;
	}

	private static void setInpossibleEvent(final JTextField textField, final int[] minMaxInt) {
		// Each edit re-parses the whole text: a value inside the inclusive range is shown red, and
		// anything else is shown blue.
		textField.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				String proValStr = textField.getText();
				// -1 stands for unparsable text. Because a "-" always splits the range string, its
				// lower bound is never negative, so -1 always falls outside the range and shows
				// blue.
				int proVal = -1;
				try {
					proVal = Integer.parseInt(proValStr);
				} catch (NumberFormatException n) {
					textField.setForeground(Color.blue);
				}
				// Example: with range {1, 100}, "50" is red, and "0" or "abc" is blue.
				if (proVal >= minMaxInt[0] && proVal <= minMaxInt[1]) {
					textField.setForeground(Color.red);
				} else {
					textField.setForeground(Color.blue);
				}
			}

			public void removeUpdate(DocumentEvent e) {
				String proValStr = textField.getText();
				int proVal = -1;
				try {
					proVal = Integer.parseInt(proValStr);
				} catch (NumberFormatException n) {
					textField.setForeground(Color.blue);
				}
				if (proVal >= minMaxInt[0] && proVal <= minMaxInt[1]) {
					textField.setForeground(Color.red);
				} else {
					textField.setForeground(Color.blue);
				}
			}

			public void changedUpdate(DocumentEvent e) {
				String proValStr = textField.getText();
				int proVal = -1;
				try {
					proVal = Integer.parseInt(proValStr);
				} catch (NumberFormatException n) {
					textField.setForeground(Color.blue);
				}
				if (proVal >= minMaxInt[0] && proVal <= minMaxInt[1]) {
					textField.setForeground(Color.red);
				} else {
					textField.setForeground(Color.blue);
				}
			}
		});
		
		textField.addFocusListener(new FocusAdapter(){
			// On focus loss, a number is rewritten in canonical form, e.g. "007" becomes "7", and
			// the rewrite fires the document listener again. Text that does not parse is written
			// back unchanged.
			public void focusLost(FocusEvent e){
				JTextComponent comp = ((JTextField)e.getComponent());
				String text = comp.getText();
				try
				{
					comp.setText(String.valueOf(Integer.parseInt(text)));
				}
				catch(NumberFormatException nfEx)
				{
					comp.setText(text);
				}
			}
		});
	}

	private static String getComponentName (String typeInfo) {
		// The component name comes from EJEEProp.nameTakenOut, applied to the whole type string
		// with "." as the separator.
		return EJEEProp.nameTakenOut(typeInfo, KEY_TOKEN);
	}
	
}
