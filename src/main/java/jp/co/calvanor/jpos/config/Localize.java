/*
 * Loads the ScriptsResource bundle for the default locale. If that fails it tries en_US, and if
 * that also fails it uses a DefaultScripts instance, so getResourceBundle returns a bundle once
 * construction completes.
 */
package jp.co.calvanor.jpos.config;

import java.util.Locale;
import java.util.ResourceBundle;

public class Localize {
	private Locale USLocale = new Locale("en","US");
	private Locale currentLocale;
	private ResourceBundle currentBundle = null;


	public Localize(){
		try {
			currentLocale = Locale.getDefault();
			currentBundle = ResourceBundle.getBundle("ScriptsResource", currentLocale);
		} catch (Exception e0) {
			try {
				currentLocale = USLocale;
				currentBundle = ResourceBundle.getBundle("ScriptsResource", currentLocale);
			}catch (Exception e1) {
				currentBundle = new DefaultScripts();
			}
		}
	}

	public ResourceBundle getResourceBundle(){
		return currentBundle;
	}

}
