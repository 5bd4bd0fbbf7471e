/*
 * Stand-in for the government happiness meter SDK (not served). The meter's server can't be had
 * here, so loadHappiness shows a small local page built from the request instead of the server's
 * page; each vote navigates to happiness://done, as the server's page does when a vote is sent.
 */
package ae.dsg.happiness;

import android.text.TextUtils;
import android.webkit.WebView;

public class VotingManager {

    public enum TYPE {WITHOUT_MICROAPP, WITH_MICROAPP, TRANSACTION}

    public static void loadHappiness(WebView webView, VotingRequest request, String secret, String serviceProvider,
                                     String clientId, String language) {
        boolean arabic = "ar".equals(language);
        Header header = request.header;
        String subject = request.transaction != null
                ? request.transaction.serviceDescription + " (" + request.transaction.transactionID + ")"
                : request.application.notes + " (" + request.application.applicationId + ")";
        if (header.microAppDisplay != null) {
            subject += " - " + header.microAppDisplay;
        }
        String[] votes = arabic ? new String[]{"سعيد", "محايد", "غير سعيد"} : new String[]{"Happy", "Neutral", "Unhappy"};
        StringBuilder html = new StringBuilder("<html dir=\"" + (arabic ? "rtl" : "ltr") + "\" lang=\"" + language
                + "\"><body style=\"font-family:sans-serif;text-align:center\"><h2 style=\"color:" + header.themeColor
                + "\">" + (arabic ? "كيف كانت تجربتك؟" : "How was your experience?") + "</h2><p>"
                + TextUtils.htmlEncode(subject) + "</p><p>" + TextUtils.htmlEncode(header.serviceProvider) + " "
                + header.timeStamp + "</p>");
        for (int i = 0; i < votes.length; i++) {
            html.append("<p><a href=\"happiness://done?vote=").append(3 - i).append("\">").append(votes[i]).append("</a></p>");
        }
        html.append("</body></html>");
        webView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "UTF-8", null);
    }
}
