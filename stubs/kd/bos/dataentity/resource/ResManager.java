/*
 * Stand-in for the vendor platform's ResManager (multi-language resource lookup), which no public
 * registry serves. It has no resource store: loadKDString gives back the default-language text
 * unchanged, since callers pass the result to String.format themselves.
 */
package kd.bos.dataentity.resource;

public class ResManager {

	private ResManager() {
	}

	public static String loadKDString(String text, String resId, String project, Object... args) {
		return text;
	}
}
