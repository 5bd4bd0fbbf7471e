/*
 * Static helpers that build the app's AlertDialogs. Each method except showNetworkDialog returns
 * the dialog unshown, so the caller must show it. The URL and script variants load their action
 * into the given WebView on the UI thread. showNetworkDialog shows its dialog at once and keeps a
 * single static reference, so only one network dialog is visible at a time. It keeps offering
 * itself again until `networkAvailable` is true.
 */
package ae.gov.gallelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

class KHDALibrary {
    /**
     * Holds the network dialog currently shown, or null once its button has been tapped.
     */
    private static Dialog dialog;

    /**
     * The positive button has no action of its own and only closes the dialog. `cancelable`
     * decides whether back or an outside tap also closes it.
     */
    public static Dialog build(final Context context, String message, String buttonText, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setCancelable(cancelable);
        return builder.create();
    }
    /**
     * Confirm loads `actionUrl`. A second button that loads `undoUrl` is added only when
     * `bnegative` is true. Because the dialog cannot be cancelled, the user must pick a button.
     */
    public static Dialog buildUrlLoadDialog(final Activity act, String message, String btext, final String actionUrl, boolean bnegative, String btext2, final String undoUrl, final WebView webView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(message);
        builder.setPositiveButton(btext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(actionUrl);
                    }
                });
            }
        });
        if(bnegative) builder.setNegativeButton(btext2,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(undoUrl);
                    }
                });
            }
        });
        builder.setCancelable(false);
        return builder.create();
    }


    /**
     * Works like buildUrlLoadDialog, but each string is run as script in the page. An action of
     * doSave() is loaded as "javascript: doSave()".
     */
    static Dialog buildJavascriptDialog(final Activity act, String message, String btext, final String action, boolean bnegative, String btext2, final String undoAction, final WebView webView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(message);
        builder.setPositiveButton(btext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript: "+action);
                    }
                });
            }
        });
        if(bnegative) builder.setNegativeButton(btext2,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript: "+undoAction);
                    }
                });
            }
        });
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * A single-button notice that can be closed only by its button.
     */
    static Dialog okayDialog(final Activity act, String message, String btext){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(message);
        builder.setPositiveButton(btext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.setCancelable(false);
        return builder.create();
    }

    static void showNetworkDialog(final NavigationActivity act, final String message, final String okay){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(message);
        builder.setPositiveButton(okay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The tapped dialog closes itself; keep no hold on it or its activity
                KHDALibrary.dialog = null;
                // While offline, tapping the button builds and shows a fresh copy of this dialog.
                // Once online, it asks the activity to reload instead.
                if(!act.networkAvailable) showNetworkDialog(act,message,okay);
                else act.reloadPressed();
            }
        });

        builder.setCancelable(false);
        // A network dialog that is still showing is dismissed before it is replaced, so repeated
        // calls never stack dialogs.
        if(dialog!=null&&dialog.isShowing()) dialog.dismiss();
        dialog = builder.create();
        dialog.show();
    }
}
