package com.dorvatix.services.config;

import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Hands out files bundled on the classpath. Each resource is copied to the same relative path
 * under the temp path, so it can be read as a File also when it sits inside the jar.
 */
public class ConfigService {

    public ConfigService() {
    }

    /**
     * The resource "path.extension", e.g. ("json", "json") gives json.json.
     */
    public File getFileFromJar(String path, String extension) throws IOException {
        return extract(path + "." + extension);
    }

    /**
     * The resource "folder/name.extension", e.g. ("creationScripts", table, "sql").
     */
    public File getFileFromJar(String folder, String name, String extension) throws IOException {
        return extract(folder + "/" + name + "." + extension);
    }

    /**
     * Copies the resource to a new file next to the target and moves it into place, so a reader of
     * an earlier copy never sees a half-written file.
     */
    private File extract(String resource) throws IOException {
        File target = new File(Settings.getTempPath() + File.separator + resource.replace('/', File.separatorChar));
        try (InputStream is = ConfigService.class.getClassLoader().getResourceAsStream(resource)) {
            if (is == null) {
                throw new IOException("Resource not found: " + resource);
            }
            File folder = target.getParentFile();
            folder.mkdirs();
            File copy = File.createTempFile(target.getName(), ".tmp", folder);
            try {
                Files.copy(is, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(copy.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } finally {
                Files.deleteIfExists(copy.toPath());
            }
        }
        return target;
    }
}
