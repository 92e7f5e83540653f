/*
 * Turns a character stream into a tree of script elements: readWord classifies each token as a
 * literal, number, operator, identifier or path. readElement recurses into readStatement at every
 * BlockStart, and readStatement groups elements into statements until the matching BlockEnd
 * arrives. The reader's initial -2 maps to BlockStart.PROGRAM and end of input to
 * BlockEnd.PROGRAM, so the whole script becomes one outer statement. State is kept between calls
 * (the previous element, a shared char buffer, the active literal builder), so an instance parses
 * one script once. Every element read is also recorded in the context.
 */
package kd.bos.isc.util.script.parser;

import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.script.ScriptException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.accessor.PathAccessor;
import kd.bos.isc.util.script.core.BlockEnd;
import kd.bos.isc.util.script.core.BlockStart;
import kd.bos.isc.util.script.core.Comment;
import kd.bos.isc.util.script.core.LiteralBuilder;
import kd.bos.isc.util.script.core.LiteralQuotation;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementDepressor;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.StatementStart;
import kd.bos.isc.util.script.core.ToolKit;
import kd.bos.isc.util.script.core.VarDeclare;
import kd.bos.isc.util.script.data.BinaryString;
import kd.bos.isc.util.script.encoding.Encoding;
import kd.bos.isc.util.script.feature.control.advanced.Debug;
import kd.bos.isc.util.script.feature.control.advanced.FunctionProxy;
import kd.bos.isc.util.script.feature.control.advanced.Use;
import kd.bos.isc.util.script.feature.control.decision.Else;
import kd.bos.isc.util.script.feature.control.decision.If;
import kd.bos.isc.util.script.statement.Block;
import kd.bos.isc.util.script.util.Numeric;
import kd.bos.isc.util.script.util.Symbol;

/**
脚本分析器
 */
public final class ScriptParser{
	/**
	 * Context key for the set of every element read; it is random per class load, so no script
	 * variable name can match it.
	 */
	public static final String FIELD_ELEMENTS = UUID.randomUUID().toString();
	
	private LifeScriptEngine engine;
	private ScriptReader reader;
	private Map<String, Object> context;
	/**
	 * Last element returned by readWord; checkPrior and readIdentifier(int) use it to reject
	 * else-if, register tools after Use, and turn a name after VarDeclare into a reference.
	 */
	private Object prior;
	/**
	 * Scratch storage shared by every token reader and grown by pushChar; each reader copies it
	 * into a String before the next token overwrites it.
	 */
	private char[] buffer = new char[128];
	/**
	 * Set by a StatementStart so quoted literals in its statement use that statement's builder;
	 * null means the engine's default builder for each quotation.
	 */
	private LiteralBuilder literalBuilder=null;
	
	public ScriptParser(LifeScriptEngine engine, Reader input, Map<String, Object> context) {
		this.engine=engine;
		this.reader = new ScriptReader(input);
		this.context = context;
	}
	
	/**
	 * The outer element is the program statement, so it is analyzed here; the reader goes into
	 * Program so source lines stay available.
	 */
	public Program parse() throws ScriptException{
		Object impl = readElement();
		if(impl instanceof Statement){
			impl = ((Statement)impl).analyze();
		}
		return new Program(engine, reader, impl, context);
	}
	
	/**
	 * Passes the raw element tree to JsonParser.eval without analyze.
	 */
	public Object parseJson() throws ScriptException{
		return JsonParser.eval(readElement());
	}

	public Object parseOnly() throws ScriptException{
		return readElement();
	}
	
