/*
 * Checks two file rules. PathUtils.join leaves exactly one slash where parts meet, and
 * FileUtils.unzip refuses an entry that would land outside its target folder.
 */
package com.elvonex.appcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvonex.apploader.utils.FileUtils;
import com.elvonex.apploader.utils.PathUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileRulesTest extends AppCentreTestBase {

    @Test
    public void pathsJoinWithOneSlash() {
        assertEquals("http://host/app/metadata", PathUtils.join("http://host/app/", "metadata"));
        // "/files/" followed by "/bundles/" gives one slash between the parts, and the leading
        // slash of the first part is kept.
        assertEquals("/files/bundles/id/android.bundle.js", PathUtils.join("/files/", "/bundles/", "id", "android.bundle.js"));
    }

    @Test
    public void unzipRejectsEntriesOutsideTheTargetFolder() throws Exception {
        File zip = new File(app.getFilesDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry "../outside.js" resolves beside the "unzip" folder, directly in filesDir.
            out.putNextEntry(new ZipEntry("../outside.js"));
            out.write(1);
        }
        try {
            FileUtils.unzip(zip, new File(app.getFilesDir(), "unzip"));
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().startsWith("Zip entry outside target dir"));
        }
        // Confirms the rejection happened before anything was written outside the target.
        assertFalse(new File(app.getFilesDir(), "outside.js").exists());
    }
}
