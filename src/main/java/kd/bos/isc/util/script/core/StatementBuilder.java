/*
 * Contract for turning a run of parsed elements into a statement object. The builder gets the
 * engine, the parse context, the start line and column, the end marker, the elements and whether
 * they form a block. The four shared builders cover invocations, blocks, argument lists and
 * comments.
 */
package kd.bos.isc.util.script.core;

import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.feature.misc.builder.ArgumentsBuilder;
import kd.bos.isc.util.script.feature.misc.builder.BlockBuilder;
import kd.bos.isc.util.script.feature.misc.builder.CommentBuilder;
import kd.bos.isc.util.script.feature.misc.builder.InvocationBuilder;

public interface StatementBuilder {

    final static StatementBuilder INVOCATION = new InvocationBuilder();
    final static StatementBuilder BLOCK = new BlockBuilder();
    final static StatementBuilder ARGUMENTS = new ArgumentsBuilder();
    final static StatementBuilder COMMENT = new CommentBuilder();

    Object build(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, StatementEnd end,
        List<Object> elements, boolean block) throws ScriptException;

}
