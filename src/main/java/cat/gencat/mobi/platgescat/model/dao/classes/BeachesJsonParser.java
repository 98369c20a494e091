/*
 * Converts arrays of beach JSON objects into ContentValues rows that are appended to a
 * caller-supplied list. getValuesFromSimpleData reads flat objects with every field at the top
 * level. getValuesFromFullData walks nested sections (location, municipality, coast, state,
 * quality, forecast, jellyfish) and then calls getSearchValues, which adds text columns built from
 * the services, equipment and characteristics sections. The three key arrays name the equipment
 * flags whose "_SI_" values are folded into those search columns.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.model.rest.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeachesJsonParser {

    private static final String TAG = "BeachesJsonParser";

    /**
     * Equipment keys checked in "equipamientos" for the _familiar_beaches column, after the
     * lifeguard service.
     */
    private String[] equipamentsKeys = new String[]{"duchas", "aparcamiento", "chiringuitos",
            "restaurantes", "zonasdejuegosinfantiles", "zonasdeportivas",
    };

    /**
     * Equipment keys checked in "equipamientos" for the _adapted_beaches column, after the
     * bathing-support service.
     */
    private String[] adaptedEquipamentsKeys = new String[]{"duchasadaptadas", "lavabosadaptados",
            "aparcamientoadaptado", "accesodiscapacitados",
    };

    /**
     * Equipment keys checked in "equipamientos" for the _acuatic_activities column.
     */
    private String[] acuaticActivitiesKeys = new String[]{"actividadesnauticas",
            "actividadessubacuaticas", "embarcacionturistica",
    };

    /**
     * Appends one row per array element that is a JSON object; other elements are skipped, and the
     * list is never cleared, so rows pile up across calls. Missing fields fall back to org.json
     * defaults: 0 for optLong, NaN for optDouble and "" for optString.
     */
    public void getValuesFromSimpleData(
            @NonNull final JSONArray values,
            @NonNull final List<ContentValues> valuesList,
            int expectedLength
    ) {

        for (int i = 0; i < values.length(); i++) {
            ContentValues contentValues = new ContentValues();
            JSONObject object = values.optJSONObject(i);
            if (object != null) {
                contentValues.put("_id", object.optLong("id"));
                contentValues.put("_tag", object.optString("etiqueta"));
                contentValues.put("_lat", object.optDouble("latitud"));
                contentValues.put("_lng", object.optDouble("longitud"));
                contentValues.put("_municipality_id", object.optLong("municipio"));
                contentValues.put("_coast_id", object.optLong("costa"));
                contentValues.put("_flag_icon", object.optString("icono_bandera"));
                contentValues.put("_water_quality_icon", object.optString("icono_calidad"));
                contentValues.put("_water_temperature_icon", object.optString("icono_temperaturaagua"));
                contentValues.put("_forecast_icon", object.optString("icono_estadocielo"));
                contentValues.put("_jellyfish_icon", object.optString("icono_estadomedusa"));
                valuesList.add(contentValues);
            }
        }
    }

    /**
     * Builds the same base columns as the simple variant, plus names, description, order and the
     * search columns. Each nested level is looked up inside the previous one: "municipio" inside
     * "ubicacion", and "costa" inside "municipio".
     */
    public void getValuesFromFullData(
            @NonNull final JSONArray values,
            @NonNull final List<ContentValues> valuesList,
            int expectedLength
    ) {

        for (int i = 0; i < values.length(); i++) {
            ContentValues contentValues = new ContentValues();
            JSONObject object = values.optJSONObject(i);
            if (object != null) {
                contentValues.put("_id", object.optLong("id"));
                contentValues.put("_tag", object.optString("etiqueta"));

                JSONObject location = JsonUtil.optObjectRecursively(object, "ubicacion");

                contentValues.put("_lat", location.optDouble("latitud"));
                contentValues.put("_lng", location.optDouble("longitud"));

                JSONObject municipality = JsonUtil.optObjectRecursively(location, "municipio");
                contentValues.put("_municipality_id", municipality.optLong("id"));
                contentValues.put("_municipality", municipality.optString("etiqueta"));

                JSONObject coast = JsonUtil.optObjectRecursively(municipality, "costa");
                contentValues.put("_coast_id", coast.optLong("id"));
                contentValues.put("_coast", coast.optString("etiqueta"));

                contentValues.put("_description", object.optString("caracteristicagenerales"));

                JSONObject state = JsonUtil.optObjectRecursively(object, "estado");
                contentValues.put("_flag_icon", state.optString("icono_bandera"));
                contentValues.put("_water_temperature_icon", state.optString("icono_temperaturaagua"));

                JSONObject calidad = JsonUtil.optObjectRecursively(object, "calidad");
                contentValues.put("_water_quality_icon", calidad.optString("icono_calidad"));

                // The forecast columns are only written when "prediccionactual" is an object;
                // otherwise the row carries no key for them.
                JSONObject forecast = object.optJSONObject("prediccionactual");
                if (forecast != null) {
                    contentValues.put("_forecast_icon", forecast.optString("icono_estadocielo"));
                }
                if (forecast != null) {
                    contentValues.put("_temperature_icon", forecast.optString("icono_temperatura"));
                }

                // setIconAndStatus returns early on a null object, so a beach without "medusa"
                // gets no jellyfish icon or enabled column.
                JSONObject medusa = object.optJSONObject("medusa");
                if (medusa != null) {
                    setIconAndStatus("estadomedusa", "_jellyfish_icon", contentValues, medusa);
                }
                setIconAndStatus("estadomedusa", "_jellyfish_icon", contentValues, medusa);
                // The highlight status lives at the top level of the beach object, so
                // "icono_adestacar" and "adestacar" are read from it directly.
                setIconAndStatus("adestacar", "_highlight_icon", contentValues, object);

                contentValues.put("_order", object.optLong("orden"));

                // Search columns are added last, just before the row is appended.
                getSearchValues(contentValues, object);
                valuesList.add(contentValues);
            }
        }
    }

    /**
     * Writes two columns: the icon from "icono_" + key, and columnName + "_enabled" as the string
     * "true" or "false". For example, key "estadomedusa" with column "_jellyfish_icon" reads
     * "icono_estadomedusa" and sets "_jellyfish_icon_enabled".
     */
    private void setIconAndStatus(
            String key,
            String columnName,
            ContentValues contentValues,
            JSONObject object
    ) {
        if (object == null) return;

        contentValues.put(columnName, object.optString("icono_" + key));
        contentValues.put(columnName + "_enabled", "" + isIconActive(key, object));
    }

    // An icon is active unless its status is missing or marked as without information / not affected
    private boolean isIconActive(String key, JSONObject json) {
        // optString returns "null" for a JSON null and "" for an absent key; only the first is
        // caught here, so an absent status counts as active. The comparisons ignore case.
        return !json.optString(key).equalsIgnoreCase("null")
                && !json.optString(key).equalsIgnoreCase("_NO_INFO_")
                && !json.optString(key).equalsIgnoreCase("_CAP_AFECCI_");
    }

    /**
     * Each helper writes its own column, none shared with the others or with the base columns, so
     * the calls do not depend on each other's order.
     */
    private void getSearchValues(ContentValues values, JSONObject jsonValues) {
        getSynonym(values, jsonValues);
        getWaterQualities(values, jsonValues);
        getFlags(values, jsonValues);
        getJellyfishes(values, jsonValues);
        getFamiliarBeaches(values, jsonValues);
        getSlopeOfWater(values, jsonValues);
        getAdaptedBeaches(values, jsonValues);
        getAcuaticActivities(values, jsonValues);
        getType(values, jsonValues);
        getSandType(values, jsonValues);
        getEnvironment(values, jsonValues);
        getNaturist(values, jsonValues);
        getPets(values, jsonValues);
    }

    /**
     * Joins every "denominacion" with a trailing comma and ends the text with a backspace
     * character. For example, two synonyms A and B give "A,B,\b"; an empty array gives "\b", and a
     * missing array leaves _synonym unset.
     */
    private void getSynonym(ContentValues values, JSONObject jsonValues) {
        JSONArray jsonArray = jsonValues.optJSONArray("playasinonimos");
        if (jsonArray != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    builder.append(json.optString("denominacion")).append(",");
                }
            }
            values.put("_synonym", builder.append("\b").toString());
        }
    }

    /**
     * Reads the "calidad" text from inside the "calidad" object.
     */
    private void getWaterQualities(ContentValues values, JSONObject jsonValues) {
        String key = "calidad";
        String field = "_water_quality";
        JSONObject json = JsonUtil.optObjectRecursively(jsonValues, key);
        putValueForKey(key, field, values, json);
    }

    /**
     * Always writes the field. It stores "" when the section object is null, and optString's ""
     * when the key is absent.
     */
    private void putValueForKey(String key, String field, ContentValues values, JSONObject json) {
        if (json != null) {
            values.put(field, json.optString(key));
        } else {
            values.put(field, "");
        }
    }

    /**
     * Reads the flag text "bandera" from the "estado" object.
     */
    private void getFlags(ContentValues values, JSONObject jsonValues) {
        String key = "bandera";
        String field = "_flag";
        JSONObject json = jsonValues.optJSONObject("estado");
        putValueForKey(key, field, values, json);
    }

    /**
     * Reads the jellyfish status text "estadomedusa" from the "medusa" object.
     */
    private void getJellyfishes(ContentValues values, JSONObject jsonValues) {
        String key = "estadomedusa";
        String field = "_jellyfish";
        JSONObject json = jsonValues.optJSONObject("medusa");
        putValueForKey(key, field, values, json);
    }

    /**
     * Builds a comma-terminated token list. With lifeguards and showers both "_SI_", the result is
     * "_vigilanciaysocorrismo_,_duchas_,". With none of them, it is "".
     */
    private void getFamiliarBeaches(ContentValues values, JSONObject jsonValues) {
        JSONObject json;
        json = jsonValues.optJSONObject("servicios");
        StringBuilder builder = new StringBuilder();
        appendIfItHas("vigilanciaysocorrismo", json, builder);

        json = jsonValues.optJSONObject("equipamientos");
        for (String e : equipamentsKeys) {
            appendIfItHas(e, json, builder);
        }

        values.put("_familiar_beaches", builder.toString());
    }

    /**
     * Only the exact, case-sensitive value "_SI_" adds a token, written as the key wrapped in
     * underscores and followed by a comma. A null section adds nothing.
     */
    private void appendIfItHas(String key, JSONObject json, StringBuilder builder) {
        if (json == null) return;

        if (json.optString(key).equals("_SI_")) {
            builder.append("_" + key + "_,");
        }
    }

    /**
     * Reads "pendienteentradaagua" from "caracteristicasfisicas".
     */
    private void getSlopeOfWater(ContentValues values, JSONObject jsonValues) {
        String key = "pendienteentradaagua";
        String field = "_slope_of_water_entrance";
        JSONObject json = jsonValues.optJSONObject("caracteristicasfisicas");
        putValueForKey(key, field, values, json);
    }

    /**
     * Same token format as the family list: the bathing-support service first, then each
     * adapted-equipment key.
     */
    private void getAdaptedBeaches(ContentValues values, JSONObject jsonValues) {
        JSONObject json = jsonValues.optJSONObject("servicios");
        StringBuilder builder = new StringBuilder();

        appendIfItHas("soportebannodiscapacitados", json, builder);

        json = jsonValues.optJSONObject("equipamientos");
        for (String e : adaptedEquipamentsKeys) {
            appendIfItHas(e, json, builder);
        }
        values.put("_adapted_beaches", builder.toString());
    }

    /**
     * Tokens come only from "equipamientos"; a missing section yields "".
     */
    private void getAcuaticActivities(ContentValues values, JSONObject jsonValues) {
        JSONObject json = jsonValues.optJSONObject("equipamientos");
        StringBuilder builder = new StringBuilder();

        for (String key : acuaticActivitiesKeys) {
            appendIfItHas(key, json, builder);
        }
        values.put("_acuatic_activities", builder.toString());
    }

    /**
     * This and the next two helpers read different keys from the same "caracteristicasfisicas"
     * section: beach type, sand type and surroundings.
     */
    private void getType(ContentValues values, JSONObject jsonValues) {
        String key = "tipoplaya";
        String field = "_type";
        JSONObject json = JsonUtil.optObjectRecursively(jsonValues, "caracteristicasfisicas");
        putValueForKey(key, field, values, json);
    }

    private void getSandType(ContentValues values, JSONObject jsonValues) {
        String key = "tipoarena";
        String field = "_sand_type";
        JSONObject json = JsonUtil.optObjectRecursively(jsonValues, "caracteristicasfisicas");
        putValueForKey(key, field, values, json);
    }

    private void getEnvironment(ContentValues values, JSONObject jsonValues) {
        String key = "entorno";
        String field = "_environment";
        JSONObject json = JsonUtil.optObjectRecursively(jsonValues, "caracteristicasfisicas");
        putValueForKey(key, field, values, json);
    }

    /**
     * This and getPets read "naturismo" and "mascotas" from the "otrascaracteristicas" section.
     */
    private void getNaturist(ContentValues values, JSONObject jsonValues) {
        String key = "naturismo";
        String field = "_naturist";
        JSONObject json = JsonUtil.optObjectRecursively(jsonValues, "otrascaracteristicas");
        putValueForKey(key, field, values, json);
    }

    private void getPets(ContentValues values, JSONObject jsonValues) {
        String key = "mascotas";
        String field = "_pets";
        JSONObject json = JsonUtil.optObjectRecursively(jsonValues, "otrascaracteristicas");
        putValueForKey(key, field, values, json);
    }
}
