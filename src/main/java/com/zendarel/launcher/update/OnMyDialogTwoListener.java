/*
 * Callbacks for a two-button dialog's submit and cancel clicks, each passing an int.
 */
package com.zendarel.launcher.update;

public interface OnMyDialogTwoListener {
    public void onSubmitClick(int number);

    public void onCancleClick(int number);


  
}
