/*
 * Marker for "not null" in "is not null"; its only instance is VALUE, and it only supplies a
 * string form.
 */
package kd.bos.isc.util.script.parser;

/**
 * <table cellpadding="0" style="border:0px;">
 * <tr ><td>:=</td><td>is|are|was|were|be|is| not</td>  </tr>
 * <tr ><td/><td/><td width='80'/> <td>e</td> </tr>
 * <tr ><td/><td><b>null</b></td>  </tr>
 * </table>
 */
public class NotNull{

	public static final NotNull VALUE = new NotNull();

	private NotNull() {

	}
	
	@Override
	public String toString() {
		return "not null";
	}

}
