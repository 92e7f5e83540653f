/*
 * Source style: default terminator, preprocessing of source text, engine setup and terminator
 * chars. JAVA is the shared style, and DEBUG is an identity marker.
 */
package kd.bos.isc.util.script.core;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.style.JavaStyle;

public interface Style {

    static final Object DEBUG = new Object();

    static final Style JAVA = new JavaStyle();

    StatementEnd defaultTerminator();

    void apply(LifeScriptEngine engine);

    String preprocess(String source);

    /**
     * 指定字符是否为语句终止标记。
     * 
     * @param c 检查的字符
     * @return true/false
     */
    boolean isTerminater(int c);

}
