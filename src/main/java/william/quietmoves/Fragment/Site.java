/*
 * Opens the house's web site inside the app. The target address is the server address from the
 * house's client data followed by a fixed script path. The page is requested by POST with a form
 * body carrying a security field and the client id.
 */
package william.quietmoves.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.apache.http.util.EncodingUtils;

import william.quietmoves.Classe.Maison;
import william.quietmoves.R;

public class Site extends Fragment {

    Maison MaisonClient;
    View myView;
    WebView webview;
    ProgressBar chargement_web;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_assistance, container, false);
        getActivity().setTitle(R.string.site);
        chargement_web=(ProgressBar)myView.findViewById(R.id.progressBar_web);
        MaisonClient = getArguments().getParcelable("MaisonClient");
        webview = (WebView) myView.findViewById(R.id.webview_assistance);
        // The cache is cleared on each creation, so the page is fetched anew instead of being
        // served from an earlier session.
        webview.clearCache(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        // Overview mode, a wide viewport and a 70 percent starting scale fit a desktop-width page
        // to the phone screen, while pinch zoom stays on with the on-screen buttons hidden.
        webview.setInitialScale(70);
        // A plain WebViewClient keeps link taps inside this view instead of handing them to an
        // external browser.
        webview.setWebViewClient(new WebViewClient());
        StringBuilder post = new StringBuilder();
        post.append("Securite=");
        post.append("SECURITE_PLACEHOLDER");
        post.append("&ID=");
        post.append(MaisonClient.getDonneClient().getIDclient());
        String url = MaisonClient.getDonneClient().getAdresse()+"android/accesSite.php";
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        chargement_web.setProgress(webview.getProgress());
        webview.postUrl(url, EncodingUtils.getBytes(post.toString(), "BASE64"));

        return myView;
    }
}
