/*
 * Exposes one entry point, invoke, to page JavaScript: the page names a command and passes string
 * arguments, and the bridge drives the hosting activity, its WebViews, stored settings and push
 * tags. invoke runs on a WebView background thread rather than the UI thread, so view work is
 * posted with runOnUiThread, and page loads are further delayed by a 10 ms Handler post. The four
 * on/off settings are shared with the rest of the app as the bit field Constants.pref. It is built
 * in the constructor, updated by changeSetting and read back by getPreferences. Results are
 * strings: "true", "false" or the requested data.
 */
package ae.gov.gallelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.pushwoosh.tags.Tags;
import com.pushwoosh.tags.TagsBundle;

class NativeBridge {

    /**
     * Push tag names under which parent-portal details are sent.
     */
    private static final String PP_PARENT_NAME = "PP Parent Name";
    private static final String PP_PARENT_EID = "PP Parent EID";
    private static final String PP_USER_ID = "PPUserID";
    private MainActivity act;
    Context context;

    /**
     * Arguments of the latest isFavorite call, kept so toggleFavSuccess can build its message.
     * Index 1 holds the English name, 2 the Arabic name, and 4 the favourite flag as "true" or
     * "false".
     */
    String[] currentIns = null;

    NativeBridge(MainActivity mainActivity, Context context) {
        this.act = mainActivity;
        this.context = context;

        SharedPreferences sharedPref = act.getPreferences(Context.MODE_PRIVATE);

        int lang = sharedPref.getInt(Constants.PrefKeys.lang, Constants.Def.lang);
        int parentC = sharedPref.getInt(Constants.PrefKeys.par, Constants.Def.par);
        int shakeC = sharedPref.getInt(Constants.PrefKeys.shake, Constants.Def.shake);
        int shakeInfoC = sharedPref.getInt(Constants.PrefKeys.shakeInf, Constants.Def.shakeInf);

        // Settings packed as a 4-bit mask: lang, parent, shake, shakeInfo
        String intOutput = "" + lang + parentC + shakeC + shakeInfoC;

        // The four stored values are joined as binary digits with lang as the most significant, so
        // each must be 0 or 1; any other digit makes parseInt throw. Example: lang 1, parent 0,
        // shake 1, shakeInfo 1 gives "1011", which is 11.
        Constants.pref = Integer.parseInt(intOutput, 2);
    }

