/*
 * The expression rules behind Invocation.analyze, for a statement whose elements are analysed.
 * In order of looseness: commas make list items (or one map when every item is k : v), a colon
 * before any question mark makes a map entry, then the top-level operator of the largest
 * priority splits the statement. Left-associative operators split at their rightmost place and
 * TYPE_INFIX2 ones at their leftmost; an infix operator wins a tie against a prefix or suffix one.
 * c ? a : b becomes If.create. A leading constructor not called as f(a, b) takes the rest as its
 * operands before the operator split. What remains without operators is read left to right: a leading
 * constructor takes its operands spread from f(a, b), x(args) is a call, x[i] goes to the "[]"
 * accessor, x{cond} to "{}", x.name to "." and x.ctor(args) to a ConstructorProxy with x last (a
 * keyword after ".", such as x.if, is a plain name).
 */
package kd.bos.isc.util.script.statement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.script.analyzer.expr.ConstructorProxy;
import kd.bos.isc.util.script.analyzer.expr.DualInvoker;
import kd.bos.isc.util.script.analyzer.expr.ListConstructor;
import kd.bos.isc.util.script.analyzer.expr.MapConstructor;
import kd.bos.isc.util.script.core.AccessorByFilter;
import kd.bos.isc.util.script.core.AccessorByIndex;
import kd.bos.isc.util.script.core.AccessorByName;
import kd.bos.isc.util.script.core.BlockEnd;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Constructor.Position;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.NotExpression;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.ToolKit;
import kd.bos.isc.util.script.feature.control.decision.If;
import kd.bos.isc.util.script.feature.control.stream.Filter;
import kd.bos.isc.util.script.feature.control.stream.Mapping;

final class InvocationAnalyzer {

	private static final int OPERAND = 0;
	private static final int PREFIX = 1;
	private static final int SUFFIX = 2;
	private static final int INFIX = 3;

	private InvocationAnalyzer() {
	}

	static Object[] analyzeElements(Object[] elements) throws ScriptException {
		Object[] ret = new Object[elements.length];
		for (int i = 0; i < elements.length; i++) {
			Object e = elements[i];
			ret[i] = e instanceof Statement ? ((Statement) e).analyze() : e;
		}
		return ret;
	}

	/**
	 * One element standing alone, as a block element or an argument: a statement is analysed, and a
	 * bare constructor such as #debug is analysed with no operands.
	 */
	static Object analyzeSingle(Statement owner, Object e) throws ScriptException {
		if (e instanceof Statement) {
			return ((Statement) e).analyze();
		}
		if (e instanceof Constructor && !(e instanceof Operator)) {
			return new Invocation(owner.getEngine(), owner.getContext(), new Object[] { e }, owner.line()).analyze();
		}
		return e;
	}

	/**
	 * Splits raw elements at the top-level commas and analyses each part. A trailing comma adds no
	 * item; the parser already put null between two commas.
	 */
	static Object[] analyzeItems(Statement owner, Object[] elements) throws ScriptException {
		List<Object> items = new ArrayList<Object>();
		int from = 0;
		for (int i = 0; i <= elements.length; i++) {
			if (i == elements.length || elements[i] == Operator.COMMA) {
				if (i > from) {
					items.add(analyzePart(owner, elements, from, i));
				} else if (i < elements.length) {
					items.add(null);
				}
				from = i + 1;
			}
		}
		return items.toArray();
	}

	private static Object analyzePart(Statement owner, Object[] elements, int from, int to) throws ScriptException {
		if (to - from == 1) {
			return analyzeSingle(owner, elements[from]);
		}
		return analyzeRange(owner, elements, from, to);
	}

	private static Object analyzeRange(Statement owner, Object[] elements, int from, int to) throws ScriptException {
		return new Invocation(owner.getEngine(), owner.getContext(), owner.line(), owner.column(), null,
				Arrays.copyOfRange(elements, from, to), false, false).analyze();
	}

