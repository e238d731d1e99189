/*
 * Holds a display text and an index text, both trimmed; toString returns only the display text.
 */
package jp.co.calvanor.jpos.config;

public class Item {

	public String item = "";
	public String index = "";

	public Item(String str, String ind) {
		item = str.trim();
		index = ind.trim();
	}

	public String toString() {
		return item;
	}

}
