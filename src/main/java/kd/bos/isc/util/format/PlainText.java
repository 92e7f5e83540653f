/*
 * Snippet holding literal template text, returned unchanged for any context.
 */
package kd.bos.isc.util.format;

import javax.script.ScriptContext;

class PlainText implements Snippet {

	PlainText(String text) {
		this.text = text;
	}

	public Object getFrom(ScriptContext ctx) {
		return text;
	}

	public String toString() {
		return text;
	}

	private String text;
}
