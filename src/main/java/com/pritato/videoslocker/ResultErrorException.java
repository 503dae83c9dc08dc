/*
 * Checked exception caught around key-encryption and Login calls. It can carry a message.
 */
package com.pritato.videoslocker;

public class ResultErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResultErrorException() {
        super();
    }

    public ResultErrorException(String msg) {
        super(msg);
    }
}
