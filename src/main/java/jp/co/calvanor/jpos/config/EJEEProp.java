/*
 * Wraps two resource bundles, a base bundle named by the caller and a script bundle obtained from
 * Localize. It answers configuration questions by building dotted keys from categories, device
 * names, a support type and a compact version code. The constructor must run first: it loads the
 * base bundle, then derives supportType and jposVersion, which later key builders append.
 * Device-specific bundles are named by values in the base bundle, and they are loaded lazily and
 * cached in a map keyed by their lookup key. Missing keys generally come back as null, and many
 * getters then substitute a built-in default or the key itself, while a Vector of logical names is
 * kept so that unused names can be proposed.
 */
package jp.co.calvanor.jpos.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * プロパティを操作するクラス
 *
 *
 *
 */
public class EJEEProp {

    /** EJEE Properties */
    public ResourceBundle baseProperty;

    /** Scripts Properties */
    public ResourceBundle scriptsProperty;

    /** Device Properties */
    private Hashtable deviceProperty = new Hashtable();

    /** LogicalNames */
    private Vector logicalNames = new Vector();

    /** Defalt Properties FILE NAME */
    public final static String DEFAULT_FILENAME = "Defaults";

    /** Script Properties FILE NAME */
    public final static String SCRIPT_FILENAME = "ScriptsResource";

    /** Serviceインスタンスファシリティ */
    public static final String SI_FACTORY_CLASS_PROP_NAME = "Default.SI_FACTORY_CLASS_PROP_NAME";
    /** Service クラス名 */
    public static final String SERVICE_CLASS_PROP_NAME = "Default.SERVICE_CLASS_PROP_NAME";
    /** ベンダー名 */
    public static final String VENDOR_NAME_PROP_NAME = "Default.VENDOR_NAME_PROP_NAME";
    /** ベンダー URL */
    public static final String VENDOR_URL_PROP_NAME = "Default.VENDOR_URL_PROP_NAME";
    /** 論理デバイス名 */
    public static final String LOGICAL_NAME_PROP_NAME = "Default.LOGICAL_NAME_PROP_NAME";
    /** Jpos Version */
    public static final String JPOS_VERSION_PROP_NAME = "Default.JPOS_VERSION_PROP_NAME";
    /** 保存コンポーネント名 */
    public static final String RegPopulater = "Default.RegPopulater";

    /** デバイスカテゴリ */
    public static final String DeviceCategories = "Common.Important.deviceCategories.JComboBox";

    /** JposVersionType */
    public static final String SUPPORT_VERSION = "Default.SupportVersion";

    /** デバイスType */
    public static final String SUPPORT_DEVICE = "Default.SupportType";

    /** Control Version */
    public static final String CONTROL_VERSION = "Default.ControlVersion";

    /** Serveice Version */
    public static final String SERVECE_VERSION = "ServiceVersion";

    /** EPSONJ Entry追加ダイアログのタイトル */
    public static final String ADD_EPSON_ENTRY_DIALOG_TITLE = "ADD_EPSON_ENTRY_DIALOG_TITLE";
    /** EPSONJ Entry編集ダイアログのタイトル */
    public static final String EDIT_EPSON_ENTRY_DIALOG_TITLE = "FrameTitle";
    /** EPSONJ Entryダイアログ 共通タブ名 */
    public static final String EDIT_DIALOG_COMMONTAB_NAME = "TabCommon";
    /** EPSONJ Entryダイアログ 詳細タブ名 */
    public static final String EDIT_DIALOG_DETAILTAB_NAME = "TabDevice";
    /** EPSONJ Entryダイアログ ポートタブ名 */
    public static final String EDIT_DIALOG_PORTTAB_NAME = "TabPort";

    /** プロパティタイプ */
    public static final String PROPERTY_TYPES = "Common.CurrentProp.Property_Types.JComboBox";


    /** URL **/
    public static final String EVERYDEVICE_PROPKEY_HEADER = "URL";

    public static final String EVERYDEVICE_INDEX_HEADER = "EveryDeviceIndex";

    /** Serviceインスタンスファシリティ */
    public static final String SI_FACTORY_CLASS_PROP_DEF = "jp.co.calvanor.jpos.util.EpsonJposServiceInstanceFactory";
    /** Service クラス名 */
    public static final String SERVICE_CLASS_PROP_DEF = "";
    /** ベンダー名 */
    public static final String VENDOR_NAME_PROP_DEF = "EPSON";
    /** ベンダー URL */
    public static final String VENDOR_URL_PROP_DEF = "http://www.calvanor.co.jp";
    /** 論理デバイス名 */
    public static final String LOGICAL_NAME_PROP_DEF = "MyEpsonDevice";
    /** Jpos Version */
    public static final String JPOS_VERSION_PROP_DEF = "1.51";
   /** 保存コンポーネント名 */
    public static final String RegPopulater_DEF = "JCL XML Entries Populator";