	/**
	 * buffer collects the current sub-statement and elements the finished ones; smtLine/smtColumn
	 * mark where the block begins, line/column where the current sub-statement begins.
	 */
	private Object readStatement(BlockEnd terminator) throws ScriptException {
		List<Object> elements = new ArrayList<Object>();
		List<Object> buffer = new ArrayList<Object>();
		int smtLine = reader.getLine();
		int smtColumn = reader.getColumn();
		reader.skipWhiteSpace();
		int line = reader.getLine();
		int column = reader.getColumn();
		boolean isBlock = false;
		Object prior = Operator.COMMA;
		while (true) {
			Object el = readElement();
			
			// prior starts as COMMA, so a leading comma or two commas in a row insert
			// Null.KEYWORD, e.g. "a,,b" becomes a , Null , b and keeps three positions.
			if(prior == Operator.COMMA && el == Operator.COMMA){
				buffer.add(Null.KEYWORD);
			}
			prior = el;
			// Comments are dropped; while nothing is buffered the start position moves past them
			// so the statement's line points at code.
			if (el instanceof Comment) {
				if (buffer.isEmpty()) {
					reader.skipWhiteSpace();
					line = reader.getLine();
					column = reader.getColumn();
				}
				continue;
			} else if (isEnd(terminator, el)) {
				// No terminator seen, so the whole buffer is one statement closed by the block's
				// own end, like a parenthesised expression.
				if (elements.size() == 0) {
					return createStatement(smtLine, smtColumn, buffer, terminator, false);
				}
				// Otherwise any trailing unterminated part is closed with the style's default
				// terminator and the block becomes a statement of statements.
				if(buffer.size()>0){
					Object s = createStatement(line, column, buffer, engine.getStyle().defaultTerminator(), false);
					elements.add(s);
				}
				return createStatement(smtLine, smtColumn, elements, terminator, isBlock);
			}
			
			// A BLOCK-terminated block right after a StatementStart keyword ends that keyword's
			// statement: the block is appended and a default terminator takes its place.
			if(el instanceof Block){
				if(buffer.size()>0){
					if(buffer.get(0) instanceof StatementStart
						&& ((Block)el).terminator()==BlockEnd.BLOCK){
						buffer.add(el);
						el = engine.getStyle().defaultTerminator();
					}
				}
			}
			
			if (!(el instanceof StatementEnd)) {
				// Non-terminators may be replaced by FunctionProxy according to what is already
				// buffered.
				el = FunctionProxy.preHandle(context, buffer, el);
				buffer.add(el);
				continue;
			}
			
			// Any terminator makes the result a block of statements instead of a single
			// expression.
			isBlock = true;
			processStatementTerminator(elements, buffer, line, column, el);
			reader.skipWhiteSpace();
			line = reader.getLine();
			column = reader.getColumn();
			prepareForNextStatement(buffer);
		}
	}

	private void prepareForNextStatement(List<Object> buffer)
	{
		reader.skipWhiteSpace();
	}

	/**
	 * Reached only for StatementEnd values; a StatementStart is one of them. It closes the pending
	 * buffer with the default terminator, unless the buffer ends in a StatementDepressor, and then
	 * opens a new buffer. Other terminators close the buffer with themselves.
	 */
	private void processStatementTerminator(List<Object> elements, List<Object> buffer, int line, int column,
			Object el) throws ScriptException
	{
		if (el instanceof StatementStart) {
			if (buffer.size() > 0 && !(buffer.get(buffer.size() - 1) instanceof StatementDepressor)) {
				Object s = createStatement(line, column, buffer, engine.getStyle().defaultTerminator(), false);
				elements.add(s);
				buffer.clear();
			}
			buffer.add(el);
		}
		else {
			Object s = createStatement(line, column, buffer, (StatementEnd) el, false);
			elements.add(s);
			buffer.clear();
		}
	}
	
	/**
	 * The builder comes from a leading StatementStart, else from the engine by terminator;
	 * finishing a StatementStart statement resets literalBuilder so later literals use the
	 * defaults.
	 */
	private Object createStatement(int line,int column,List<Object> elements, StatementEnd terminator, boolean isBlock) throws ScriptException{
		StatementBuilder sb=null;
		if(elements.size()>0){
			Object first=elements.get(0);
			if(first instanceof StatementStart){
				sb=((StatementStart)first).getStatementBuilder();
			}
		}
		if(sb==null){
			sb=(StatementBuilder)engine.getBuilder(terminator);
		}else{
			literalBuilder=null;
		}
		return sb.build(engine,context, line, column, terminator, elements, isBlock);
	}
	
	/**
	 * 判断感知到的结束符号是否是合法的
	 * @param terminator
	 * @param el
	 * @return true：是结束符号，false：不是结束符号
	 * @throws ScriptException
	 */
	private boolean isEnd(BlockEnd terminator, Object el) throws ScriptException   {
		// Any other BlockEnd throws, e.g. "(a]", or end of input inside "(", which meets
		// BlockEnd.PROGRAM.
		if (!(el instanceof BlockEnd)) {
			return false;
		}
		if (el == terminator) {
			return true;
		}
		throw new ScriptException("Brackets dismatched, requires '" + terminator.name() + "', but meets '" + el + "'.");
	}
	
