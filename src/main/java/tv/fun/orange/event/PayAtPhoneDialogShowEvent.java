package tv.fun.orange.event;

/**
 * Posted to show the pay-at-phone dialog.
 */
public class PayAtPhoneDialogShowEvent {
}