	/**
	 * A side of an operator: one element is already analysed and is taken as it is.
	 */
	private static Object side(Invocation s, Object[] els, int from, int to) throws ScriptException {
		if (to <= from) {
			throw error(s, "Expression expected near '" + els[Math.min(from, els.length - 1)] + "'");
		}
		if (to - from == 1) {
			return els[from];
		}
		return analyzeRange(s, els, from, to);
	}

	static Object analyze(Invocation s) throws ScriptException {
		Object[] els = s.getElements();
		int n = els.length;
		if (indexOf(els, Operator.COMMA, 0) >= 0) {
			return analyzeList(s, els);
		}
		int colon = indexOf(els, Operator.COLON, 0);
		int question = indexOf(els, Operator.QUESTION, 0);
		if (colon >= 0 && (question < 0 || colon < question)) {
			return new MapConstructor(side(s, els, 0, colon), side(s, els, colon + 1, n));
		}
		if (n > 1 && els[0] instanceof Constructor && !(els[0] instanceof Operator) && !(els[1] instanceof Arguments)) {
			return analyzeHeader(s, els);
		}
		int[] usage = classify(s, els);
		int root = findRoot(els, usage);
		if (root < 0) {
			return analyzeChain(s, els);
		}
		Object op = els[root];
		if (op == Operator.QUESTION) {
			return analyzeDecision(s, els, root);
		}
		switch (usage[root]) {
		case INFIX:
			Object left = side(s, els, 0, root);
			Object right = side(s, els, root + 1, n);
			if (op instanceof Constructor) {
				return ((Constructor) op).analyze(s.derive(new Object[] { left, op, right }, false), Position.MIDDLE);
			}
			return new DualInvoker(function(s, op), left, right);
		case PREFIX:
			Object operand = side(s, els, 1, n);
			if (op instanceof Constructor) {
				return ((Constructor) op).analyze(s.derive(new Object[] { op, operand }, false), Position.HEADER);
			}
			return s.derive(new Object[] { function(s, op), operand }, true);
		default:
			Object value = side(s, els, 0, root);
			Object r;
			if (op instanceof Constructor) {
				r = ((Constructor) op).analyze(s.derive(new Object[] { value, op }, false), Position.REAR);
			} else {
				r = s.derive(new Object[] { function(s, op), value }, true);
			}
			if (root == n - 1) {
				return r;
			}
			// Elements after a suffix operator go on with its result at their head.
			Object[] rest = new Object[n - root];
			rest[0] = r;
			System.arraycopy(els, root + 1, rest, 1, rest.length - 1);
			return s.derive(rest, false).analyze();
		}
	}

	private static NativeFunction function(Invocation s, Object op) throws ScriptException {
		if (op instanceof NativeFunction) {
			return (NativeFunction) op;
		}
		throw error(s, "'" + op + "' can't be evaluated");
	}

	/**
	 * Items that are all k : v entries give one map, as in {a : 1, b : 2}; otherwise a list.
	 */
	private static Object analyzeList(Invocation s, Object[] els) throws ScriptException {
		Object[] items = analyzeItems(s, els);
		List<MapConstructor> maps = new ArrayList<MapConstructor>(items.length);
		for (Object item : items) {
			if (!(item instanceof MapConstructor)) {
				return new ListConstructor(items);
			}
			maps.add((MapConstructor) item);
		}
		return MapConstructor.join(maps);
	}

	/**
	 * The colon that closes a question mark is the first one not taken by a nested question mark,
	 * so c1 ? a : c2 ? b : d nests to the right.
	 */
	private static Object analyzeDecision(Invocation s, Object[] els, int question) throws ScriptException {
		int depth = 0;
		for (int i = question + 1; i < els.length; i++) {
			if (els[i] == Operator.QUESTION) {
				depth++;
			} else if (els[i] == Operator.COLON) {
				if (depth == 0) {
					Object condition = side(s, els, 0, question);
					Object trueBody = side(s, els, question + 1, i);
					Object falseBody = side(s, els, i + 1, els.length);
					return If.create(s.getEngine(), s.getContext(), s.line(), s.column(), condition, trueBody,
							falseBody);
				}
				depth--;
			}
		}
		throw error(s, "':' expected after '?'");
	}

