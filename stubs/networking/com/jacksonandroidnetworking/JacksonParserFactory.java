// Stand-in for the networking library's Jackson parser factory: turns bodies into JSON and answers into objects.
package com.jacksonandroidnetworking;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

public class JacksonParserFactory {
    private final ObjectMapper mapper = new ObjectMapper();

    public String toJson(Object object) throws IOException {
        return mapper.writeValueAsString(object);
    }

    public <T> T fromJson(InputStream json, Class<T> type) throws IOException {
        return mapper.readValue(json, type);
    }
}
