/*
 * Stores seven strings and a flag given at construction, plus a JSON object parsed from a string.
 * The typed reads of that JSON each take a fallback: they call hasValue and then the matching
 * JSONObject getter, and return the fallback when the name is absent, maps to JSON null, or holds
 * a value the getter cannot convert.
 */
package com.appnext.base.a.b;

import android.text.TextUtils;

import org.json.JSONObject;

public class c extends d {
    private String gf;
    private String gg;
    private String gh;
    private String gi;
    private String gj;
    private String gm;
    private boolean gl;
    private String key;
    private JSONObject jsonObject;


    public c(String gf, String gg, String gh, String gi, String gj, boolean gl, String key, String gm, String json) {
        this.gf = gf;
        this.gg = gg;
        this.gh = gh;
        this.gi = gi;
        this.gj = gj;
        this.key = key;
        this.gl = gl;
        this.gm = gm;
        // An empty or unparsable JSON string leaves jsonObject null, and then every typed getter
        // returns its default.
        if (TextUtils.isEmpty(json)) {
            this.jsonObject = null;
        } else {
            try {
                this.jsonObject = new JSONObject(json);
            } catch (Throwable e) {
                this.jsonObject = null;
            }
        }
    }

    /**
     * True only when jsonObject exists and holds a non-null value under name.
     */
    private boolean hasValue(String name) {
        return jsonObject != null && jsonObject.has(name) && !jsonObject.isNull(name);
    }

    public long a(String name, long defaultValue) {
        if (hasValue(name)) {
            try {
                // getLong also accepts numeric strings and truncates fractions, so "12" gives 12
                // and 3.9 gives 3; any other value throws and the default is returned.
                return jsonObject.getLong(name);
            } catch (Throwable t) {
            }
        }
        return defaultValue;
    }

    public boolean a(String name, boolean defaultValue) {
        if (hasValue(name)) {
            try {
                // getBoolean also accepts the strings "true" and "false" in any case; any other
                // value throws, so the default comes back.
                return jsonObject.getBoolean(name);
            } catch (Throwable t) {
            }
        }
        return defaultValue;
    }

    public int b(String name, int defaultValue) {
        if (hasValue(name)) {
            try {
                // Same conversion as the long read, narrowed to int, so 7.5 yields 7.
                return jsonObject.getInt(name);
            } catch (Throwable t) {
            }
        }
        return defaultValue;
    }

    public String ba() {
        return gf;
    }

    public String bb() {
        return gg;
    }

    public String bc() {
        return gh;
    }

    public String bd() {
        return gi;
    }

    public String be() {
        return gj;
    }

    public String bf() {
        return gm;
    }

    public boolean bg() {
        return gl;
    }

    /**
     * Null when the constructor's JSON was empty or failed to parse.
     */
    public JSONObject bh() {
        return jsonObject;
    }

    public String e(String name, String defaultValue) {
        if (hasValue(name)) {
            try {
                // getString turns any non-null value into text, so a stored number 5 comes back as
                // "5".
                return jsonObject.getString(name);
            } catch (Throwable t) {
            }
        }
        return defaultValue;
    }

    public String getKey() {
        return key;
    }
}