	/**
	 * Marks each operator as prefix, suffix or infix by what stands before it. A name after "." is
	 * always an operand, even when it spells an operator.
	 */
	private static int[] classify(Invocation s, Object[] els) throws ScriptException {
		int n = els.length;
		int[] usage = new int[n];
		boolean expectOperand = true;
		for (int i = 0; i < n; i++) {
			Object e = els[i];
			if (!(e instanceof Operator) || (i > 0 && els[i - 1] instanceof AccessorByName)) {
				usage[i] = OPERAND;
				expectOperand = false;
				continue;
			}
			int type = ((Operator) e).type();
			if (expectOperand) {
				if ((type & Operator.TYPE_PREFIX) == 0) {
					throw error(s, "Expression expected before '" + e + "'");
				}
				usage[i] = PREFIX;
			} else if ((type & Operator.TYPE_INFIX) != 0 && i < n - 1) {
				usage[i] = INFIX;
				expectOperand = true;
			} else if ((type & Operator.TYPE_SUFFIX) != 0) {
				usage[i] = SUFFIX;
			} else if ((type & Operator.TYPE_INFIX) != 0) {
				throw error(s, "Expression expected after '" + e + "'");
			} else {
				throw error(s, "'" + e + "' can't follow an operand");
			}
		}
		if (expectOperand) {
			throw error(s, "Expression expected after '" + els[n - 1] + "'");
		}
		return usage;
	}

	/**
	 * Only a prefix operator at the head can be the root; one further on belongs to the right side
	 * of the operator before it. Colons are taken by their question marks.
	 */
	private static int findRoot(Object[] els, int[] usage) {
		int best = -1;
		int bestPriority = -1;
		for (int i = 0; i < els.length; i++) {
			int u = usage[i];
			if (u == OPERAND || (u == PREFIX && i > 0) || els[i] == Operator.COLON) {
				continue;
			}
			int p = ((Operator) els[i]).priority();
			if (p > bestPriority) {
				best = i;
				bestPriority = p;
			} else if (p == bestPriority) {
				if (u == INFIX) {
					if (usage[best] != INFIX || !isRightAssociative(els[best])) {
						best = i;
					}
				} else if (usage[best] == SUFFIX) {
					best = i;
				}
			}
		}
		return best;
	}

	/**
	 * The question mark counts as right-associative, so the leftmost one splits c1 ? a : c2 ? b : d.
	 */
	private static boolean isRightAssociative(Object op) {
		if (op == Operator.QUESTION) {
			return true;
		}
		return (((Operator) op).type() & Operator.TYPE_INFIX2) == Operator.TYPE_INFIX2;
	}

	/**
	 * A constructor head without a call, as in each [1, 2, 3] $ > 1, takes the rest as its operands:
	 * values side by side start a new operand, while operators, calls, indexes and "." join their
	 * neighbours into one.
	 */
	private static Object analyzeHeader(Invocation s, Object[] els) throws ScriptException {
		Object[] tail = Arrays.copyOfRange(els, 1, els.length);
		int[] usage = classify(s, tail);
		List<Object> operands = new ArrayList<Object>();
		operands.add(els[0]);
		int from = 0;
		for (int i = 1; i <= tail.length; i++) {
			if (i == tail.length || (usage[i] == OPERAND && (usage[i - 1] == OPERAND || usage[i - 1] == SUFFIX)
					&& !(tail[i] instanceof Arguments || tail[i] instanceof ListConstructor
							|| tail[i] instanceof AccessorByName || tail[i - 1] instanceof AccessorByName))) {
				operands.add(side(s, tail, from, i));
				from = i;
			}
		}
		return ((Constructor) els[0]).analyze(s.derive(operands.toArray(), false), Position.HEADER);
	}

