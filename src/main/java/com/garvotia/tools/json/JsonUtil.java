/*
 * Static Jackson helpers: parseGeneric reads JSON into a generic type whose parameter class is
 * named at runtime, toJson writes an object while leaving out null fields, and getJsonField reads
 * one top-level value as text. Each call builds its own ObjectMapper, so calls share no mapper
 * state. Errors are printed, never thrown: parsing yields null or "", and toJson returns whatever
 * reached the writer.
 */
package com.garvotia.tools.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garvotia.tools.crypto.StringUtils;

import java.io.IOException;
import java.io.StringWriter;

public class JsonUtil {
    /**
     * Builds the type cls<parameterClassName> from a class name. Any parse error or unknown class name
     * prints the trace and returns null.
     */
    public static <T> T parseGeneric(String jsonString, Class<T> cls, String parameterClassName) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Class.forName needs a fully qualified name; with cls List and the name of an element
            // class the JSON is read into a List of that class.
            return objectMapper.readValue(jsonString, objectMapper.getTypeFactory().constructParametricType(cls, Class.forName(parameterClassName)));
        }
        catch (JsonParseException e) {
            e.printStackTrace();
        }
        catch (JsonMappingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static <T> String toJson(T obj) {
        ObjectMapper objectMapper = new ObjectMapper();
        StringWriter writer = new StringWriter();
        try {
            // With NON_NULL an ApiResponse whose only set field is status "0" is written as
            // {"s":"0"}.
            objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            JsonGenerator gen = new JsonFactory().createJsonGenerator(writer);
            objectMapper.writeValue(gen, obj);
            // Closing the generator flushes its buffered output into writer before toString reads
            // it.
            gen.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }
    
    /**
     * Key "s" is the one ApiResponse maps to status.
     */
    public static String getStatus(String json) {
        return getJsonField(json, "s");
    }
    public static String getJsonField(String jsonString, String key) {
        if (StringUtils.isEmpty(jsonString)) {
            return "";
        }
        ObjectMapper objectMapper = new ObjectMapper();
        String ret = "";
        try {
            JsonNode json = objectMapper.readTree(jsonString);
            // Only top-level keys are looked up; a missing key leaves "", and {"s":1} gives "1".
            json = json.get(key);
            if (json != null) {
                ret = json.asText();
            }
        }
        catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