    /** EPSONJ Entry追加ダイアログのタイトル */
    public static final String ADD_EPSON_ENTRY_DIALOG_TITLE_DEF = "Add EPSON JposEntry";
    /** EPSONJ Entry編集ダイアログのタイトル */
    public static final String EDIT_EPSON_ENTRY_DIALOG_TITLE_DEF = "Edit EPSON JposEntry";
    /** EPSONJ Entryダイアログ 共通タブ名 */
    public static final String EDIT_DIALOG_COMMONTAB_NAME_DEF = "common";
    /** EPSONJ Entryダイアログ 詳細タブ名 */
    public static final String EDIT_DIALOG_DETAILTAB_NAME_DEF = "detail";
    /** EPSONJ Entryダイアログ ポートタブ名 */
    public static final String EDIT_DIALOG_PORTTAB_NAME_DEF = "port";

    /** プロパティタイプ */
    public static final String PROPERTY_TYPES_DEF = "String,Integer,Boolean,Long,Float,Byte,Character";

    /** 共通パラメータパターン名 vendorName */
    public static final String COMMMON_PROP_NAME_VENDORNAME = "vendorName";
    /** 共通パラメータパターン名 vendorURL */
    public static final String COMMMON_PROP_NAME_VENDORURL = "vendorURL";
    /** 共通パラメータパターン名 logicalName */
    public static final String COMMMON_PROP_NAME_LOGICALNAME = "logicalName";
    /** 共通パラメータパターン名 jposVersion */
    public static final String COMMMON_PROP_NAME_JPOSVERSION = "jposVersion";
    /** 共通パラメータパターン名 serviceInstanceFactoryClass */
    public static final String COMMMON_PROP_NAME_SIF_CLASS = "serviceInstanceFactoryClass";
    /** 共通パラメータパターン名 deviceCategory */
    public static final String COMMMON_PROP_NAME_DEVICECATEGORY = "deviceCategory";
    /** 共通パラメータパターン名 productName */
    public static final String COMMMON_PROP_NAME_PRODUCTNAME = "productName";
    /** 共通パラメータパターン名 productURL */
    public static final String COMMMON_PROP_NAME_PRODUCTURL = "productURL";
    /** 共通パラメータパターン名 productDescription */
    public static final String COMMMON_PROP_NAME_PRODUCTDESCRIPTION = "productDescription";
    /** 共通パラメータパターン名 serviceClass */
    public static final String COMMMON_PROP_NAME_SERVICECLASS = "serviceClass";
    /** 共通パラメータパターン名 PhysicalDevice */
    public static final String COMMMON_PROP_NAME_PHYSICALDEVICE = "PhysicalDevice";
    /** 共通パラメータパターン名 DeviceDesc */
    public static final String COMMMON_PROP_NAME_DEVICEDESC = "DeviceDesc";

    /** プロパティ値タイプパターン Index */
    public static final String PROP_VALUETYPE_INDEX = "Index";
    /** プロパティ値タイプパターン Type */
    public static final String PROP_VALUETYPE_TYPE = "Type";
    /** プロパティ値タイプパターン Default */
    public static final String PROP_VALUETYPE_DEFAULT = "Default";
    /** プロパティ値タイプパターン Enable */
    public static final String PROP_VALUETYPE_ENABLE = "Enable";

    /** プロパティ値タイプパターン JComboBox */
    public static final String JCOMBOBOX_TYPE = "JComboBox";
    /** プロパティ値タイプパターン JCheckBox */
    public static final String JCHECKBOX_TYPE = "JCheckBox";
    /** プロパティ値タイプパターン JTextField */
    public static final String JTEXTFIELD_TYPE = "JTextField";


    /** COMMA */
    public static final String COMMA = ",";
    /** DOT */
    public static final String DOT = ".";
    /** _ */
    public static final String U_BAR = "_";
    /** | */
    public static final String PIPE = "|";

    /**
     * Support type read once from the base bundle at construction and placed in front of the
     * version code in device-name keys, e.g. supportType "T" and jposVersion "151" give the key
     * segment "T151".
     */
    public String supportType = "";

    /**
     * Compact version code derived in the constructor by getJposVersion, such as "151" for "1.51";
     * only getDeviceNames and getDeviceNameIndex read it.
     */
    public String jposVersion = "";


    /**
     * コンストラクタ
     *
     * @param		Enumeration
     */
    public EJEEProp(Enumeration logicalNames, String fileName) {

        // Loaded before anything else because every getProperty4base call below reads this bundle;
        // if no bundle with this base name exists, ResourceBundle throws MissingResourceException
        // out of the constructor.
        baseProperty = ResourceBundle.getBundle( fileName );

        // A null enumeration is allowed and leaves the list empty; entries are copied as given,
        // with no duplicate check, unlike addLogicalName.
        if (logicalNames != null) {
            while(logicalNames.hasMoreElements()) {
                this.logicalNames.addElement(logicalNames.nextElement());
            }
        }

        // The script bundle is read only through getProperty, which returns null for a null bundle
        // instead of failing.
        Localize lc = new Localize();
        scriptsProperty = lc.getResourceBundle();

        supportType = getProperty4base(SUPPORT_DEVICE);

        // The base value under Default.SupportVersion.Default, such as "1.51", is turned into the
        // key code "151"; getJposVersion calls equals on its argument, so the base bundle needs
        // this key.
        jposVersion = getJposVersion(getProperty4base(SUPPORT_VERSION + DOT + "Default"));

    }

