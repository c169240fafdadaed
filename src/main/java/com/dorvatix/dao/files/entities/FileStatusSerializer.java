/*
 * Writes a FileStatus as a bare JSON number, its getValue() integer, with no enclosing object or
 * field name.
 */
package com.dorvatix.dao.files.entities;

import com.dorvatix.enums.FileStatus;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class FileStatusSerializer extends JsonSerializer<FileStatus> {
    
    @Override
    public void serialize(FileStatus fileStatus, JsonGenerator generator, SerializerProvider serializerProvider)
    throws IOException, JsonProcessingException {
        // This is the same integer the DAO compares against the status column in its filters.
        generator.writeNumber(fileStatus.getValue());
    }

}
