/*
 * Abstract contract for an ordered sequence of AbstractFragment entries that can be added,
 * removed, replaced or inserted at an index with a tag, where each of these calls returns a
 * Pipeline.
 */
package com.prinono.app;

public abstract class Pipeline
{
    public abstract Pipeline add(AbstractFragment fragment);

    public abstract Pipeline remove(AbstractFragment fragment);

    public abstract Pipeline replace(AbstractFragment fragment);

    public abstract Pipeline insert(int index, AbstractFragment fragment, String tag);

    public abstract int size();

    public abstract int position();
}
