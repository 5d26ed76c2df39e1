/*
 * Empty exception passed to Log.logCrashlyticsException when negative feedback text is submitted.
 */
package com.selsatia.golive.ui.dialog.rateapp;

public class NegativeFeedbackException extends Exception {

}
