/*
 * Parses JSON from a reader into a flat Resources collection: any entry whose value is a JSON
 * object is descended into recursively, and each non-object value is deserialized into a Resource
 * stored under its own innermost key.
 */
package com.selsatia.golive.utils.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.prcaen.externalresources.converter.JsonConverter;
import fr.prcaen.externalresources.model.Resource;
import fr.prcaen.externalresources.model.Resources;

import java.io.Reader;
import java.util.Map;

/**
 * Custom implementation of JsonConverter which supports nested resource maps.
 * {
 *      "key1":{
 *          "key1.1":{"value": "123"}
 *          ...
 *      }
 * }
 * The main idea is to parse List of Resource objects.
 */
public final class JsonRemoteResourcesConverter extends JsonConverter {

    @Override
    public Resources fromReader(Reader reader) {
        JsonObject json = GSON.fromJson(reader, JsonObject.class);

        // Gson yields null for empty input, and null is then returned in place of an empty
        // Resources.
        if (json == null) {
            return null;
        }

        Resources resources = new Resources();

        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            convert(entry, resources);
        }
        return resources;
    }

    private void convert(Map.Entry<String, JsonElement> entry, Resources resources) {
        // Outer keys are not kept, so equal leaf keys under different parents both reach
        // resources.add with the same name.
        if (entry.getValue().isJsonObject()) {
            for (Map.Entry<String, JsonElement> jsonElement : entry.getValue().getAsJsonObject().entrySet()) {
                convert(jsonElement, resources);
            }
        } else {
            Resource resource = GSON.fromJson(entry.getValue(), Resource.class);
            if (resource != null) {
                resources.add(entry.getKey(), resource);
            }
        }
    }


}
