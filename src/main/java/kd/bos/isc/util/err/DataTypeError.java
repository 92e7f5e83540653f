/*
 * Error descriptors of the data-type conversions. Keys run DataTypeError_0 onwards in declaration
 * order.
 */
package kd.bos.isc.util.err;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public interface DataTypeError extends ResourceBundle {

	/**
	 * #{0} is the text that is not a date or time.
	 */
	E INVALID_DATE_STRING = new E(new MultiLangEnumBridge("Invalid date or time text: #{0}",
			"DataTypeError_0", "bos-isc-util"), DataTypeError.class);
}
