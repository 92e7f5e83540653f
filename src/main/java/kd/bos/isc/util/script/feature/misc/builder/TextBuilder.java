/*
 * Builds a quoted text literal: the text itself.
 */
package kd.bos.isc.util.script.feature.misc.builder;

import java.util.Map;

import kd.bos.isc.util.script.core.LiteralBuilder;
import kd.bos.isc.util.script.core.LiteralQuotation;

public final class TextBuilder implements LiteralBuilder {

	@Override
	public Object build(Map<String, Object> ctx, String text, LiteralQuotation literal) {
		return text;
	}

}
