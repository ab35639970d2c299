/*
 * Lets the web layer switch which backend the WebView shows. switchEnv resolves the env argument
 * to a URL, stores it in the "environment" preferences under "env", then loads it in the bridge
 * WebView on the UI thread. getUrlToLoad passes full preview-host URLs through as given and
 * otherwise maps the argument to an Environment constant by name. LinkUtilsPlugin reads the same
 * stored URL to decide which links stay inside the WebView, and the save happens before the load
 * is posted.
 */
package plugins.EnvironmentPlugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.net.URI;
import java.net.URISyntaxException;

@CapacitorPlugin(name = "EnvironmentPlugin")
public class EnvironmentPlugin extends Plugin {

    @PluginMethod
    public void switchEnv(PluginCall call) {
        // A null or unparseable env yields null here and ends in the rejection below; any other
        // value yields a URL, since fromString falls back to APP.
        String urlToLoad = getUrlToLoad(call.getString("env"));

        if (urlToLoad != null) {
            saveUrlToPreferences(urlToLoad);

            // WebView methods must run on the UI thread, so the load is posted there; the
            // preference write above is already visible in memory by then, so link checks in
            // LinkUtilsPlugin compare against the new host.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getBridge().getWebView().loadUrl(urlToLoad);
                        // The call is resolved only after loadUrl returns without throwing.
                        call.resolve();
                    } catch (Exception e) {
                        System.err.println(e.getMessage());
                    }
                }
            });
        } else {
            System.err.println("Invalid URL");
            call.reject("Invalid URL");
        }
    }

    /**
     * Returns the URL to load, or null when env is missing or not a valid URI.
     */
    private String getUrlToLoad(String env) {
        if (env == null) {
            return null;
        }
        try {
            // Full preview URLs are loaded as given; anything else is treated as an environment name
            String host = new URI(env).getHost();
            if (host != null && (host.equalsIgnoreCase("preview-host.example") || host.toLowerCase().endsWith(".preview-host.example"))) {
                return env;
            }

            var environment = Environment.fromString(env);
            return environment != null ? environment.getUrl() : null;
        } catch (URISyntaxException e) {
            System.err.println(e.getMessage());
            return null;
        }
    }

    /**
     * Writes the file and key that LinkUtilsPlugin.getCurrentEnvironmentUrl reads; apply updates
     * the in-memory value at once and persists to disk in the background.
     */
    private void saveUrlToPreferences(String url) {
        SharedPreferences prefs = getActivity().getSharedPreferences("environment", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("env", url);
        editor.apply();
    }

    /**
     * Maps each selectable environment name to the host its URL is built from; the env argument
     * must match the constant name, not the host.
     */
    enum Environment {
        APP("connect.school-app.example"),
        DEVELOPMENT("stage-host.example"),
        FEATURE("feature.stage-host.example"),
        STAGING("staging.stage-host.example"),
        MASTER_SDUX("master.preview-host.example"),
        PRODUCTION("beta.app.main-host.example"),
        CLASSBOOK("classbook.stage-host.example"),
        CLASSBOOK_PERIODS("classbook-periods.stage-host.example"),
        PLAYGROUND("playground.stage-host.example"),
        Q1("q1.stage-host.example"),
        Q2("q2.stage-host.example"),
        Q3("q3.stage-host.example"),
        QA1("qa1.stage-host.example"),
        QA2("qa2.stage-host.example"),
        QA3("qa3.stage-host.example"),
        FEATURE1("feature1.stage-host.example"),
        FEATURE2("feature2.stage-host.example"),
        FEATURE3("feature3.stage-host.example"),
        FEATURE4("feature4.stage-host.example"),
        FEATURE5("feature5.stage-host.example"),
        FEATURE6("feature6.stage-host.example"),
        FEATURE7("feature7.stage-host.example"),
        FEATURE8("feature8.stage-host.example"),
        FEATURE9("feature9.stage-host.example"),
        FEATURE10("feature10.stage-host.example"),
        FEATURE11("feature11.stage-host.example"),
        FEATURE12("feature12.stage-host.example"),
        FEATURE13("feature13.stage-host.example"),
        FEATURE14("feature14.stage-host.example"),
        FEATURE15("feature15.stage-host.example"),
        FEATURE16("feature16.stage-host.example"),
        FEATURE17("feature17.stage-host.example"),
        FEATURE18("feature18.stage-host.example"),
        FEATURE19("feature19.stage-host.example"),
        FEATURE20("feature20.stage-host.example"),
        FEATURE21("feature21.stage-host.example"),
        FEATURE22("feature22.stage-host.example"),
        FEATURE23("feature23.stage-host.example"),
        FEATURE24("feature24.stage-host.example"),
        FEATURE25("feature25.stage-host.example"),
        FEATURE26("feature26.stage-host.example"),
        FEATURE27("feature27.stage-host.example"),
        FEATURE28("feature28.stage-host.example"),
        FEATURE29("feature29.stage-host.example"),
        FEATURE30("feature30.stage-host.example"),
        FEATURE31("feature31.stage-host.example"),
        FEATURE32("feature32.stage-host.example"),
        FEATURE33("feature33.stage-host.example"),
        FEATURE34("feature34.stage-host.example"),
        FEATURE35("feature35.stage-host.example"),
        FEATURE36("feature36.stage-host.example"),
        FEATURE37("feature37.stage-host.example"),
        FEATURE38("feature38.stage-host.example"),
        FEATURE39("feature39.stage-host.example"),
        FEATURE40("feature40.stage-host.example"),
        FEATURE41("feature41.stage-host.example"),
        FEATURE42("feature42.stage-host.example"),
        FEATURE43("feature43.stage-host.example"),
        FEATURE44("feature44.stage-host.example"),
        FEATURE45("feature45.stage-host.example"),
        FEATURE46("feature46.stage-host.example"),
        FEATURE47("feature47.stage-host.example"),
        FEATURE48("feature48.stage-host.example"),
        FEATURE49("feature49.stage-host.example"),
        FEATURE50("feature50.stage-host.example"),
        FEATURE51("feature51.stage-host.example"),
        FEATURE52("feature52.stage-host.example"),
        FEATURE53("feature53.stage-host.example"),
        FEATURE54("feature54.stage-host.example"),
        FEATURE55("feature55.stage-host.example"),
        FEATURE56("feature56.stage-host.example"),
        FEATURE57("feature57.stage-host.example"),
        FEATURE58("feature58.stage-host.example"),
        FEATURE59("feature59.stage-host.example"),
        FEATURE60("feature60.stage-host.example"),
        FEATURE61("feature61.stage-host.example"),
        FEATURE62("feature62.stage-host.example"),
        FEATURE63("feature63.stage-host.example"),
        FEATURE64("feature64.stage-host.example"),
        FEATURE65("feature65.stage-host.example"),
        FEATURE66("feature66.stage-host.example"),
        FEATURE67("feature67.stage-host.example"),
        FEATURE68("feature68.stage-host.example"),
        FEATURE69("feature69.stage-host.example"),
        FEATURE70("feature70.stage-host.example"),
        FEATURE71("feature71.stage-host.example"),
        FEATURE72("feature72.stage-host.example"),
        FEATURE73("feature73.stage-host.example"),
        FEATURE74("feature74.stage-host.example"),
        FEATURE75("feature75.stage-host.example"),
        FEATURE76("feature76.stage-host.example"),
        FEATURE77("feature77.stage-host.example"),
        FEATURE78("feature78.stage-host.example"),
        FEATURE79("feature79.stage-host.example"),
        FEATURE80("feature80.stage-host.example"),
        FEATURE81("feature81.stage-host.example"),
        FEATURE82("feature82.stage-host.example"),
        FEATURE83("feature83.stage-host.example"),
        FEATURE84("feature84.stage-host.example"),
        FEATURE85("feature85.stage-host.example"),
        FEATURE86("feature86.stage-host.example"),
        FEATURE87("feature87.stage-host.example"),
        FEATURE88("feature88.stage-host.example"),
        FEATURE89("feature89.stage-host.example"),
        FEATURE90("feature90.stage-host.example"),
        FEATURE91("feature91.stage-host.example"),
        FEATURE92("feature92.stage-host.example"),
        FEATURE93("feature93.stage-host.example"),
        FEATURE94("feature94.stage-host.example"),
        FEATURE95("feature95.stage-host.example"),
        FEATURE96("feature96.stage-host.example"),
        FEATURE97("feature97.stage-host.example"),
        FEATURE98("feature98.stage-host.example"),
        FEATURE99("feature99.stage-host.example"),
        ALPHA("alpha.stage-host.example"),
        TESTING("testing.stage-host.example");

        private final String host;

        Environment(String host) {
            this.host = host;
        }

        public String getUrl() {
            return "https://" + host;
        }

        /**
         * Scans the constants in declaration order comparing names case-insensitively, so
         * "feature12", "Feature12" and "FEATURE12" all select FEATURE12.
         */
        public static Environment fromString(String env) {
            for (Environment environment : Environment.values()) {
                if (environment.name().equalsIgnoreCase(env)) {
                    return environment;
                }
            }

            // No name matched, including for an empty string, so this falls back to APP and the
            // method never returns null.
            return APP;
        }
    }
}
