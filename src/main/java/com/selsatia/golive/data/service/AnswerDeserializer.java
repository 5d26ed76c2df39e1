/*
 * Gson deserializer that turns a JSON reply into an Answer holding either a server error code and
 * message or a parsed value. The value type is fixed at construction and used in every branch, and
 * the type Gson passes to deserialize is ignored. Error objects are checked first, then two
 * special payload shapes, then the plain case.
 */
package com.selsatia.golive.data.service;

import com.selsatia.golive.utils.TimeLogger;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AnswerDeserializer<T> implements JsonDeserializer<Answer<T>> {

    private final static String JSON_ERROR_CODE = "code";
    private final static String JSON_ERROR_MESSAGE = "message";
    private final static String JSON_OTTACCOUNT_ID = "ottAccountId";
    private static final String JSON_DEVICES = "devices";
    private static final String JSON_EPG = "epgGridCacheTimeMins";

    private final Type resultType;

    public AnswerDeserializer(Type type) {
        resultType = type;
    }

    @Override
    public Answer<T> deserialize(JsonElement element, Type type,
                                 JsonDeserializationContext context) throws JsonParseException {
        Answer<T> answer;
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            // Any object holding a code key is treated as an error, even if it also carries data.
            if (object.has(JSON_ERROR_CODE)) {
                final JsonElement message = object.get(JSON_ERROR_MESSAGE);
                // A missing or non-primitive message, such as a nested object or JSON null, yields
                // an error Answer with a null message.
                if (message != null && message.isJsonPrimitive()) {
                    answer = new Answer<>(object.get(JSON_ERROR_CODE).getAsString(),
                            object.get(JSON_ERROR_MESSAGE).getAsString());
                } else {
                    answer = new Answer<>(object.get(JSON_ERROR_CODE).getAsString(), null);
                }
            } else {
                T value;
                // The EPG grid skips Gson binding and is parsed by EpgDeserializer, whose result
                // is cast unchecked to T, so resultType has to agree with what it returns.
                if (object.has(JSON_EPG)) {
                    TimeLogger.log("EPG loaded.");
                    value = (T) new EpgDeserializer(object).deserialize();
                    TimeLogger.log("EPG parsed.");
                } else if (object.has(JSON_DEVICES) && object.has(JSON_OTTACCOUNT_ID)) {
                    value = context.deserialize(object.get(JSON_DEVICES), resultType);
                } else {
                    value = context.deserialize(object, resultType);
                }
                answer = new Answer<>(value);
            }
        } else {
            T value = context.deserialize(element, resultType);
            answer = new Answer<>(value);
        }
        return answer;
    }
}
