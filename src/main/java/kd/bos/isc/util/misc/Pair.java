/*
 * Holds two values. getA/getB and getKey/getValue read the same two fields, so a pair can serve
 * both as a plain tuple and as a key-value item.
 */
package kd.bos.isc.util.misc;

import java.io.Serializable;

public class Pair<A, B> implements Serializable {

	private final A a;

	private final B b;

	public Pair(A a, B b) {
		this.a = a;
		this.b = b;
	}

	public A getA() {
		return a;
	}

	public B getB() {
		return b;
	}

	public A getKey() {
		return a;
	}

	public B getValue() {
		return b;
	}
}
