/*
 * After each page finishes loading, caps the WebView's text zoom at Constants.MAX_ZOOM and injects
 * a generated script carrying the resulting zoom level. The cap is written back to the settings,
 * so later pages start from the capped value.
 */
package ae.gov.gallelin;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NativeWebviewClient extends WebViewClient {

    private final Activity act;

    NativeWebviewClient(NavigationActivity mainActivity) {
        this.act = mainActivity;
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int zoom = view.getSettings().getTextZoom();

                if (zoom > Constants.MAX_ZOOM) {
                    view.getSettings().setTextZoom(Constants.MAX_ZOOM);
                    zoom = Constants.MAX_ZOOM;
                }

                view.loadUrl(Util.generateJSForAddingClassForTextZoom(zoom));
            }
        });
        super.onPageFinished(view, url);
    }
}
