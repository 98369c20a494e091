/*
 * Stores free texts with a language, title, content and reference key, loaded from a JSON array
 * and looked up by id, by title, or by reference in the preferred language. A lookup that finds
 * nothing returns an empty FreeText or an empty string instead of null, and every cursor is closed
 * before returning. Values put into hand-built WHERE clauses pass through escapeQuotes first. One
 * shared instance is created on first use, and notifyChanges calls the listener with no arguments.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeTexts extends DaoClass {

    static final String _LANG = "_lang";
    static final String _TITLE = "_title";
    static final String _CONTENT = "_content";
    static final String _REF = "_ref";

    private static FreeTexts sFreeTexts;

    private FreeTextsUpdateListener mCallback;

    public interface FreeTextsUpdateListener {
        void onFreeTextsUpdated();
    }

    public static FreeTexts getInstance() {
        if (sFreeTexts == null) {
            sFreeTexts = new FreeTexts();
        }
        return sFreeTexts;
    }

    private FreeTexts() {
        createTable(_LANG + " TEXT, " + _TITLE + " TEXT, " + _CONTENT + " TEXT, " + _REF + " TEXT ");
    }

    public void setListener(FreeTextsUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onFreeTextsUpdated();
        }
    }

    @Override
    protected List<ContentValues> getValues(Object json) {
        List<ContentValues> list = new ArrayList<>();

        JSONArray serverArray = (JSONArray) json;
        final int array_count = serverArray.length();
        for (int i = 0; i < array_count; i++) {
            ContentValues values = new ContentValues();
            JSONObject jsonElement = serverArray.optJSONObject(i);
            if (jsonElement != null) {
                values.put("_id", jsonElement.optLong("id"));
                // optString gives "" for a missing "idioma", so toLowerCase is never called on
                // null. Because the language is stored in lowercase, the _LANG comparison in
                // getTextWithRef matches only when prefLang() is lowercase too.
                values.put(_LANG, jsonElement.optString("idioma").toLowerCase());
                values.put(_TITLE, jsonElement.optString("titulo"));
                values.put(_CONTENT, jsonElement.optString("contenido"));
                values.put(_REF, jsonElement.optString("discriminador"));
                list.add(values);
            }
        }

        return list;
    }

    public FreeText get(long id) {
        Cursor text = queryElement(id);
        return getFreeText(text);
    }

    @NonNull
    private FreeText getFreeText(Cursor text) {
        // Only the first row is used. When there is none, the fallback has an empty title and
        // content.
        if (text.moveToFirst()) {
            FreeText row = newFreeText(text);
            text.close();
            return row;
        } else {
            text.close();
            return new FreeText();
        }
    }

    private FreeText newFreeText(Cursor text) {
        return new FreeText(getLong(text, "_id"), getString(text, _TITLE), getString(text, _CONTENT));
    }

    public String getTextWithRef(String ref) {
        // Both the reference and the preferred language must match. If several rows match, the
        // first row the cursor returns is used, and no match gives "".
        Cursor text = queryElementWhere(_REF + " = '" + escapeQuotes(ref) + "' AND " + _LANG + " = '" + escapeQuotes(prefLang()) + "'");
        if (text.moveToFirst()) {
            String content = getString(text, _CONTENT);
            text.close();
            return content;
        } else {
            text.close();
            return "";
        }
    }

    public List<FreeText> getAll() {
        // Rows are read in _id order.
        Cursor texts = queryAllOrderby("_id");
        List<FreeText> list = new ArrayList<>();

        while (texts.moveToNext()) {
            list.add(newFreeText(texts));
        }

        texts.close();
        return list;
    }

    public FreeText get(String title) {
        // Queries the table named freetexts directly by title, and only the first matching row
        // becomes a FreeText.
        return getFreeText(executeRawQuery("SELECT * FROM freetexts WHERE " + _TITLE + " = '" + escapeQuotes(title) + "'"));
    }

    // Doubles single quotes so the value stays a single SQL string literal
    private static String escapeQuotes(String value) {
        // String.valueOf turns null into the text "null". For example, "it's" becomes "it''s".
        return String.valueOf(value).replace("'", "''");
    }


    public class FreeText extends DataObject {
        public long id;
        public String title = "";
        public String content = "";

        public FreeText() {
        }

        public FreeText(long id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

}
