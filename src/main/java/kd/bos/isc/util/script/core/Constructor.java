/*
 * Builds prefix-style operands, meaning operators and function names, from a Statement. The
 * Position argument says where the operand sits relative to the element being built.
 */
package kd.bos.isc.util.script.core;

import javax.script.ScriptException;

/**
 * 前缀式操作数（包含前后缀运算符以及函数名）构建器。
 *
 */
public interface Constructor extends Identifier {

    /**
     * getOperand reads the operand for a given index from a statement. Example for [a, op, b]:
     * MIDDLE with index 0 gives a, and with index 1 it gives element 2, which is b, skipping op.
     */
    enum Position {
        HEADER {
            @Override
            public Object getOperand(Statement smt, int index) {
                // The operand follows the constructor, so it is one slot further on.
                return smt.get(index + 1);
            }
        },
        REAR {
            @Override
            public Object getOperand(Statement smt, int index) {
                return smt.get(index);
            }
        },
        MIDDLE {
            @Override
            public Object getOperand(Statement smt, int index) {
                if (index == 0)
                    return smt.get(0);
                else
                    return smt.get(index + 1);
            }
        };

        public abstract Object getOperand(Statement smt, int index);
    }

    Object analyze(Statement statement, Position position) throws ScriptException;

}
