package com.dorvatix.services.crypto;

import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the licence that AccountsWSDAO.getLicense parses. The licence file (setting
 * licenseFile) holds, as Base64 text, a 12-byte IV followed by the AES/GCM cipher text of the
 * licence JSON (UTF-8); the key file (setting licenseKey) holds the AES key as Base64 text.
 * Neither ships with the program.
 */
public class EncryptionService {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final Cipher cipher;

    public EncryptionService() throws EncryptionException {
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (GeneralSecurityException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * The licence JSON text. Throws DaoException when either setting is missing, a file cannot be
     * read or the text does not decrypt with the key.
     */
    public synchronized String decryptLicense() throws DaoException {
        String licenseFile = Settings.getLicenseFile();
        String licenseKey = Settings.getLicenseKey();
        if (licenseFile == null || licenseFile.trim().isEmpty() || licenseKey == null || licenseKey.trim().isEmpty()) {
            throw new DaoException("No licence installed: settings licenseFile and licenseKey are required");
        }
        try {
            byte[] key = Base64.getMimeDecoder().decode(ProcessorUtils.readExact(new File(licenseKey.trim())).trim());
            byte[] data = Base64.getMimeDecoder().decode(ProcessorUtils.readExact(new File(licenseFile.trim())).trim());
            if (data.length <= IV_LENGTH) {
                throw new DaoException("Licence file cannot be decrypted");
            }
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            byte[] text = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(text, StandardCharsets.UTF_8);
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            throw new DaoException(e);
        }
    }
}
