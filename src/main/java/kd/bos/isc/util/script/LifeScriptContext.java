/*
 * A ScriptContext that keeps every attribute in one map, whatever scope is passed. It also tracks
 * the run of one program so that callers can poll for a timeout, and it holds a small signal
 * counter that package code sets and takes. The program must be set before its run and unset with
 * the same instance afterwards. Stream access and scope listing are not supported.
 */
package kd.bos.isc.util.script;

import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptContext;

import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.context.Context;
import kd.bos.isc.util.script.context.MapContext;
import kd.bos.isc.util.script.parser.Program;

public class LifeScriptContext implements ScriptContext {

    private Map<String, Object> bindings;
    private Program program;
    private long startTime;

    public LifeScriptContext() {
        this.bindings = new HashMap<String, Object>();
    }

    public LifeScriptContext(Map<String, Object> bindings) {
        this.bindings = bindings;
    }

    public LifeScriptContext(Context ctx) {
        // Wraps the Context in a ScriptBinding, so that reads and writes go to the Context first.
        this.bindings = new ScriptBinding(ctx);
    }

    public Object getAttribute(String name) {
        return getAttribute(name, 0);
    }

    /**
     * The scope argument is ignored. All three attribute methods act on the single bindings map.
     */
    public Object getAttribute(String name, int scope) {
        return bindings.get(name);
    }

    public Object removeAttribute(String name, int scope) {
        return bindings.remove(name);
    }

    public void setAttribute(String name, Object value, int scope) {
        bindings.put(name, value);
    }

    public int getAttributesScope(String name) {
        throw new UnsupportedOperationException();
    }

    public void setBindings(Bindings bindings, int scope) {
        throw new UnsupportedOperationException();
    }

    /**
     * Callers get a read-only view, so changes must go through setAttribute.
     */
    public Map<String, Object> getBindings() {
        return Collections.unmodifiableMap(bindings);
    }

    public Bindings getBindings(int scope) {
        // A map that is already a Bindings is returned as is. Any other map is wrapped in a new
        // binding over a MapContext of that map.
        if (bindings instanceof Bindings)
            return (Bindings) bindings;
        return new ScriptBinding(new MapContext(bindings));
    }

    public Writer getErrorWriter() {
        throw new UnsupportedOperationException();
    }

    public Reader getReader() {
        throw new UnsupportedOperationException();
    }

    public Writer getWriter() {
        throw new UnsupportedOperationException();
    }

    public List<Integer> getScopes() {
        throw new UnsupportedOperationException();
    }

    public void setErrorWriter(Writer writer) {
        throw new UnsupportedOperationException();
    }

    public void setReader(Reader reader) {
        throw new UnsupportedOperationException();
    }

    public void setWriter(Writer writer) {
        throw new UnsupportedOperationException();
    }

    public void setProgram(Program program) {
        // Only one program may be attached at a time. The start time is read from the engine's
        // shared clock, not from the system clock directly.
        if (this.program == null) {
            this.program = program;
            startTime = LifeScriptEngine.getNow();
        } else
            throw new UnsupportedOperationException("Program is set.");
    }

    public void checkTimeout() {
        // A context with no program, or a program whose timeout is Long.MAX_VALUE, never times
        // out.
        Program program = this.program;
        if (program == null)
            return;
        long timeout = program.getTimeout();
        if (timeout == Long.MAX_VALUE)
            return;
        long now = LifeScriptEngine.getNow();
        // For example, with startTime 1000, timeout 500 and now 1600, the elapsed 600 exceeds 500
        // and the call throws. The clock only moves when LifeScriptEngine.setNow is called.
        if (now - startTime > timeout)
            throw new TimeoutException();
    }

    public void unsetProgram(Program program) {
        // The instance must be the same one that was set. A different one leaves the current
        // program attached and throws.
        if (this.program == program)
            this.program = null;
        else
            throw new UnsupportedOperationException("Program is unmatched.");
    }

    public Program getProgram() {
        return program;
    }

    /**
     * Zero means no signal is pending. A nonzero value counts down toward zero through takeSignal.
     */
    private int signal = 0;

    void setSignal(int signal) {
        // A new signal cannot replace one that is still pending. The error message shows the
        // rejected value.
        if (this.signal != 0)
            throw new IscBizException("signal=" + signal);
        this.signal = signal;
    }

    void clearSignal() {
        this.signal = 0;
    }

    int getSignal() {
        return signal;
    }

    int takeSignal() {
        // A negative signal steps up toward zero and returns the new value: -2 returns -1, then 0.
        // A positive signal returns its current value and then steps down: 2 returns 2, then 1,
        // then 0.
        if (signal == 0)
            return 0;
        if (signal < 0)
            return ++signal;
        return signal--;
    }
}
