/*
 * Callback for a two-choice alert, with one method for each answer the user picks.
 */
package com.xp.callback;

public interface AlertCallBack {
    void onPositive();
    void onNegative();
}
