/*
 * Callback that receives an int result code when an operation completes.
 */
package com.common.common.utils;

public interface CompleteListener {

    public void onComplete(int resultCode);

}
