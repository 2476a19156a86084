/*
 * Declares a single callback that passes an int id to whatever implements it.
 */
package com.melredex.modbussidpremium.libs;

public interface OnActionClickedListener {

    public void onActionClicked(int resId);

}
