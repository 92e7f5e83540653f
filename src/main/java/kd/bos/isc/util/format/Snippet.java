/*
 * One parsed piece of a template, producing its value from a script context.
 */
package kd.bos.isc.util.format;

import javax.script.ScriptContext;

interface Snippet {
	Object getFrom(ScriptContext ctx);
}
