package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesActualPrediction;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesEquipment;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesForecasts;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesPictures;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesPredictions;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesQualities;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesServices;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesWebcams;
import cat.gencat.mobi.platgescat.model.dao.classes.EnviromentalCharacteristics;
import cat.gencat.mobi.platgescat.model.dao.classes.Flags;
import cat.gencat.mobi.platgescat.model.dao.classes.Highlights;
import cat.gencat.mobi.platgescat.model.dao.classes.Jellyfishes;
import cat.gencat.mobi.platgescat.model.dao.classes.JellyfishesSheets;
import cat.gencat.mobi.platgescat.model.dao.classes.MapBeachesServices;
import cat.gencat.mobi.platgescat.model.dao.classes.OpenSeaStates;
import cat.gencat.mobi.platgescat.model.dao.classes.OtherCharacteristics;
import cat.gencat.mobi.platgescat.model.dao.classes.PhysicalCharacteristics;
import cat.gencat.mobi.platgescat.model.dao.classes.UvIndices;
import cat.gencat.mobi.platgescat.model.dao.classes.WaterTemperatures;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a beaches response. Each beach's nested objects go to their own DAO, tagged with the
 * beach id under "playa".
 */
@SuppressWarnings({ "unused", "unchecked" })
public class BeachesResponseHandler extends ResponseHandler {

	private static final String TAG = "BeachesResponseHandler";		

	// Clears the stored beaches, then starts two threads and returns at once. One stores the
	// nested data per beach and the other stores the beach rows.
	@Override
	public void saveData(final JSONArray response) {
		// Stored beaches are cleared only when the response does not hold exactly one beach. A
		// single-beach response is saved on top of the existing rows. The clearing is done before
		// the beach rows are saved, so it cannot remove them.
		if (response.length()!=1) {
			Beaches.getInstance().deleteAll();
		}
		// first thread saves beaches' internal data
		(new Thread(new Runnable() {
			@Override
			public void run() {
				int length = response.length();
				for(int i = 0; i < length; i++) {
					processBeach(response.optJSONObject(i));
				}		
			}
		})).start();
		// saves beaches in a second thread
		updateBeaches(response);	
	}

	private void processBeach(JSONObject beach) {
        // A missing "id" gives 0, so the nested rows would then be tagged with beach 0.
        long beachId = beach.optLong("id");
        
        BeachesWebcams.getInstance().saveAll(beach.optJSONArray("webcam"));
        BeachesPictures.getInstance().saveAll(beach.optJSONArray("multimedia"));
        Flags.getInstance().saveAll(beach.optJSONObject("estado"));        
        saveTo(BeachesQualities.getInstance(), beach.optJSONObject("calidad"), beachId);
        saveTo(Jellyfishes.getInstance(), beach.optJSONObject("medusa"), beachId);

        // Highlights has no nested object of its own. Its two plain fields are copied into a new
        // object so it can be tagged like the rest.
        saveTo(Highlights.getInstance(), generateJsonObject(beach, "adestacar", "icono_adestacar"), beachId);

		// The same "prediccionactual" object feeds four DAOs, and each call puts "playa" on that
		// one object.
		saveTo(OpenSeaStates.getInstance(), beach.optJSONObject("prediccionactual"), beachId);
		saveTo(BeachesForecasts.getInstance(), beach.optJSONObject("prediccionactual"), beachId);
		WaterTemperatures.getInstance().saveAll(beach.optJSONObject("estado"));
		saveTo(UvIndices.getInstance(), beach.optJSONObject("prediccionactual"), beachId);
		
        saveTo(PhysicalCharacteristics.getInstance(), beach.optJSONObject("caracteristicasfisicas"), beachId);
        saveTo(EnviromentalCharacteristics.getInstance(), beach.optJSONObject("caracteristicasambientales"), beachId);
        saveTo(OtherCharacteristics.getInstance(), beach.optJSONObject("otrascaracteristicas"), beachId);       
        saveTo(BeachesPredictions.getInstance(), beach.optJSONArray("prediccionplaya"), beachId);
        saveTo(BeachesActualPrediction.getInstance(), beach.optJSONObject("prediccionactual"), beachId);
        
        saveTo(BeachesServices.getInstance(), beach.optJSONObject("servicios"), beachId);
        saveTo(MapBeachesServices.getInstance(), beach.optJSONArray("listadoservicios"), beachId);
        saveTo(BeachesEquipment.getInstance(), beach.optJSONObject("equipamientos"), beachId);        
    	parseAndSaveJellyfishesSheets(beachId, beach,
    								  "medusa", "ficha",
    								  "nombremedusa", "abundancia", "tamanno");

	}

    // Only keys[0] is read from the varargs. Any exception, such as a missing object or an
    // unparsable "ficha", is swallowed and that beach gets no sheet.
    private void parseAndSaveJellyfishesSheets(long beachId, JSONObject beach,
    								   String... keys) {
		try {
			JSONObject medusa = beach.optJSONObject(keys[0]);
			// "ficha" holds a JSON object encoded as a string, so it is parsed here.
			JSONObject fichaMedusa = new JSONObject(medusa.optString("ficha"));
			fichaMedusa.put("playa", beachId);

        	String nombreMedusa = medusa.optString("nombremedusa");
        	if (nombreMedusa != null) {
        		fichaMedusa.put("nombremedusa", nombreMedusa);
        	}
        	
        	String abundancia = medusa.optString("abundancia");
        	if (abundancia != null) {
        		fichaMedusa.put("abundancia", abundancia);
        	}

        	String tamanno = medusa.optString("tammano");
        	if (tamanno != null) {
        		fichaMedusa.put("tammano", tamanno);
        	}		
			
			JellyfishesSheets.getInstance().updateAll(fichaMedusa);	
		}
		catch(Exception ex) {}
	}

	private void updateBeaches(final JSONArray response) {
        new Thread(new Runnable() {
			
			@Override
			public void run() {
		        Beaches.getInstance().saveAll(response);
			}
		}).start();

    }
    
    // Tags every object element with the beach id, then saves the whole array. A null array saves
    // nothing, and non-object elements fail the put and are skipped.
    private void saveTo(DaoClass daoClass, JSONArray jsonArray, long beachId) {
        if (jsonArray==null) {
            return;
        }
        int length = jsonArray.length();
        for(int i = 0; i < length; i++) {
            
            JSONObject object = jsonArray.optJSONObject(i);
            
            try {
                object.put("playa", beachId);
            } catch (Exception e) {
                // ignore exceptions
            }
        }
        
        daoClass.saveAll(jsonArray);
    }
    
    // A missing object becomes an empty one, so the DAO still receives a row that holds only the
    // beach id.
    private void saveTo(DaoClass daoClass, JSONObject object, long beachId) {
    	if (object==null) {
    		object = new JSONObject();
    	}
        try {
            object.put("playa", beachId);
            daoClass.saveAll(object);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

	// Copies each key as a string. Absent keys are stored as empty strings.
	private JSONObject generateJsonObject(JSONObject beach, String... keys) {
		JSONObject res = new JSONObject();
		try {
			for (String key : keys) {
				res.put(key, beach.optString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

}
