/*
 * Immutable name and value pair whose name is required and whose value may be null. Equality,
 * hashing and the text form all treat a null value as its own case.
 */
package com.dalnezo.makefont.util2;

import java.io.Serializable;

public class BasicNameValue implements NameValue, Cloneable, Serializable {

    private static final long serialVersionUID = -6437800749411518984L;

    private final String name;

    private final String value;

    public BasicNameValue(final String name, final String value) {
        super();
        this.name = Args.notNull(name, "Name");
        this.value = value;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // E.g. name a with value 1 prints a=1, and with a null value it prints just a.
        if (this.value == null) {
            return this.name;
        }
        final int len = this.name.length() + 1 + this.value.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name).append("=").append(this.value);
        return buffer.toString();
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        // Uses instanceof, so a subclass instance can equal a BasicNameValue with the same name
        // and value.
        if (object instanceof BasicNameValue) {
            BasicNameValue that = (BasicNameValue) object;
            if (this.name.equals(that.name)) {
                return HashUtil.equalsNullSafe(this.value, that.value);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seeds 17, then folds in the name and then the value through HashUtil, with a null value
        // adding 0.
        int hash = 17;
        hash = HashUtil.hashObject(hash, this.name);
        hash = HashUtil.hashObject(hash, this.value);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
