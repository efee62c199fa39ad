/*
 * Declares three no-argument callbacks, transferMsg, transferMsg1 and transferMsg2, for
 * implementers.
 */
package com.miratia.duoshibao.interfaces;

/**
 * 类名: IBtnCallListener
 */
public interface IBtnCallListener {
    void transferMsg2();

    void transferMsg1();

    void transferMsg();
}