	private Object readElement() throws ScriptException{
		Object el = readWord();
		el = checkPrior(el);
		if(el instanceof BlockStart){
			// The nested block comes back as one built statement, so callers see it as a single
			// element.
			return readStatement(((BlockStart)el).end());
		}
		return el;
	}
	
	private Object checkPrior(Object el) throws ScriptException{
		Object prior = this.prior;
		// Tools named after Use are registered in the context during parsing, before anything is
		// evaluated.
		if(prior instanceof Use){
			if(el instanceof ToolKit){
				Use.registerTools(context, (ToolKit) el);
			}
		}else if(el instanceof If && prior instanceof Else){
			throw new ScriptException(ResManager.loadKDString("禁止使用 'else if' 语法结构。", "ScriptParser_0", "bos-isc-util", new Object[0]));
		}
		this.prior=el;
		return el;
	}
	
	private Object readWord() throws ScriptException{
		Object el;
		// The first non-blank character picks the reader; digits are pushed back so readNumber
		// sees them. '@' starts a path read from the next character, and anything else starts a
		// plain identifier.
		int c = Symbol.skipWhiteSpace(reader);
		LiteralQuotation quot = LiteralQuotation.get(c);
		if (quot != null) {	
			el = readLiteral(quot);
		} else if (Symbol.isNumber(c)) {
			reader.backspace();
			el = readNumber();
		} else if(c==BlockStart.PROGRAM_START){
			el=BlockStart.PROGRAM;
		} else if(c==BlockEnd.PROGRAM_END){
			el=BlockEnd.PROGRAM;
		} else if (Symbol.isSeperator(c)) {
			reader.backspace();
			el = readOperater();
		} else if(Symbol.isAt(c)) {
			el=readIdentifier();
		} else {
			el = readIdentifier(c);
		}
		
		if(el instanceof Debug){
			// Debug elements consume more input themselves.
			el = ((Debug)el).build(reader);
		}
		registerElement(el);
		return el;
	}

	private void registerElement(Object el) {
		if(el instanceof StatementStart){
			literalBuilder=((StatementStart)el).getLiteralBuilder();
		}
		// Created lazily on first use and shared through the context.
		@SuppressWarnings("unchecked")
		Set<Object>	elements=(Set<Object>)context.get(FIELD_ELEMENTS);
		if(elements==null){
			elements=new HashSet<Object>();
			context.put(FIELD_ELEMENTS, elements);
		}
		elements.add(el);
	}

	/**
	 * Stops at the closing quote or end of input, so an unclosed literal just ends there without
	 * error.
	 */
	private Object readLiteral(LiteralQuotation quot)  throws ScriptException{
		int sp = 0;
		for (int c = reader.read(); c >= 0; c = reader.read()) {
			if (c == quot.getEscape()) {
				sp = pushChar(sp, readEscape());
			} else if (c == quot.getChar()) {
				break;
			} else {
				sp = pushChar(sp, (char) c);
			}
		}
		String text = new String(buffer, 0, sp);
		LiteralBuilder builder=getLiteralBuilder(quot);
		return builder.build(context,text,quot);
	}

	private LiteralBuilder getLiteralBuilder(LiteralQuotation quot)
	{
		LiteralBuilder builder=literalBuilder;
		if(builder==null){
			builder=(LiteralBuilder)engine.getBuilder(quot);
		}
		return builder;
	}

	/**
	 * Doubles when full, e.g. 128 to 256, copying what was read.
	 */
	private int pushChar(int sp, char c) {
		if (sp == buffer.length) {
			char[] grown = new char[sp + sp];
			System.arraycopy(buffer, 0, grown, 0, sp);
			buffer = grown;
		}
		buffer[sp++] = c;
		return sp;
	}
	
	/**
	 * 读取词语
	 * @return 词语
	 */
	private Object readOperater() {
		int sp = 0;
		for (int c = reader.read(); c > 0; c = reader.read()) {
			if (sp == 0 || Symbol.isOperater(c)) {
				sp = pushChar(sp, (char) c);
				if(engine.getStyle().isTerminater(c)){
					break;
				}
			} else {
				reader.backspace();
				break;
			}
		}
		String s = new String(buffer, 0, sp);
		if (!s.startsWith("//")) {
			return Util.get(s, context, engine);
		}

		Symbol.readToLineEnd(reader);
		return Comment.EMPTY;
	}



