package com.dorvevik.app.calculator;

/**
 * Implemented by components that let debugging be switched on or off.
 */
public interface IDebug {
    void setDebug(boolean enable);
}
