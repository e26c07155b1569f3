package com.draritro.cnpmobile2.app.contract.obj;

/**
 * Three values kept together; the dynamic field adapters use it for (field number, name, option).
 */
public class Triplet<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    public Triplet(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }
}
