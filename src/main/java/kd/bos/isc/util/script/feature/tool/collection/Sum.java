/*
 * Sums values with Add.calc, where null counts as nothing; an empty or all-null array gives null.
 */
package kd.bos.isc.util.script.feature.tool.collection;

import kd.bos.isc.util.script.feature.op.arith.Add;

public final class Sum {

	private Sum() {
	}

	public static Object calc(Object[] values) {
		Object sum = null;
		for (Object v : values) {
			sum = Add.calc(sum, v);
		}
		return sum;
	}
}
