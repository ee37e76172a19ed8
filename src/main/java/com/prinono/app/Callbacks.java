/*
 * Small callback interfaces for passing actions, consumers, functions and suppliers as arguments;
 * the Throwing variants let the callback raise checked exceptions.
 */
package com.prinono.app;

public class Callbacks
{
    public interface Action{
        void invoke();
    }

    public interface Consumer<T1>
    {
        void invoke(T1 value);
    }

    public interface Function<T1, Tresult>
    {
        Tresult apply(T1 value);
    }

    /**
     * Unlike Consumer, accept may throw a checked Exception, which the caller must handle.
     */
    public interface ThrowingConsumer<T1>
    {
        void accept(T1 value) throws Exception;
    }

    public interface BiConsumer<T1, T2>
    {
        void accept(T1 value, T2 value2);
    }

    public interface TriConsumer<T1, T2, T3>
    {
        void invoke(T1 value, T2 value2, T3 value3);
    }

    public interface Supplier<Tresult>
    {
        Tresult invoke();
    }

    public interface ThrowingBiFunction<T1, T2, Tresult>
    {
        Tresult apply(T1 value, T2 value2) throws Exception;
    }
}
