/*
 * A mutable int box that starts at zero unless a value is given, so several callers can share and
 * update one integer.
 */
package com.obteria.media;

class IntHolder
{
    private int value;

    IntHolder() {
        this.value = 0;
    }

    IntHolder(int value)
    {
        this.value = value;
    }

    int getValue()
    {
        return this.value;
    }

    void setValue(int value)
    {
        this.value = value;
    }
}