    /**
     * Answers "false" for unknown commands and for commands whose arguments are too short. It also
     * answers "false" for commands that have no return of their own (showNavigation,
     * hideNavigation, openInvestors, openParents, openChat, burgerIcon, openHappinessMeter,
     * openMap), even after their work is posted. Numeric arguments go through Integer.parseInt, so
     * a non-number throws back to the page.
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public String invoke(String service, final String command, final String[] args) {
        Log.e("command", command);

        if (command.equals("changeLanguage")) {
            if (args.length > 0) {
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
                // The argument must be 0 or 1; see changeSetting for how the bit is updated.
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
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.setWebTitle(args[0]);
                    }
                });
                return "true";
            }
        } else if (command.equals("removeHeader")) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.setWebTitle("");
                }
            });
            return "true";
        } else if (command.equals("getPreferences")) {
            return getPreferences();
        } else if (command.equals("showNavigation")) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.showNavigation();
                }
            });
        } else if (command.equals("hideNavigation")) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.hideNavigation();
                }
            });
        } else if (command.equals("getRedirectURL")) {
            // For a single-bit mask, masking and then dividing by the mask yields 0 or 1. A clear
            // parent bit loads the local home page with the language digit in the hash route, so
            // lang 1 gives index.html#/1/home; a set bit loads the parent portal. Both branches
            // reset back history and answer about:blank, since the real load runs later.
            if (((Constants.pref & Constants.Mask.par) / Constants.Mask.par) == 0) {
                act.changeCurrentSelection(Constants.SidePanel.HOME);
                int lang = (Constants.pref & Constants.Mask.lang) / Constants.Mask.lang;

                loadUrlInUiThread("file:///android_asset/www/core/index.html#/" + lang + "/home", true);

                return Constants.ABOUT_BLANK;
            } else {
                act.changeCurrentSelection(-1);
                loadUrlInUiThread(Constants.URL.PARENT_PORTAL, true);

                return Constants.ABOUT_BLANK;
            }
        } else if (command.equals("updateSelection")) {
            act.changeCurrentSelection(Integer.parseInt(args[0]));

            return "true";
        } else if (command.equals("isFavorite")) {
            // Needs at least five arguments; the whole array is kept in currentIns.
            if (args.length >= 5) {
                this.currentIns = args;

                boolean isFav = Boolean.parseBoolean(currentIns[4]);

                act.showHeart(isFav, true);

                return "true";
            }
        } else if (command.equals("toggleFavSuccess")) {
            if (args.length >= 0) {
                // Relies on an earlier isFavorite call having filled currentIns. The new flag
                // replaces index 4 and drives both the heart icon and a confirmation that names
                // the item in the current language.
                this.currentIns[4] = args[0];

                boolean isFav = Boolean.parseBoolean(currentIns[4]);
                act.showHeart(isFav, true);

                String msg, ok;

                if (act.currentLanguage == NavigationActivity.ARABIC) {
                    if (isFav) msg = "تم إضافة " + currentIns[2] + " إلى قائمة \"المفضلة\" لديك";
                    else msg = "تم إزالة " + currentIns[2] + " من قائمة \"المفضلة\" لديك";

                    ok = "موافق";
                } else {
                    if (isFav) msg = currentIns[1] + " has been added to your \"Favorites\"";
                    else msg = currentIns[1] + " has been removed from your \"Favorites\"";

                    ok = "OK";
                }

                KHDALibrary.build(act, msg, ok, true).show();

                return "true";
            }
        } else if (command.equals("openInvestors")) {
            // Loading about:blank and then the portal replaces the current page. Both loads are
            // posted in order with doWork false, so history is kept. The :lang placeholder becomes
            // "en" or "ar", and :path becomes the login path.
            loadUrlInUiThread(Constants.ABOUT_BLANK, false);
            String url = Constants.URL.E_SERVICE_PORTAL.replace(":lang", act.currentLanguage == NavigationActivity.ENGLISH ? "en" : "ar").replace(":path", Constants.URL.E_SERVICE_PORTAL_LOGIN_PATH);
            loadUrlInUiThread(url, false);
        } else if (command.equals("openParents")) {
            loadUrlInUiThread(Constants.ABOUT_BLANK, false);
            loadUrlInUiThread(Constants.URL.PARENT_PORTAL, false);
        } else if (command.equals("openChat")) {
            loadUrlInUiThread(Constants.ABOUT_BLANK, false);
            loadUrlInUiThread(Constants.URL.CHAT, false);
        } else if (command.equals("showDialog")) {
            if (args.length >= 6) {
                // Needs six arguments, passed in order to the dialog builder, with the fourth
                // parsed as a boolean and the content WebView passed as well.
                KHDALibrary.buildJavascriptDialog(act, args[0], args[1], args[2], Boolean.parseBoolean(args[3]), args[4], args[5], act.cwv).show();
                return "true";
            }
        } else if (command.equals("optionsMenu")) {
            // Reads three parallel lists separated by comma and space: English labels, Arabic
            // labels and actions. Fewer than three arguments, or an empty first one, clears all
            // three before the menu is rebuilt.
            if (args.length >= 3 && args[0].length() > 0) {
                act.menuItems = args[0].split(", ");
                act.arMenItems = args[1].split(", ");
                act.menuActions = args[2].split(", ");
            } else {
                act.menuItems = new String[0];
                act.arMenItems = new String[0];
                act.menuActions = new String[0];
            }
            act.invalidateMore();

            return "true";
        } else if (command.equals("handleBack")) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs the back step 10 ms later on the UI thread. When handleBack returns
                    // false, the activity is finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!act.handleBack()) act.finish();
                        }
                    }, 10);
                }
            });
            return "true";
        } else if (command.equals("burgerIcon")) {
            if (args.length > 0) {
                final boolean show = Boolean.parseBoolean(args[0]);

                // Posts only when the requested state differs from act.burger.
                if (show != act.burger) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            act.showBurgerIcon(show, true);
                        }
                    });
                }
            }
        } else if (command.equals("isOnline")) {
            return String.valueOf(act.networkAvailable);
        } else if (command.equals("getUniqueID")) {
            // Base64 DEFAULT wraps lines and ends with a newline, so this value differs from the
            // NO_WRAP encoding of the same ID used by the location tracker.
            return Base64.encodeToString(Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(), Base64.DEFAULT);
        } else if (command.equals("setParentNamePushWoosh")) {
            if (args.length > 0) {
                sendTags(PP_PARENT_NAME, args[0]);
                return "true";
            }
        } else if (command.equals("setParentEIDPushWoosh")) {
            if (args.length > 0) {
                sendTags(PP_PARENT_EID, args[0]);
                return "true";
            }
        } else if (command.equals("setUserIDPushWoosh")) {
            if (args.length > 0) {
                sendTags(PP_USER_ID, args[0]);
                return "true";
            }
        } else if (command.equals("hmIconClicked")) {
            Log.e("happiness", "invoke: hmIconClicked");
            // No arguments opens the happiness meter; any argument at all opens the chat window
            // instead.
            if (args.length == 0) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.loadHappinessMeter(true, null);
                    }
                });
            } else {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.loadChatWindow();
                    }
                });
            }
            return "true";
        } else if (command.equals("openHappinessMeter")) {
            if (args.length > 0) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.loadHappinessMeter(false, args[0]);
                    }
                });
            }
        } else if (command.equals("setMapOpenFromHome")) {
            if (args.length > 0) {
                Constants.mapFromHome = Boolean.parseBoolean(args[0]);

                return "true";
            }
        } else if (command.equals("openMap")) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.loadPage(Constants.PageKeys.MAP);
                }
            });
        } else if (command.equals("noDataAlert")) {
            if (args.length > 0) {

                // Builds a window.changeTabForNative call with args[0] as a single-quoted JS
                // string and passes it, with the content WebView, to the dialog builder. The
                // message and button text are picked by using act.currentLanguage as an index into
                // Constants arrays.
                String deepLink = "window.changeTabForNative('" + args[0] + "')";

                KHDALibrary.buildJavascriptDialog(act, Constants.NO_DATA[act.currentLanguage], Constants.NEXT[act.currentLanguage], deepLink, false, null, null, act.cwv).show();
                return "true";
            }
        } else if (command.endsWith("getDeviceInfo")) {
            return getDeviceInfo();
        }

        return "false";
    }

    @SuppressWarnings("unused")
    void runJavascript(final String js) {
        act.cwv.loadUrl("javascript:" + js);
    }

    /**
     * Left-pads the binary form to four digits so each setting keeps its position. Example: pref 3
     * gives "11", which is returned as "0011".
     */
    private String getPreferences() {
        String binary = Integer.toBinaryString(Constants.pref);

        while (binary.length() < 4) binary = '0' + binary;

        return binary;
    }

