/*
 * Answers calls from page JavaScript through one string-dispatching method, invoke, which returns
 * "true", "false", "" or a value as text. At construction it reads four stored 0/1 settings and
 * packs them into the shared int Constants.pref. After that, changeSetting saves one setting and
 * updates its bit in place, and getPreferences hands the bits back to the page as a four-character
 * binary string. Commands that touch views are posted with runOnUiThread, so invoke returns before
 * they run. The two detail loaders build a directory URL in the current language and either keep
 * the page already shown or load the new one into cwv.
 */
package ae.gov.gallelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

public class NativePageBridge {

    MainActivity act;
    Context context;

    int initLang;

    NativePageBridge(MainActivity mainActivity, Context context) {
        this.act = mainActivity;
        this.context = context;

        // Activity.getPreferences uses a file named after the activity's class, which is the same
        // file changeSetting writes to.
        SharedPreferences sharedPref = act.getPreferences(Context.MODE_PRIVATE);

        int lang = sharedPref.getInt(Constants.PrefKeys.lang, Constants.Def.lang);
        int parentC = sharedPref.getInt(Constants.PrefKeys.par, Constants.Def.par);
        int shakeC = sharedPref.getInt(Constants.PrefKeys.shake, Constants.Def.shake);
        int shakeInfoC = sharedPref.getInt(Constants.PrefKeys.shakeInf, Constants.Def.shakeInf);

        // Settings packed as a 4-bit mask: lang, parent, shake, shakeInfo
        String intOutput = "" + lang + parentC + shakeC + shakeInfoC;

        // Each value must be 0 or 1, since the four digits are read as binary: lang lands on 8,
        // parent on 4, shake on 2 and shakeInfo on 1. For lang 1, parent 0, shake 1 and shakeInfo
        // 1 the string is "1011" and pref is 11. A stored 2 makes parseInt throw
        // NumberFormatException.
        Constants.pref = Integer.parseInt(intOutput, 2);
    }