    /**
     * EVERYDEVICE Properties 取得　(URL_EVERYDEVICE_DeviceCategories_DeviceNames)
     *
     * @param		propKeyKeader
     *
     */
    private ResourceBundle getEveryDeviceProperty(String propKeyKeader) {

    String propertyName = getProperty4base(propKeyKeader);          // Get EVERYDEVICE property nema from EJEEProperty.

        ResourceBundle rbd = null;

        // Stays null when the base bundle has no entry for the key, so callers get the same null
        // for a missing mapping and for a missing bundle.
        if (propertyName != null) {

            try {
                // The value read from the base bundle is used as the base name of another bundle.
                rbd = ResourceBundle.getBundle(propertyName);

            } catch (MissingResourceException e) {
                // Lost base Properties　or Bad property name
                return null;
            }

        }

        return rbd;
    }

    /**
     * Returns the second-to-last token of strText split on any character in delimFlag, or an empty
     * string when there are fewer than two tokens. Trace for "a.b.c" with ".": tknCount is 3, the
     * counter reaches 2 on the second pass, which stores "b" and then consumes "c" with the
     * unconditional read, ending the loop.
     */
    public static String nameTakenOut(String strText, String delimFlag) {

        StringTokenizer st = new StringTokenizer( strText, delimFlag);

        int tknCount = st.countTokens();

        int ctr = 1;

        String name = "";

        while ( st.hasMoreTokens() ) {
            if (ctr == tknCount-1) {
                name = st.nextToken();
            }
            st.nextToken();
            ctr++;
        }

        return name;
    }

    /**
     * Proposes a default serial port name from the os.name system property: "/dev/ttyS0" when it
     * contains Linux, otherwise "COM1", including when the property is null and indexOf throws
     * inside the try.
     */
    public static String getEveryOS_Setting() {

        String port = "COM1";

        try {
            String osName = System.getProperty("os.name");

            if (osName.indexOf("Windows") >= 0) {
                port = "COM1";
            } else if (osName.indexOf("Linux") >= 0) {
                port = "/dev/ttyS0";
            } else {        // Unknown OS
                port = "COM1";
            }

        } catch (Exception e) {
            // System.getProperty error
            port = "COM1";
        }


        return port;
    }

    /**
     * EVERYDEVICE Properties 取得　(URL_EVERYDEVICE_DeviceCategories_DeviceNames)
     *
     * @param		category,deviceNames
     *
     */
    public ResourceBundle getDeviceResource(String category, String deviceNames) {

        ResourceBundle rbd = null;

        // The cache key and the base-bundle key are the same string, e.g. category "Printer" and
        // deviceNames "P1" give "URL.Printer.P1", whose base value names the device bundle.
        String dPropertyKey = EVERYDEVICE_PROPKEY_HEADER + DOT + category + DOT + deviceNames;

        // Property load済みかを判定し、すでにあれはそのまま返す
        if ( deviceProperty.containsKey(dPropertyKey) ) {

            rbd = (ResourceBundle)deviceProperty.get(dPropertyKey);

        } else {

            // A null result is not stored, so a missing mapping or bundle is looked up again on
            // every call.
            ResourceBundle tmprbd = getEveryDeviceProperty(dPropertyKey);

            if (tmprbd != null) {
                deviceProperty.put(dPropertyKey, tmprbd);

                rbd = tmprbd;
            }

        }

        // Null when the device bundle cannot be found.
        return rbd;
    }


    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		String key -> return value
     *
     */
    public String getDeviceCategories() {

    // Same string as the DeviceCategories constant; null when the key is missing.
    String prefix = "Common.Important.deviceCategories" + DOT + JCOMBOBOX_TYPE;

    return getProperty4base(prefix);
    }


    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		String key -> return value
     *
     */
    public String getDeviceCategoryIndex() {

    // Index list for the category combo box; null when missing.
    String prefix = "Common.Important.deviceCategories" + DOT + PROP_VALUETYPE_INDEX;

    return getProperty4base(prefix);
    }

    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		String key -> return value
     *
     */
    public String getDeviceCategoryDefault() {

    // Default category value; null when missing.
    String prefix = "Common.Important.deviceCategories" + DOT + PROP_VALUETYPE_DEFAULT;

    return getProperty4base(prefix);
    }



    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		String key -> return value
     *
     */
    public String getDeviceNames(String categories) {

    // Key built per category with the constructor-derived codes, e.g. category "Printer",
    // supportType "T" and jposVersion "151" give Common.Printer.DeviceNames.T151.JComboBox.
    String prefix = "Common" + DOT + categories + DOT + "DeviceNames" + DOT + supportType + jposVersion + DOT + JCOMBOBOX_TYPE;

    return getProperty4base(prefix);

    }


    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		String key -> return value
     *
     */
    public String getDeviceNameIndex(String categories) {

    // Same key shape as getDeviceNames but ending in .Index, so both lists follow the same support
    // type and version.
    String prefix = "Common" + DOT + categories + DOT + "DeviceNames" + DOT + supportType + jposVersion + DOT + PROP_VALUETYPE_INDEX;

    return getProperty4base(prefix);
    }


    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		String key -> return value
     *
     */
    public String getDeviceNamesDefault(String categories) {

    // Unlike the two methods above, this key has no support-type or version segment, e.g.
    // Common.Printer.DeviceNames.Default.
    String prefix = "Common" + DOT + categories + DOT + "DeviceNames" + DOT + PROP_VALUETYPE_DEFAULT;

    return getProperty4base(prefix);
    }

