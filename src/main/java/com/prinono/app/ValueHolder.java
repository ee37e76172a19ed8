package com.prinono.app;

/**
 * Provides methods for getting and setting a generic value.
 */
public class ValueHolder<T>
{
    protected T value;

    public ValueHolder()
    {

    }

    /**
     * create a ValueHolder instance and assign its value to the parameter.
     */
    public ValueHolder(T value)
    {
        setValue(value);
    }

    public T getValue()
    {
        return value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }
}
