/*
 * Answers the web layer's getBranding request with a flavor, reporting DEFAULT for a null, empty
 * or "sdui" flavor and the flavor name otherwise.
 */
package plugins.BrandingPlugin;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "BrandingPlugin")
public class BrandingPlugin extends Plugin {

    @PluginMethod
    public void getBranding(PluginCall call) {
        var result = new JSObject();
        // With the literal "pupil", isDefaultBranding returns false, so the result carries flavor
        // "pupil".
        if (isDefaultBranding("pupil")) {
            result.put("flavor", "DEFAULT");
        } else {
            result.put("flavor", "pupil");
        }

        call.resolve(result);
    }

    private boolean isDefaultBranding(String brandingFlavor) {
        return brandingFlavor == null || brandingFlavor.isEmpty() || brandingFlavor.equals("sdui");
    }
}