    /**
     * Answers "Android <release>|<model>", with the OS release first.
     */
    private String getDeviceInfo() {
        String model = Build.MODEL;
        String vers = "Android " + Build.VERSION.RELEASE;
        return String.format("%s|%s", vers, model);
    }

    /**
     * Stores status under key with a synchronous commit, then sets the bit to status by adding
     * pref*status and subtracting the currently masked value. Example: field 11 (1011), mask 4 and
     * status 1 give 11 + 4 - 0 = 15; status 0 from 15 gives 15 + 0 - 4 = 11. Status must be 0 or 1
     * and the mask a single bit, or neighbouring bits change.
     */
    void changeSetting(int status, int pref, String key) {
        SharedPreferences sharedPref = act.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, status);
        editor.commit();
        Constants.pref = Constants.pref + (pref * status) - ((Constants.pref) & (pref));
    }

    /**
     * Posts to the UI thread, where a Handler on the main looper runs the load 10 ms later, so
     * successive calls keep their order. With doWork true, the activity's history and
     * backUnTerminated flag are reset first, so back navigation starts fresh from this page.
     */
    private void loadUrlInUiThread(final String url, final boolean doWork) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(doWork) {
                            act.history.clear();
                            act.backUnTerminated = false;
                        }

                        act.cwv.loadUrl(url);
                    }
                }, 10);
            }
        });
    }

    /**
     * Drops the tag without notice when the activity has no push client.
     */
    private void sendTags(String key, String value) {
        TagsBundle tagsBundle = Tags.stringTag(key, value);

        if (act.pushwoosh != null) {
            act.pushwoosh.sendTags(tagsBundle);
        }
    }
}
