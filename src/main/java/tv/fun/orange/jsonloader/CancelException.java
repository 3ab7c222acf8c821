/*
 * Checked exception that adds nothing to Exception except a fixed serialization version.
 */
package tv.fun.orange.jsonloader;

public class CancelException extends Exception{
    private static final long serialVersionUID = -7886746031909081957L;
}
