/*
 * Callbacks for the cancel and positive-button actions of a store buy dialog.
 */
package com.pritato.library.store;

/**
 * OnBuy Listener
 *
 */
public interface OnStoreDialogClickListener {
    void OnCancel();
    void OnPositiveButtonClick();
}
