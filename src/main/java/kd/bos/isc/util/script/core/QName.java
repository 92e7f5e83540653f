/*
 * Plain named token usable as an infix operator. It always reports priority 0 and TYPE_INFIX.
 */
package kd.bos.isc.util.script.core;

public class QName implements Identifier, Operator {

    private String _name;

    public QName(int c) {
        // Example: Operator.PLUS gives the name "+".
        _name = String.valueOf((char) c);
    }

    public QName(String name) {
        this._name = name;
    }

    @Override
    public String name() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public int type() {
        return TYPE_INFIX;
    }

}
