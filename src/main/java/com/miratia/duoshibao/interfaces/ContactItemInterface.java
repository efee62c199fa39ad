/*
 * Contract for list items supplying an index key and display text.
 */
package com.miratia.duoshibao.interfaces;

public interface ContactItemInterface {
    public String getItemForIndex();

    public String getDisplayInfo();

}
