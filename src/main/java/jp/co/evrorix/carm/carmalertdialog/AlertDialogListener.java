/*
 * Pair of callbacks that reports which dialog button was pressed.
 */
package jp.co.evrorix.carm.carmalertdialog;

public interface AlertDialogListener {
    void onClickPositive();
    void onClickNegative();
}
