// Stand-in for the ExternalResources library (not served here): only the members this app calls.
package fr.prcaen.externalresources.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import fr.prcaen.externalresources.model.Resource;

/**
 * Base of JSON converters. GSON reads a Resource from a JSON primitive, from an object's "value"
 * member, or else from the element's JSON text.
 */
public abstract class JsonConverter implements Converter {

    protected static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Resource.class, (JsonDeserializer<Resource>) (json, type, context) -> {
                if (json.isJsonPrimitive()) {
                    return new Resource(json.getAsString());
                }
                if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    if (object.has("value") && object.get("value").isJsonPrimitive()) {
                        return new Resource(object.get("value").getAsString());
                    }
                }
                return new Resource(json.toString());
            })
            .create();
}