    /**
     * supportType 取得
     *
     *
     */
    public String getSupportType() {
        return supportType;
    }

    /**
     *  JposVersion Versonリスト返す
     *
     *
     */
    public String getJposVersions(String category, String deviceNames) {

        if ( (category==null) || (deviceNames==null) )  {
            // 項目選択しない場合デフォルトを返す（すべてのバージョンを返す）
            return getProperty4base(SUPPORT_VERSION + DOT + JCOMBOBOX_TYPE);
        }

        // Each comma-separated version in the base list is kept only if the category's device-name
        // list for that version contains deviceNames exactly. Example: list "1.51,1.71" with
        // device "D" present only under code 170 gives "1.71"; if no version qualifies the result
        // is null, not an empty string.
        String docomoboxStr = getProperty4base(SUPPORT_VERSION + DOT + JCOMBOBOX_TYPE);

        StringTokenizer st = new StringTokenizer(docomoboxStr, COMMA);

        String rtnStr = null;

        while(st.hasMoreTokens() == true) {

            String mainStr = (String) st.nextElement();        // Version String

            // Converts the display version to its key code, e.g. "1.71" to "170", so the key below
            // reads Common.<category>.DeviceNames.<supportType>170.JComboBox.
            String valueStr = getJposVersion(mainStr);

            String getResult = new String();

            try {
                // 現在のjpos Property getProperty4base
                getResult = getProperty4base("Common" + DOT + category  + DOT + "DeviceNames" + DOT + supportType + valueStr + DOT + JCOMBOBOX_TYPE);
                // A version with no device list, or an empty one, is skipped rather than ending
                // the whole search.
                if ( (getResult == null) || getResult.equals("")) {
                    continue;
                }
            } catch (Exception e) {
                // getProperty4base catches only MissingResourceException; any other exception
                // while reading also just skips this version.
                continue;
            }

            // deviceNames　がgetResultにあるかチェック
            StringTokenizer st2 = new StringTokenizer(getResult, COMMA);

            boolean findFlag = false;

            while ( st2.hasMoreTokens() ) {
                // Exact, case-sensitive comparison of each list entry with deviceNames;
                // StringTokenizer drops empty entries, so "A,,B" yields only A and B.
                if ( ((String) st2.nextElement()).equals(deviceNames) ) {
                    findFlag = true;
                    break;
                }
            }

            if (findFlag == false) {
                // deviceNames not found
                continue;
            }

            // Valueを該当メインに入れる
            if ( rtnStr==null ) {
                // The display string, not the key code, goes into the result, joined with commas
                // in base-list order.
                rtnStr = mainStr;
            } else {
                rtnStr = rtnStr + COMMA + mainStr;
            }

        }


        return rtnStr;
    }

    /**
     *  JposVersion Indexリスト返す
     *
     *
     */
    public String getJposVersionsIndex(String category, String deviceNames) {

        if ( (category==null) || (deviceNames==null) )  {
            // 項目選択しない場合デフォルトを返す（すべてのバージョンを返す）
            return getProperty4base(SUPPORT_VERSION + DOT + PROP_VALUETYPE_INDEX);
        }

        // Same filtering as getJposVersions, but on Index lists: versions come from
        // Default.SupportVersion.Index and deviceNames is searched in the per-version .Index list.
        String docomoboxStr = getProperty4base(SUPPORT_VERSION + DOT + PROP_VALUETYPE_INDEX);

        StringTokenizer st = new StringTokenizer(docomoboxStr, COMMA);

        String rtnStr = null;

        while(st.hasMoreTokens() == true) {

            String mainStr = (String) st.nextElement();        // Version String

            String valueStr = getJposVersion(mainStr);

            String getResult = new String();

            try {
                // 現在のjpos Property getProperty4base
                getResult = getProperty4base("Common" + DOT + category  + DOT + "DeviceNames" + DOT + supportType + valueStr + DOT + PROP_VALUETYPE_INDEX);
                if ( (getResult == null) || getResult.equals("")) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }

            // deviceNames　がgetResultにあるかチェック
            StringTokenizer st2 = new StringTokenizer(getResult, COMMA);

            boolean findFlag = false;

            while ( st2.hasMoreTokens() ) {
                if ( ((String) st2.nextElement()).equals(deviceNames) ) {
                    findFlag = true;
                    break;
                }
            }

            if (findFlag == false) {
                // deviceNames not found
                continue;
            }

            // Valueを該当メインに入れる
            if ( rtnStr==null ) {
                rtnStr = mainStr;
            } else {
                rtnStr = rtnStr + COMMA + mainStr;
            }

        }

        // Null when no index entry qualifies.
        return rtnStr;
    }

