package cat.gencat.mobi.platgescat.model.dao.classes;

import android.database.Cursor;
import android.util.Log;

import cat.gencat.mobi.platgescat.model.dao.DaoClass;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for tables whose rows apply within a date range and on chosen week days.
 */
public class ScheduledDao extends DaoClass {

    //region constants
    static final String _START_DATE = "_start_date";
    static final String _END_DATE = "_end_date";
    static final String _WEEK_DAYS = "_week_days";
    //endregion

    @Override
    protected void notifyChanges() {
    }

    /**
     * Get the week day id from the JSON and returns a String containing all
     * the week days numbers as Calendar.DAY_OF_WEEK values,
     * eg: "246" means Monday, Wednesday and Friday.
     * @param dataJson JSON with all the json data
     * @return a String with the week days numbers
     */
    protected String getWeekDaysFrom(JSONObject dataJson) {
        StringBuilder sb = new StringBuilder();
        JSONArray weekDays  = dataJson.optJSONArray("diassemana");
        // Without "diassemana" the result is an empty string, which no day in getScheduledData
        // matches.
        if (weekDays == null) return sb.toString();
        int length = weekDays.length();
        for (int i = 0; i< length ; i++){
            JSONObject weekDay = weekDays.optJSONObject(i);
            if (weekDay != null) {
                // Maps feed ids to Calendar.DAY_OF_WEEK: id 1 becomes 2 (Monday), and id 7 becomes
                // 8, which wraps to 1 (Sunday).
                int day = weekDay.optInt("id") + 1;
                if (day == 8) day = 1;
                sb.append(day);
            }
        }
        Log.d("Splashes",sb.toString());
        return sb.toString();
    }

    protected Cursor getScheduledData(String orderBy) {
        return getScheduledData(orderBy, "");
    }

    protected Cursor getScheduledData(String orderBy, String extraCondition) {

        // Epoch milliseconds, so the stored start and end dates must use the same unit. BETWEEN
        // includes both ends.
        Long today = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        int dayId = c.get(Calendar.DAY_OF_WEEK);

        // Each day is one digit from 1 to 7, so the LIKE test matches single days exactly.
        // extraCondition is appended as is, so it must start with "AND ".
        return queryAllWhere(_WEEK_DAYS +" LIKE \"%"+dayId+"%\" " + "AND " +
                "("+today+" BETWEEN "+_START_DATE+" AND "+_END_DATE+") "
                +extraCondition, orderBy);
    }

} // end class
