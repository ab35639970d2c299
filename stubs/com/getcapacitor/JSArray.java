// Stand-in for Capacitor's Android runtime, which can't be had here (see README.md).
package com.getcapacitor;

import org.json.JSONArray;

public class JSArray extends JSONArray {
}
