/*
 * Yields one value per read by evaluating the visitor's item expression in the captured script
 * context. getTotalCount reports the count that was fixed when the reader was created.
 */
package kd.bos.isc.util.script.feature.control.stream;

import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.io.ObjectReader;
import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.parser.Program;

final class StreamingReader
        implements ObjectReader<Object> {
    private final Program program;
    private final int totalCount;
    private final LifeScriptContext sctx;
    private final StreamingVisitor visitor;

    StreamingReader(Program program, int totalCount, LifeScriptContext sctx, StreamingVisitor visitor) {
        this.program = program;
        this.totalCount = totalCount;
        this.sctx = sctx;
        this.visitor = visitor;
    }

    public Object read() {
        // Clearing the signal before and after each evaluation keeps every read starting and
        // ending with none pending.
        Util.clearSignal(this.sctx);
        if (this.sctx.getProgram() == null) {
            // Restores the captured program when the context no longer holds one, so that
            // evaluation has a program to run against.
            this.sctx.setProgram(this.program);
        }
        try {
            return Util.eval(this.sctx, this.visitor.getItemExpr(this.sctx));
        } catch (Exception e) {
            // Every failure surfaces as SCRIPT_RUNTIME_ERROR wrapping the cause.
            throw CommonError.SCRIPT_RUNTIME_ERROR.wrap(e);
        } finally {
            Util.clearSignal(this.sctx);
        }
    }

    /**
     * Holds no resources of its own, so there is nothing to release.
     */
    public void close() {
    }

    public int getTotalCount() {
        return this.totalCount;
    }
}
