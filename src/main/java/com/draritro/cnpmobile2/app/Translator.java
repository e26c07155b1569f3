/*
 * Looks up UI text for keys and expands placeholder markers in strings. It uses per-module
 * key/value maps that are loaded on first use and then cached. translate tries the "cnpMobile"
 * module map, then an Android string resource of the same name, and otherwise returns a visible
 * marker. translateString and translateMap rewrite text using one module's map.
 */
package com.draritro.cnpmobile2.app;

import android.content.Context;

import com.draritro.cnpmobile2.app.contract.LanguageHandler;

import java.util.HashMap;
import java.util.Map;

public class Translator {
    static boolean debug = false;
    public static HashMap<String,String> translationMap = null;
    /**
     * Maps each module name to its map; getMap fills it once per module, and it is never cleared
     * or refreshed here.
     */
    private static final Map<String,Map<String,String>> _store = new HashMap<String,Map<String,String>>();

	public static String translate(Context context,String key) {
        if(debug) {
            CnpLogger.d("Translator","translate search: `"+key+"`");
        }
        Map<String,String> moduleMap = getMap(context,"cnpMobile");
		if(moduleMap.containsKey(key)) {
			return moduleMap.get(key);
		}
		if(getStringIdentifier(context,key)>0) {
            String rId = context.getResources().getString(getStringIdentifier(context, key));
            if(debug) {
                CnpLogger.d("Translator", "translate not found so getResources `" + key + "` ==" + rId);
            }
            return rId;
		}
		// Example: an unknown key save that has no string resource yields #`save`.
		return "#`"+key+"`";
	}

	public static String translateString(Context context,String module,String text) {
        if(debug) {
            CnpLogger.d("Translator","translateString called `" + text + "`");
        }
		String result = text;
        Map<String,String> moduleMap = getMap(context,module);
		for ( Map.Entry<String,String> entry : moduleMap.entrySet()) {
			if(debug) {
                CnpLogger.d("Translator", "translate String `%{" + module + "/" + entry.getKey() + "}%`>>`" + entry.getValue() + "`");
            }
			// Each entry replaces every "%{module/key}%"; an empty value puts the key itself in.
			// Example with module "m" and entry yes→Ja: "%{m/yes}%?" becomes "Ja?".
			result=result.replace("%{"+module+"/"+entry.getKey()+"}%", entry.getValue().equals("")?entry.getKey():entry.getValue());
		}
        if(debug) {
            CnpLogger.d("Translator","Processed Text = `" + text + "`=>`" + result + "`");
        }
		return result;
	}

    private static Map<String, String> getMap(Context context, String module) {
        if(_store.get(module) == null) {
            _store.put(module,LanguageHandler.getMapByModule(context,module));
        }
        return _store.get(module);
    }

    /**
     * getIdentifier returns 0 when no string resource has that name, which translate treats as not
     * found.
     */
    public static int getStringIdentifier(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

    public static String[] translateMap(Context context, String module, String[] items) {
        String [] result = new String [items.length];
        for (int i=0; i <items.length; i++) {
            // An empty module name copies the items unchanged.
            if(module.equals("")) {
               result[i] = items[i];
            } else {
                result[i] = translateString(context, module, items[i]);
            }
        }
        if(debug) {
            CnpLogger.d("Translator","Result="+result);
        }
        return result;
    }
}
