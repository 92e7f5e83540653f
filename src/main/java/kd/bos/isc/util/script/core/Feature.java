/*
 * Feature contract plus the built-in features: control, tool kit, operator and SQL. Each one
 * registers itself into a LifeScriptEngine through apply. COLLATOR shares one collator for the
 * Chinese locale.
 */
package kd.bos.isc.util.script.core;

import java.text.Collator;
import java.util.Locale;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.feature.Controls;
import kd.bos.isc.util.script.feature.Operators;
import kd.bos.isc.util.script.feature.SqlFeature;
import kd.bos.isc.util.script.feature.ToolKits;
import kd.bos.isc.util.script.misc.Const;

public interface Feature {

    /**
     * Wrapped in Const so that every user shares the same collator instance.
     */
    final static Const<Collator> COLLATOR = new Const<Collator>(Collator.getInstance(Locale.CHINA));

    static final Feature CONTROL = new Controls();
    static final Feature TOOLKIT = new ToolKits();
    static final Feature OPERATOR = new Operators();
    static final Feature SQL = new SqlFeature();

    /**
     * 将特性注册到运行时。
     * 
     * @param se
     */
    void apply(LifeScriptEngine se);

}
