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
	E INVALID_DATE_STRING = new E(new MultiLangEnumBridge("日期或时间格式不合法，值是：#{0}",
			"DataTypeError_0", "bos-isc-util"), DataTypeError.class);
}
