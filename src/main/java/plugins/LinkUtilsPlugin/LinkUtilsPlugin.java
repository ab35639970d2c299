/*
 * Keeps WebView navigation on the currently selected environment: shouldOverrideLoad compares each
 * requested URL with the URL EnvironmentPlugin last saved and hands anything else to an external
 * app through an ACTION_VIEW intent.
 */
package plugins.LinkUtilsPlugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "LinkUtilsPlugin")
public class LinkUtilsPlugin extends Plugin {
    @Override
    public Boolean shouldOverrideLoad(Uri url) {
        Uri currentUri = Uri.parse(getCurrentEnvironmentUrl());
        Uri idpUri = Uri.parse("https://idp.login-host.example/");

        // Only an exact string match counts here, trailing slash included; returning true tells
        // Capacitor not to load the URL in the WebView.
        if (idpUri.toString().equals(url.toString())) {
            openUrlInBrowser(url);
            return true;
        }

        if (!currentUri.getHost().equals(url.getHost()) || !currentUri.getScheme().equals(url.getScheme())) {
            openUrlInBrowser(url);
            return true;
        }

        return false;
    }

    public String getCurrentEnvironmentUrl() {
        SharedPreferences prefs = getActivity().getSharedPreferences("environment", Context.MODE_PRIVATE);
        // The default equals Environment.APP's URL and applies until switchEnv has saved one.
        return prefs.getString("env", "https://connect.school-app.example");
    }

    private void openUrlInBrowser(Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(url);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            System.err.println(e.getMessage());
        }
    }
}