	private static Object analyzeChain(Invocation s, Object[] els) throws ScriptException {
		int n = els.length;
		Object head = els[0];
		if (n == 1) {
			if (head instanceof Constructor && !(head instanceof Operator)) {
				return ((Constructor) head).analyze(s, Position.HEADER);
			}
			return head;
		}
		Object acc;
		int i;
		if (head instanceof Constructor) {
			acc = ((Constructor) head).analyze(s.derive(spread(head, (Arguments) els[1], null), false),
					Position.HEADER);
			i = 2;
		} else {
			acc = head;
			i = 1;
		}
		while (i < n) {
			Object e = els[i];
			if (e instanceof AccessorByName) {
				if (i + 1 >= n) {
					throw error(s, "Name expected after '" + e + "'");
				}
				Object name = els[i + 1];
				if (name instanceof Constructor && !(name instanceof NotExpression) && !(acc instanceof ToolKit)) {
					ConstructorProxy proxy = new ConstructorProxy((Constructor) name);
					if (i + 2 < n && els[i + 2] instanceof Arguments) {
						acc = proxy.analyze(s.derive(spread(proxy, (Arguments) els[i + 2], acc), false),
								Position.HEADER);
						i += 3;
					} else if (name instanceof Filter || name instanceof Mapping) {
						throw error(s, "Arguments expected after '." + name + "'");
					} else {
						acc = proxy.analyze(s.derive(new Object[] { proxy, acc }, false), Position.HEADER);
						i += 2;
					}
				} else {
					acc = ((AccessorByName) e).create(acc, nameOf(s, name), s);
					i += 2;
				}
			} else if (e instanceof Arguments) {
				Object[] call = spread(acc, (Arguments) e, null);
				if (acc instanceof Constructor) {
					acc = ((Constructor) acc).analyze(s.derive(call, false), Position.HEADER);
				} else {
					acc = s.derive(call, true);
				}
				i++;
			} else if (e instanceof ListConstructor) {
				AccessorByIndex accessor = (AccessorByIndex) lookup(s, AccessorByIndex.NAME);
				acc = accessor.create(acc, (ListConstructor) e, s);
				i++;
			} else if (e instanceof Block && ((Block) e).terminator() == BlockEnd.BLOCK) {
				Block filter = (Block) e;
				AccessorByFilter accessor = (AccessorByFilter) lookup(s, AccessorByFilter.NAME);
				acc = accessor.create(acc, filter.length() == 1 ? filter.get(0) : filter, s);
				i++;
			} else {
				// Side by side values: the head is called with the rest when it is a function,
				// otherwise they form a list (see Util.evalList).
				Object[] rest = new Object[n - i + 1];
				rest[0] = acc;
				System.arraycopy(els, i, rest, 1, n - i);
				return s.derive(rest, true);
			}
		}
		return acc;
	}

	private static Object[] spread(Object head, Arguments args, Object tail) {
		int n = args.length();
		Object[] ret = new Object[n + (tail == null ? 1 : 2)];
		ret[0] = head;
		for (int i = 0; i < n; i++) {
			ret[i + 1] = args.get(i);
		}
		if (tail != null) {
			ret[n + 1] = tail;
		}
		return ret;
	}

	private static String nameOf(Invocation s, Object name) throws ScriptException {
		if (name instanceof Identifier) {
			return ((Identifier) name).name();
		}
		if (name instanceof String) {
			return (String) name;
		}
		throw error(s, "Name expected after '.', but meets '" + name + "'");
	}

	/**
	 * The parse context is looked at first, so a template can put its own accessor there.
	 */
	private static Object lookup(Invocation s, String name) throws ScriptException {
		Map<String, Object> ctx = s.getContext();
		Object o = ctx.get(name);
		if (o == null) {
			o = s.getEngine().get(name);
		}
		if (o == null) {
			throw error(s, "'" + name + "' isn't supported");
		}
		return o;
	}

	private static int indexOf(Object[] els, Object o, int from) {
		for (int i = from; i < els.length; i++) {
			if (els[i] == o) {
				return i;
			}
		}
		return -1;
	}

	private static ScriptException error(Statement s, String message) {
		return new ScriptException(message + " : " + s, null, s.line(), s.column());
	}

}
