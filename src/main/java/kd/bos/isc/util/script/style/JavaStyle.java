/*
 * The Java-like source style: statements end with ';', blocks use ( ) [ ] { } (the full-width
 * forms of ( ) { } , : ; as well) and comments are // or /* *\/. apply registers the statement and
 * literal builders under their terminators and quotes, the brackets, the comma, question mark and
 * colon, the keywords null, empty, true, false, undefined and static, and the ".", "[]" and "{}"
 * accessors. The source text is taken as it is.
 */
package kd.bos.isc.util.script.style;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.accessor.FilterAccessor;
import kd.bos.isc.util.script.accessor.IndexAccessor;
import kd.bos.isc.util.script.accessor.NameAccessor;
import kd.bos.isc.util.script.core.BlockEnd;
import kd.bos.isc.util.script.core.BlockStart;
import kd.bos.isc.util.script.core.LiteralBuilder;
import kd.bos.isc.util.script.core.LiteralQuotation;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.Style;
import kd.bos.isc.util.script.parser.Empty;
import kd.bos.isc.util.script.parser.Null;
import kd.bos.isc.util.script.parser.Static;
import kd.bos.isc.util.script.parser.Undefined;
import kd.bos.isc.util.script.util.Symbol;

public final class JavaStyle implements Style {

	@Override
	public StatementEnd defaultTerminator() {
		return StatementEnd.SEMICOLON;
	}

	@Override
	public void apply(LifeScriptEngine engine) {
		// statement builders, keyed by the terminator that closes the statement
		engine.register(StatementEnd.SEMICOLON, StatementBuilder.INVOCATION);
		engine.register(BlockEnd.ARGUMENTS, StatementBuilder.ARGUMENTS);
		engine.register(BlockEnd.LIST, StatementBuilder.BLOCK);
		engine.register(BlockEnd.BLOCK, StatementBuilder.BLOCK);
		engine.register(BlockEnd.PROGRAM, StatementBuilder.BLOCK);
		engine.register(BlockEnd.COMMENT, StatementBuilder.COMMENT);
		// literal builders, keyed by the quote
		engine.register(LiteralQuotation.APOS, LiteralBuilder.TEXT);
		engine.register(LiteralQuotation.QUOT, LiteralBuilder.TEXT);
		engine.register(LiteralQuotation.REG, LiteralBuilder.REG_EXP);
		// brackets
		engine.register(BlockStart.ARGUMENTS);
		engine.register(BlockStart.LIST);
		engine.register(BlockStart.BLOCK);
		engine.register(BlockStart.COMMENT);
		engine.register(String.valueOf(BlockStart.INVOCATION_START2), BlockStart.ARGUMENTS);
		engine.register(String.valueOf(BlockStart.BLOCK_START2), BlockStart.BLOCK);
		engine.register(String.valueOf(BlockEnd.INVOCATION_END2), BlockEnd.ARGUMENTS);
		engine.register(String.valueOf(BlockEnd.BLOCK_END2), BlockEnd.BLOCK);
		engine.register(String.valueOf(StatementEnd.SEMICOLON_SIGN2), StatementEnd.SEMICOLON);
		// separators
		engine.register(Operator.COMMA);
		engine.register(Operator.QUESTION);
		engine.register(Operator.COLON);
		engine.register(String.valueOf(Operator.COMMA_SIGN2), Operator.COMMA);
		engine.register(String.valueOf(Operator.COLON_SIGN2), Operator.COLON);
		// keywords
		engine.register(Null.KEYWORD);
		engine.register(new Empty());
		engine.register("true", Boolean.TRUE);
		engine.register("false", Boolean.FALSE);
		engine.register(Undefined.VALUE);
		engine.register(new Static());
		// accessors
		engine.register(new NameAccessor());
		engine.register(new IndexAccessor());
		engine.register(new FilterAccessor());
	}

	@Override
	public String preprocess(String source) {
		return source;
	}

	@Override
	public boolean isTerminater(int c) {
		return Symbol.isTerminater(c);
	}

}
