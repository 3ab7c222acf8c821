/*
 * Event reporting whether a dialog is showing, with an optional type string that the one-argument
 * constructor leaves null.
 */
package tv.fun.orange.event;

public class DialogShowEvent {
    /**
     * Package-private fields, so same-package code can read or write them without the accessors.
     */
    boolean showing;
    String dialogType;

    public DialogShowEvent(boolean showing, String dialogType) {
        this.showing = showing;
        this.dialogType = dialogType;
    }

    public String getDialogType() {
        return dialogType;
    }

    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public DialogShowEvent(boolean showing) {
        this.showing = showing;
    }
}
