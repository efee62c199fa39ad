package com.miratia.duoshibao.interfaces;

/**
 * 类名: CallListener
 */
public interface CallListener {

    /**
     * Callback that passes back one key/value pair about goods.
     */
    void goodsBack(String key, String value);
}