    /**
     * WebView calls JavascriptInterface methods on its own background thread, not the UI thread.
     * The service argument is never read. A command whose argument check fails drops through to
     * "false".
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public String invoke(String service, final String command, final String[] args) {

        if (command.equals("changeLanguage")) {
            if (args.length > 0) {
                // The language change touches views, so it is posted. "true" only means it was
                // queued, and a non-numeric args[0] throws inside the runnable rather than here.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.changeLanguage(Integer.parseInt(args[0]));
                    }
                });
                return "true";
            }
        } else if (command.equals("changeIsParent")) {
            if (args.length > 0) {
                // Settings are written on the bridge thread itself, and the argument is expected
                // to be 0 or 1 for changeSetting's bit arithmetic.
                changeSetting(Integer.parseInt(args[0]), Constants.Mask.par, Constants.PrefKeys.par);
                return "true";
            }
        } else if (command.equals("changeShake")) {
            if (args.length > 0) {
                changeSetting(Integer.parseInt(args[0]), Constants.Mask.shake, Constants.PrefKeys.shake);
                return "true";
            }
        } else if (command.equals("changeShakeInfo")) {
            if (args.length > 0) {
                changeSetting(Integer.parseInt(args[0]), Constants.Mask.shakeInf, Constants.PrefKeys.shakeInf);
                return "true";
            }
        } else if (command.equals("changeHeader")) {
            if (args.length > 0) {
                // On the map page the header is left alone, yet the call still reports "true".
                if(act.currentPage != Constants.PageKeys.MAP) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            act.setNatTitle(args[0]);
                        }
                    });
                }
                return "true";
            }

        } else if (command.equals("removeHeader")) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.setNatTitle("");
                }
            });
            return "true";
        } else if (command.equals("getPreferences")) {
            return getPreferences();
        } else if (command.equals("moreDetails")) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String type = "";

                    // Maps the page's kind to the directory path segment, and any other value
                    // leaves type empty. args[1] must hold a numeric id.
                    if (args[0].equals("school")) {
                        type = "school";
                    } else if (args[0].equals("university")) {
                        type = "hep";
                    } else if (args[0].equals("training")) {
                        type = "ti";
                    }

                    loadDetail(type, Integer.parseInt(args[1]));
                }
            });
            return "";
        } else if (command.equals("moreDetailsNewSchool")) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadDetailNewSchool("school", Integer.parseInt(args[0]));
                }
            });
            return "";
        } else if (command.equals("getLocation")) {
            return act.tracker.getLocation();
        } else if (command.equals("getMapOpenFromHome")) {
            return String.valueOf(Constants.mapFromHome);
        } else if (command.equals("showDialog")) {
            if (args.length >= 6) {
                // Needs at least six arguments. args[3] goes through Boolean.parseBoolean, so
                // anything but "true" in any letter case is false. The dialog is given nwv, not
                // cwv.
                KHDALibrary.buildJavascriptDialog(act, args[0], args[1], args[2], Boolean.parseBoolean(args[3]), args[4], args[5], act.nwv).show();
                return "true";
            }
        }
        return "false";
    }

    protected void changeSetting(int status, int pref, String key) {
        SharedPreferences sharedPref = act.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, status);
        editor.commit();
        // Clears the masked bit, then adds it back if status is 1, so status must be 0 or 1.
        // Example with pref 11 (1011) and mask 2: status 0 gives 11 + 0 - 2 = 9 (1001), and status
        // 1 then gives 9 + 2 - 0 = 11.
        Constants.pref = Constants.pref + (pref * status) - ((Constants.pref) & (pref));
    }

    protected String getPreferences() {
        String binary = Integer.toBinaryString(Constants.pref);

        // Left-pads to four digits, so pref 3 gives "0011". A longer string is returned as it is.
        while (binary.length() < 4) {
            binary = "0" + binary;
        }

        return binary;
    }

    private void loadDetailNewSchool(final String type, final int id) {
        final String newAddress = "file:///android_asset/www/core/index.html#/" + act.currentLanguage + "/directory/" + type + "/search?EducationCenterID=" + id;
        String currentAddress = act.cwv.getUrl();

        // With a null URL or the exact search URL already shown, only the title and the web view
        // page are restored, and the current URL is pushed onto history.
        if (currentAddress == null || currentAddress.equals(newAddress)) {
            act.setTitle(act.title);
            if (act.currentPage != Constants.PageKeys.WEBVIEW) {
                act.loadPage(Constants.PageKeys.WEBVIEW);
            }

            act.history.push(act.cwv.getUrl());
        } else {
            act.cwv.loadUrl(Constants.ABOUT_BLANK);
            if (act.currentPage != Constants.PageKeys.WEBVIEW) {
                act.loadPage(Constants.PageKeys.WEBVIEW);
            }
            act.cwv.loadUrl(newAddress);
        }
    }

    public void loadDetail(final String type, final int id) {
        final String newAddress = "file:///android_asset/www/core/index.html#/" + act.currentLanguage + "/directory/" + type + "/profile?EducationCenterID=" + id;
        String currentAddress = act.cwv.getUrl();

        // A prefix test, so a page already at newAddress plus "&tab=0" counts as shown and only
        // pushes history. A null URL takes the else branch here, unlike loadDetailNewSchool.
        if (currentAddress != null && !currentAddress.startsWith(newAddress)) {
            // An external current page is not blanked before the new load.
            if (!act.isExternal(currentAddress)) act.cwv.loadUrl(Constants.ABOUT_BLANK);
            if (act.currentPage != Constants.PageKeys.WEBVIEW) act.loadPage(Constants.PageKeys.WEBVIEW);
            act.cwv.loadUrl(newAddress + "&tab=0");
        } else {
            act.setTitle(act.title);
            if (act.currentPage != Constants.PageKeys.WEBVIEW) {
                act.loadPage(Constants.PageKeys.WEBVIEW);
            }

            act.history.push(act.cwv.getUrl());
        }
    }
}
