/*
 * Reads a FileStatus from a JSON object that must have an integer "status" field, and maps the
 * number through FileStatus.getStatus.
 */
package com.dorvatix.dao.files.entities;

import com.dorvatix.enums.FileStatus;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.IntNode;

import java.io.IOException;

public class FileStatusDeserializer extends JsonDeserializer<FileStatus>{
    
    @Override
    public FileStatus deserialize(JsonParser parser, DeserializationContext context)
    throws IOException, JsonProcessingException {
        JsonNode node = parser.getCodec().readTree(parser);
        // If the field is missing this throws NullPointerException; if the node is not an int
        // node, for example a long or a string, it throws ClassCastException.
        int status = ((IntNode) node.get("status")).intValue();
        return FileStatus.getStatus(status);
    }
}