	/**
	 * Ends at whitespace, a path end, a leading terminator, or a block-end character with no
	 * unmatched block start before it, which is left for the caller. A character after a backslash
	 * skips these tests, and the backslash stays in the text. An empty path resolves as "@".
	 */
	private Object readIdentifier() throws ScriptException{
		int sp = 0;
		int bracket_count=0;
		for(int c = reader.read(), prior=0; c > 0; prior=c, c = reader.read()) {
			if(prior!='\\'){
				if (Symbol.isWhiteSpace(c) || Symbol.isPathEnd(c) || (Symbol.isTerminater(c) && sp == 0)) {
					reader.backspace();
					break;
				} else if(Symbol.isBlockEnd(c) && --bracket_count < 0){
					reader.backspace();
					break;
				} else if(Symbol.isBlockStart(c)){
					bracket_count++;
				}
			}
			sp = pushChar(sp, (char) c);
		}
		
		if (sp == 0) {
			return Util.get("@", context, engine);
		}
		String path = new String(buffer, 0, sp);
		return PathAccessor.parse(path, context,engine, reader.getLine());
	}

	/**
	 * Reads to the next separator; after VarDeclare the name creates a reference instead of being
	 * looked up.
	 */
	private Object readIdentifier(int c) {
		int sp=pushChar(0, (char)c);
		for(c = reader.read(); c > 0; c = reader.read()) {
			if(Symbol.isSeperator(c)){
				reader.backspace();
				break;
			}
			sp = pushChar(sp, (char) c);
		}
		String name = new String(buffer, 0, sp);
		if (prior instanceof VarDeclare) {
			return Util.createReference(name, context);
		}
		return Util.get(name, context,engine);
	
	}

	private Object readNumber() {
		String s = readNumberString();

		if (".".equals(s) || "..".equals(s)) {
			return Util.get(s, context,engine);
		} else if(s.startsWith("0x")){
			byte[] bytes = Encoding.HEX.decode(s.substring(2).getBytes(Charset.forName("UTF-8")));
			return new BinaryString(bytes);
		}

		return Numeric.parse(s);
	}

	private String readNumberString() {
		boolean hasDigital = false;
		int prior = -1;
		boolean isHex = false;
		
		int sp = 0;
		for (int c = reader.read(); c > 0;  c = reader.read()) {
			
			// Number flags count only after a digit, and a sign only right after e or E, so "1e-5"
			// keeps its '-'. Once an accepted 'x' appears, a-f and A-F are accepted as well, so
			// "0xff" stays one token.
			if (Symbol.isNumber(c) || (hasDigital && Numeric.isNumberFlag(c)) || ((prior == 'e' || prior == 'E') && (c == '-' || c == '+'))
				|| (isHex && ((c>='a' && c<='f') || (c>='A' && c<='F')))) {
				sp = pushChar(sp, (char) c);
				
				hasDigital = hasDigital || Symbol.isDigital(c);
				isHex = isHex || c=='x';
				prior = c;
			} 
			else {
				reader.backspace();
				break;
			}
			
		}
		return new String(buffer, 0, sp);
	}

	/**
	 * Unlisted escapes yield the character itself, so \" and \\ give a quote and a backslash.
	 */
	private char readEscape() {
		int c = reader.read();
		switch (c) {
		case 't':
			return '\t';
		case 'r':
			return '\r';
		case 'n':
			return '\n';
		case 'u':
			return readUnicodeChar();
		default:
			return (char) c;
		}
	}

	/**
	 * Reads exactly four hex digits of either case, e.g. "0041" gives 0x41; for 'a' the offset
	 * makes d = 10. A non-hex character or end of input throws.
	 */
	private char readUnicodeChar() {
		int n = 0;
		for (int i = 0; i < 4; i++) {
			int c = reader.read();
			int d = c - '0';
			if (d >= 'a' - '0') {
				d -= 'a' - '0' - 10;
			} else if (d >= 'A' - '0') {
				d -= 'A' - '0' - 10;
			}
			if (d >= 0x10 || d < 0 || c > '9' && c < 'A') {
				throw new IscBizException((char) c+" can't be used in \\uXXXX.");
			}
			n = (n << 4) + d;
		}
		return (char) n;
	}
	
}