    /**
     *  JposVersion デフォルト値返す
     *
     *
     */
    public String getJposVersionsDefault() {

        // Reads the same key the constructor uses to derive jposVersion, returned here in display
        // form rather than as a key code.
        return getProperty4base(SUPPORT_VERSION + DOT + "Default");

    }



    /**
     *  プロパティ値のタイプ リスト返す
     *
     *
     */
    public String getPropertyTypes() {

        String rtnStr = getProperty4base(PROPERTY_TYPES);

        // Only a missing key falls back to the built-in list; an empty value is returned as is.
        if (rtnStr == null) {
            rtnStr = PROPERTY_TYPES_DEF;
        }

        return rtnStr;
    }

    /**
     *  不正な値が入った場合のメッセージ
     *
     *
     */
    public String getUnjustValueMessage() {

        // Falls back to the text UnjustValue itself when the script bundle lacks it.
        return getScripts("UnjustValue");
    }




    /**
     * Logical name Enumeration　取得
     *
     *
     */
    public Vector getLogicalNames() {
        // Returns the internal Vector itself, so changes made by the caller also change the names
        // getDefaultLogicalName checks against.
        return logicalNames;
    }

    /**
     * Logical name 追加
     *
     *
     */
    public void addLogicalName(String logialstr) {

        //logicalNames内にすでにあるかどうかをチェック
        if (logialstr != null) {

            // Vector.contains compares with equals, so an exact duplicate is ignored, and the null
            // check keeps null out of the list.
            if (logicalNames.contains(logialstr) == false) {
                logicalNames.addElement(logialstr);
            }

        }
    }

    /**
     * 未登録のデフォルト Logical name 取得
     *
     *
     */
    public String getDefaultLogicalName() {

        String rtnStr = "MyEpsonDevice1";        // Default Logical Name

        // A value under Default.LOGICAL_NAME_PROP_NAME replaces the starting name when present.
        String basestr = getProperty4base(LOGICAL_NAME_PROP_NAME);

        if (basestr != null) {
            rtnStr = basestr;
        }

        String initStr = rtnStr;

        // forstr is the name without its last character and lastStr is that character; when it is
        // a digit the counter replaces it. Trace with "Dev1" and "Dev2" taken: the first pass
        // gives "Dev1" again (counter 1), still taken; the second gives "Dev2", taken; the third
        // gives "Dev3", which is returned.
        String forstr = rtnStr.substring(0, rtnStr.length()-1);
        String lastStr = rtnStr.substring(rtnStr.length()-1, rtnStr.length());
        int suikaban = 0;

        //　登録済みデータにすでにあるかどうかをチェック
        while (logicalNames.contains(rtnStr) == true) {

            try {
                // A name ending in a non-digit gets the counter appended, so "Dev" becomes "Dev1",
                // or "Dev2" when "Dev1" is taken too.
                Integer.parseInt(lastStr);
            } catch (Exception e) {

                forstr = rtnStr;
                // Setting lastStr to a digit makes later passes keep this forstr, so the counter
                // is appended to the same base name and not to the previous attempt.
                lastStr = "0";
            }


            // Only the final character is dropped, so a taken "Dev10" yields "Dev11" first; the
            // loop ends at the first name not in logicalNames.
            suikaban = suikaban + 1;

            rtnStr = forstr + String.valueOf(suikaban);
        }

        return rtnStr;
    }

    /**
     *  Serviceインスタンスファシリティ取得
     *
     *
     */
    public String getSIFClass() {

        String name = getProperty4base(SI_FACTORY_CLASS_PROP_NAME);

        // Both a missing and an empty value fall back to the built-in factory class;
        // getJPOSVersion, getVendorName, getVendorURL and getRegPopulater follow the same pattern.
        if (name == null || "".equals(name)){
            return SI_FACTORY_CLASS_PROP_DEF;
        } else {
            return name;
        }
    }


    /**
     * Jpos Verson取得
     *
     *
     */
    public String getJposVersion(String str) {

    String rtnstr = "";

    // Two versions map to fixed codes, "1.71" to "170" and "1.81" to "180"; any other string has
    // its dots removed, so "1.51" becomes "151" and "1.10" becomes "110".
    if (str.equals("1.71") ) {
            rtnstr = "170";
    } else if (str.equals("1.81") ) {
            rtnstr = "180";
    } else {

        StringTokenizer st = new StringTokenizer(str, ".");

            while ( st.hasMoreElements() ) {
                rtnstr = rtnstr + st.nextElement();
            }
        }

        return rtnstr;
    }

    /**
     * Jpos Verson取得
     *
     *
     */
    public String getJPOSVersion() {

        // Unlike getJposVersion, which converts a given string, this returns the version
        // configured in the base bundle or the built-in default.
        String name = getProperty4base(JPOS_VERSION_PROP_NAME);

        if (name == null || "".equals(name)){
            return JPOS_VERSION_PROP_DEF;
        } else {
            return name;
        }
    }


