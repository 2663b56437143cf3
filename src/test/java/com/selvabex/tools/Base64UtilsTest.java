/*
 * Checks how Base64Utils packs files for upload: a "^"-terminated list of names, a base64-encoded
 * zip of the files, the same for a single path, and "" for an empty list. The helper photo writes
 * real bytes into a temporary folder. The helper unzip decodes the base64 and reads back every
 * entry in zip order.
 */
package com.selvabex.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selvabex.beans.Photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class Base64UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Photo photo(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return new Photo(name, file.getPath(), "album", bytes.length, true);
    }

    private static Map<String, byte[]> unzip(String base64) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        // The MIME decoder skips line breaks, so the check holds whether or not the encoded text
        // is wrapped.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            // LinkedHashMap keeps the entries in zip order, so the assertion on the key list also
            // checks that the files appear in list order.
            entries.put(entry.getName(), zip.readAllBytes());
        }
        return entries;
    }

    /** Rule of the uploads: the names each followed by "^"; the zip holds each file under its name with its bytes; no pictures, "". */
    @Test
    public void zipsFilesUnderTheirNames() throws Exception {
        // The content includes a non-ASCII byte and zero bytes, so the round trip covers binary
        // data and not just text.
        byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
        byte[] voice = "voice".getBytes("UTF-8");
        List<Photo> photos = Arrays.asList(photo("a.png", picture), photo("rec1.aac", voice));
        assertEquals("a.png^rec1.aac^", Base64Utils.getZipTitle2(photos));
        Map<String, byte[]> entries = unzip(Base64Utils.getZipBase64Str(photos));
        assertEquals(Arrays.asList("a.png", "rec1.aac"), new ArrayList<>(entries.keySet()));
        assertArrayEquals(picture, entries.get("a.png"));
        assertArrayEquals(voice, entries.get("rec1.aac"));
        // The single-path overload zips just that file, under its file name.
        assertArrayEquals(voice, unzip(Base64Utils.getZipBase64Str(photos.get(1).getPath())).get("rec1.aac"));
        assertEquals("", Base64Utils.getZipBase64Str(new ArrayList<Photo>()));
    }
}
