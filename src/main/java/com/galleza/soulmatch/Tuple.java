/*
 * An immutable pair of two values of possibly different types, built only through the static
 * factory. Equality and hashing depend on both components, so equal pairs can serve as map keys.
 */
package com.galleza.soulmatch;

/**
 * 定义元组类型，连接两个相关联的属性值<br/>
 *
 * @param <A> 数据1的类型
 * @param <B> 数据2的类型
 */
public final class Tuple<A, B> {

    private final A first;
    private final B second;

    private Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Tuple<A, B> of(A a, B b) {
        return new Tuple<>(a, b);
    }

    public A getFirst() {
        return first;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (null == obj) {
            return false;
        }

        // Requires the exact Tuple class, so an object of any other class is never equal even if
        // it holds the same values.
        if (Tuple.class != obj.getClass()) {
            return false;
        }

        final Tuple<?, ?> other = (Tuple<?, ?>) obj;
        // A null component equals only a null component; otherwise it defers to that component's
        // own equals.
        if (null == first) {
            if (null != other.first) {
                return false;
            }
        } else if (!first.equals(other.first)) {
            return false;
        }

        if (null == second) {
            if (null != other.second) {
                return false;
            }
        } else if (!second.equals(other.second)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null components hash to 0, so a pair of two nulls gives 31*(31*1+0)+0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }
}
