/*
 * Lets callers set a selected byte value; ResolutionAdapter uses it to highlight the matching row.
 */
package com.dalmevan.dalmevan.view.adapter;

public interface SelectStateInterface {
    void setSelect(byte state);
}
