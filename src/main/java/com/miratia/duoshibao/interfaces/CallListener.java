package com.miratia.duoshibao.interfaces;

/**
 * 类名: CallListener
 */
public interface CallListener {

    /**
     * Callback that passes back the chosen goods code and quantity.
     */
    void goodsBack(String goodsCode, String number);
}
