/*
 * A checked exception that carries no state of its own beyond what Exception provides.
 */
package tv.fun.orange.common.jsonloader;

public class CancelException extends Exception {
    private static final long serialVersionUID = -7886746031909081957L;
}