    /**
     * VendorName 取得
     *
     *
     */
    public String getVendorName() {

        String name = getProperty4base(VENDOR_NAME_PROP_NAME);

        if (name == null || "".equals(name)){
            return VENDOR_NAME_PROP_DEF;
        } else {
            return name;
        }
    }

    /**
     * VendorURL 取得
     *
     *
     */
    public String getVendorURL() {

        String url = getProperty4base(VENDOR_URL_PROP_NAME);

        if (url == null || "".equals(url)){
            return VENDOR_URL_PROP_DEF;
        } else {
            return url;
        }
    }

    /**
     * RegentryComponent名 取得
     *
     *
     */
    public String getRegPopulater() {

        String name = getProperty4base(RegPopulater);

        if (name == null || "".equals(name)){
            return RegPopulater_DEF;
        } else {
            return name;
        }
    }

    /**
     * EPSONJ POS for EJEE 追加時のダイアログタイトル　取得
     *
     *
     */
    public String getAddEntryDialogTitle() {

        String rtnstr = getProperty4base(ADD_EPSON_ENTRY_DIALOG_TITLE);        // baseのpropertiesで指定（ローカライズなし）

        // Only null triggers the default here; an empty title in the base bundle is kept, unlike
        // the fallback in getSIFClass.
        if (rtnstr == null) {
            rtnstr = ADD_EPSON_ENTRY_DIALOG_TITLE_DEF;
        }

        return rtnstr;
    }

    /**
     * EPSONJ POS for EJEE 編集時のダイアログタイトル　取得
     *
     *
     */
    public String getEditEntryDialogTitle() {

        String rtnstr = getProperty4base(EDIT_EPSON_ENTRY_DIALOG_TITLE);        // baseのproperties

        if (rtnstr == null) {
            rtnstr = EDIT_EPSON_ENTRY_DIALOG_TITLE_DEF;
        }

        return rtnstr;
    }

    /**
     * EPSONJ POS for EJEE 編集時のダイアログ共通タブ名　取得
     *
     *
     */
    public String getCommonTabName() {

        // Tab names come from the script bundle and so follow its localization, while the dialog
        // titles above come from the base bundle.
        String rtnstr = getProperty(scriptsProperty, EDIT_DIALOG_COMMONTAB_NAME);        // Scriptのproperties

        if (rtnstr == null) {
            rtnstr = EDIT_DIALOG_COMMONTAB_NAME_DEF;
        }

        return rtnstr;
    }

    /**
     * EPSONJ POS for EJEE 編集時のダイアログ詳細タブ名　取得
     *
     *
     */
    public String getDetailTabName() {

        String rtnstr = getProperty(scriptsProperty, EDIT_DIALOG_DETAILTAB_NAME);        // Scriptのproperties

        if (rtnstr == null) {
            rtnstr = EDIT_DIALOG_DETAILTAB_NAME_DEF;
        }

        return rtnstr;
    }

