/*
 * Walks a dot-separated path of nested JSONObjects.
 */
package cat.gencat.mobi.platgescat.model.rest;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class JsonUtil{

    /**
     * Descends one key per segment and stops at the first missing or non-object value, returning
     * the deepest object reached; e.g. "a.b.c" on {"a":{"b":1}} returns the "a" object.
     */
    public static JSONObject optObjectRecursively(JSONObject json, String name){
        String[] objects = getObjects(name);

        for(String s : objects){
            JSONObject aux = json.optJSONObject(s);

            if(aux == null)
                return json;

            json = aux;
        }

        return json;
    }

    @NonNull
    private static String[] getObjects(String name){
        // split takes a regex, so the dot is escaped; a name without dots becomes a single
        // segment.
        if(name .indexOf('.') > -1)
            return name.split("\\.");
        else
            return new String[]{name};
    }
}
