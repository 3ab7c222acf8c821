/*
 * Checked base exception for the FS subtypes, holding just a message.
 */
package com.obrilor.commlib.exception;

public class FSException extends Exception {
    private static final long serialVersionUID = 5817088488003755234L;

    public FSException(String s) {
        super(s);

    }

}