    /**
     * EPSONJ POS for EJEE 編集時のダイアログポートタブ名　取得
     *
     *
     */
    public String getPortTabName() {

        String rtnstr = getProperty(scriptsProperty, EDIT_DIALOG_PORTTAB_NAME);        // Scriptのproperties

        if (rtnstr == null) {
            rtnstr = EDIT_DIALOG_PORTTAB_NAME_DEF;
        }

        return rtnstr;
    }

    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		String key -> return value
     *
     */
    public String getProperty4base(String key) {

    try {
            // A missing key returns null instead of throwing, which the null checks and defaults
            // throughout this class depend on.
            return baseProperty.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }



    /**
     * PropertyKey 配列取得　（baseのkeyのprefixに対して）
     *
     * @param		String key -> return value
     *
     */
    public String[] getPropertyKey4base(String prefix) {

        // A null or empty prefix yields an empty array here, whereas getPropertyKey treats a null
        // prefix as matching every key.
        if (prefix == null || "".equals(prefix)) {
            return new String[0];
        }

        Vector vec = new Vector();
        Enumeration e = baseProperty.getKeys();

        while (e.hasMoreElements()) {
            String tmp = (String)e.nextElement();
            if (tmp.startsWith(prefix)) {
                vec.addElement(tmp);
            }
        }

        // Result order follows the bundle's key enumeration, which ResourceBundle does not define.
        String[] ret = new String[vec.size()];

        e = vec.elements();

        for (int i = 0; i < ret.length; i++) {
            if (e.hasMoreElements()) {
                ret[i] = (String)e.nextElement();
            }
        }

        return ret;
    }


    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		String key -> return value
     *
     */
    public String getProperty(ResourceBundle rbd, String key) {

        // A null bundle or key returns null before ResourceBundle is touched, so callers can pass
        // a device bundle that failed to load.
        if (rbd == null) { return null; }
        if (key == null) { return null; }

        try {

            return rbd.getString(key);

        } catch (MissingResourceException e) {

            return null;
        }
    }


    public String[] getProperty2Array(ResourceBundle rbd, String key) {

        String valueStr = getProperty(rbd, key);

        if (valueStr == null) {
            return null;
        }

        // The comma split drops empty pieces, so "a,,b" gives {"a","b"}.
        StringTokenizer st = new StringTokenizer(valueStr, ",");

        // No tokens means the value was empty or only commas; the raw value is then returned as
        // the single element.
        if (st.countTokens() < 1) {
            return new String[] {valueStr};
        }

        String[] valueArray = new String[st.countTokens()];

        int i = 0;
        while (i < valueArray.length && st.hasMoreTokens()) {
            valueArray[i] = st.nextToken();
            i++;
        }

        return valueArray;
    }

    /**
     * PropertyKey 配列取得　（baseのkeyのprefixに対して）
     *
     * @param		String key -> return value
     *
     */
    public String[] getPropertyKey(ResourceBundle rbd, String prefix) {

        // Returns null for a null bundle, unlike getPropertyKey4base, which always returns an
        // array.
        if (rbd == null) {
            return null;
        }

        if (prefix == null) {
            prefix="";        // 全部取得
        }

        Vector vec = new Vector();
        Enumeration e = rbd.getKeys();

        while (e.hasMoreElements()) {
            String tmp = (String)e.nextElement();
            if (tmp.startsWith(prefix)) {
                vec.addElement(tmp);
            }
        }

        String[] ret = new String[vec.size()];

        e = vec.elements();

        for (int i = 0; i < ret.length; i++) {
            if (e.hasMoreElements()) {
                ret[i] = (String)e.nextElement();
            }
        }

        return ret;
    }


    /**
     * Property 取得　（単純にbaseのkeyに対して）
     * .JComboBox,. .JCheckBox,. .JTextFieldの区別は考えていない（つまりそのまま）
     *
     * @param		String key -> return value
     *
     */
    public String[] getAllKeys2Name(ResourceBundle rbd, String prefix) {

        if (rbd == null) { return null; }

        if (prefix == null) { return null; }

        String[] keys = getPropertyKey(rbd, null);        // すべてのKeyを取得

        Vector tmpv = new Vector();

        // prefix + "." で始まるKeyを集める
        for (int i = 0; i < keys.length; i++) {
            // Matching uses the prefix plus a dot, so prefix "Baud" selects Baud.JComboBox but not
            // BaudRate.JComboBox.
            if (keys[i].startsWith(prefix + DOT)) {
                tmpv.addElement(keys[i]);
            }
        }

        String[] result = new String[tmpv.size()];

        for (int i = 0; i < tmpv.size(); i++) {
            result[i] = (String)tmpv.elementAt(i);
        }

        return result;
    }

    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		Properties base,String key
     * @return		String Keys name
     */
    public String getComponentKey4Property(ResourceBundle rbd, String prefix) {

        String[] keys = getAllKeys2Name(rbd, prefix);

        String value = null;

        for (int i = 0; i < keys.length; i++) {

            // If several keys under the prefix end with a widget type, the last one enumerated
            // wins; the key itself is returned, e.g. Baud.JComboBox.
            if (keys[i].endsWith(JCOMBOBOX_TYPE) ||
                keys[i].endsWith(JCHECKBOX_TYPE) ||
                keys[i].endsWith(JTEXTFIELD_TYPE)) {
                    value = keys[i];
            }

        }

        return value;
    }


    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		Properties base,String key
     * @return		String Value name
     */
    public String getValue4Property(ResourceBundle rbd, String prefix) {

        String[] keys = getAllKeys2Name(rbd, prefix);

        String value = null;

        for (int i = 0; i < keys.length; i++) {

            // Same selection as getComponentKey4Property, but the value stored under the chosen
            // key is returned.
            if (keys[i].endsWith(JCOMBOBOX_TYPE) ||
                keys[i].endsWith(JCHECKBOX_TYPE) ||
                keys[i].endsWith(JTEXTFIELD_TYPE)) {
                    value = getProperty(rbd, keys[i]);
            }

        }

        return value;
    }

    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		Properties base,String key
     * @return		String Keys name
     */
    public String getIndex4Property(ResourceBundle rbd, String prefix) {

        String[] keys = getAllKeys2Name(rbd, prefix);

        String value = null;

        for (int i = 0; i < keys.length; i++) {

            // The last key under the prefix ending in Index wins, and its value, not the key, is
            // returned.
            if (keys[i].endsWith(PROP_VALUETYPE_INDEX)) {
                    value = getProperty(rbd, keys[i]);
            }

        }

        return value;
    }


    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		Properties base,String key
     * @return		String Keys name
     */
    public String getDefault4Property(ResourceBundle rbd, String prefix) {

        String[] keys = getAllKeys2Name(rbd, prefix);

        String value = null;

        for (int i = 0; i < keys.length; i++) {

            // The last key under the prefix ending in Default supplies the value.
            if (keys[i].endsWith(PROP_VALUETYPE_DEFAULT)) {
                    value = getProperty(rbd, keys[i]);
            }
        }


        return value;
    }

    /**
     * Property 取得　（単純にbaseのkeyに対して）
     *
     * @param		Properties base,String key
     * @return		String Keys name
     */
    public String[] getEnable4Property(ResourceBundle rbd, String prefix) {

        String[] keys = getAllKeys2Name(rbd, prefix);

        String value = null;

        for (int i = 0; i < keys.length; i++) {

            // The last matching Enable key wins; the result is null when there is none.
            if (keys[i].endsWith(PROP_VALUETYPE_ENABLE)) {
                value = getProperty(rbd, keys[i]);
            }

        }

        if (value == null) {
            return null;
        }

        // The Enable value is split on pipes and each piece trimmed, e.g. "A-1,2 | B-3" gives
        // {"A-1,2", "B-3"}.
        StringTokenizer st = new StringTokenizer(value, PIPE);

        // An empty value, or one made only of pipes, is returned raw as a single element.
        if (st.countTokens() < 1) {
            return new String[] {value};
        }

        String[] valueArray = new String[st.countTokens()];

        int i = 0;
        while (i < valueArray.length && st.hasMoreTokens()) {
            valueArray[i] = st.nextToken().trim();        // 前後の余分なスペースを取り除く
            i++;
        }

        return valueArray;
    }

    /**
     * Enable 取得　（単純にbaseのkeyに対して）
     *
     * @param		Properties base,String key
     * @return		String Keys name
     */
    public String[] getEnable4Property(ResourceBundle rbd, String prefix, String subFixParam) {

        if (rbd == null) { return null; }

        if (prefix == null) { return null; }

        if (subFixParam == null) { return null; }


        String[] enables = getEnable4Property(rbd, prefix);

        String value = "";

        // Enableが無い場合はすべてのパラメータを選択可能とする
        if ((enables == null) || (enables.length == 0)) {
            return null;
        }


        for ( int i=0 ; i<enables.length ; i++) {

            // An entry matches when it starts with subFixParam and a hyphen; the rest is kept, and
            // a later match overrides an earlier one. With entries {"A-1,2", "B-3"} and
            // subFixParam "A", value becomes "1,2" and the result is {"1","2"}.
            if (enables[i].startsWith(subFixParam + "-")) {
                value = enables[i].substring(subFixParam.length()+1);
            }
        }

        StringTokenizer st = new StringTokenizer(value, COMMA);

        // When no entry matches, value stays empty and the result is a one-element array holding
        // an empty string, which differs from the null returned when there is no Enable key.
        if (st.countTokens() < 1) {
            return new String[] {value};
        }

        String[] valueArray = new String[st.countTokens()];

        int i = 0;
        while ( st.hasMoreTokens()) {
            valueArray[i] = st.nextToken();
            i++;
        }

        return valueArray;
    }


    /**
     * Type 取得　（単純にbaseのkeyに対して）
     *
     * @param		Properties base,String key
     * @return		String Keys name
     */
    public String getPropertyType(String category, String deviceNames, String params) {

        String value = null;


        // The device bundle comes through the cache in getDeviceResource; the last key under
        // params plus a dot that ends in Type supplies the result.
        ResourceBundle rbd = getDeviceResource(category, deviceNames);

        String[] keys = getAllKeys2Name(rbd, params);

        for (int i = 0; i < keys.length; i++) {

            if (keys[i].endsWith(PROP_VALUETYPE_TYPE)) {
                    value = getProperty(rbd, keys[i]);
            }

        }

        return value;
    }


    /**
     * スクリプト 取得
     *
     * @param		String key -> return value
     *
     */
    public String getScripts(String key) {

        // A missing script text falls back to the key itself, so the caller still gets a
        // displayable string.
        String val = getProperty(scriptsProperty, key);

        if (val != null) {
            return val;
        } else {
            return key;
        }
    }


    /**
     * スクリプト 取得 (Common)
     *
     * @param		String key -> return value
     *
     */
    public String getScripts4Common(String key) {

        // Looks up Common_ plus the key, e.g. Common_logicalName, but falls back to the bare key
        // without the prefix.
        String val = getProperty(scriptsProperty, "Common" + U_BAR + key);

        if (val != null) {
            return val;
        } else {
            return key;
        }
    }



    /**
     * スクリプト 取得 (Detail)
     *
     * @param		String key -> return value
     *
     */
    public String getScripts4Detail(String subFix, String key) {

        // The key has the shape Device_<subFix>_<key>; the fallback is again the bare key.
        String val = getProperty(scriptsProperty, "Device" + U_BAR + subFix + U_BAR + key);

        if (val != null) {
            return val;
        } else {
            return key;
        }
    }


    /**
     * スクリプト 取得 (Port)
     *
     * @param		String key -> return value
     *
     */
    public String getScripts4Port(String key) {

        // The key has the shape Port_<key>; the fallback is the bare key.
        String val = getProperty(scriptsProperty, "Port" + U_BAR + key);

        if (val != null) {
            return val;
        } else {
            return key;
        }
    }



    /**
     * Control Version 取得
     *
     *
     */
    public String getDefautlControlVersion() {

    // There is no built-in default: null when the base bundle lacks Default.ControlVersion.
    return getProperty4base(CONTROL_VERSION);
    }



}
