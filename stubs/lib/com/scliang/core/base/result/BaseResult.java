package com.scliang.core.base.result;

/**
 * Stand-in for the core library's result base: every server answer carries code (0 = success)
 * and msg.
 */
public class BaseResult {
    public int code = -1;
    public String msg;
}
