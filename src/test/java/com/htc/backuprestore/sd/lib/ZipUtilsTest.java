/*
 * Tests the password zip round trip inside a temporary folder. zip archives a folder, including a
 * subfolder, under a password, and unzip with the same password recreates each file at its
 * relative path. Wrong passwords must end in BadPasswoardException, both on an archive with
 * content and on one made from an empty folder.
 */
package com.htc.backuprestore.sd.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.htc.backuprestore.sd.lib.exception.BadPasswoardException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    /**
     * Gives each test a fresh root that is deleted afterwards, so archives and output folders
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws Exception {
        // Parent folders are created first, so a nested path such as sub/tasks.txt can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void zipsAndUnzipsWithPassword() throws Exception {
        File src = tmp.newFolder("src");
        write(new File(src, "events.vcs"), "BEGIN:VCALENDAR");
        write(new File(src, "sub/tasks.txt"), "two");
        // tmp has no out folder yet, so the test also needs zip to create the folder for its
        // target.
        String zip = tmp.getRoot() + "/out/backup.zip";

        ZipUtils.zip("secret", src.getPath(), zip);
        // Only the archive is left: the plain temporary zip beside it is removed.
        assertFalse(new File(tmp.getRoot(), "out/.backup.zip").exists());

        File dst = new File(tmp.getRoot(), "dst");
        ZipUtils.unzip("secret", zip, dst.getPath());
        assertEquals("BEGIN:VCALENDAR", read(new File(dst, "events.vcs")));
        // The nested file comes back under its subfolder, so the folder structure survives the
        // round trip.
        assertEquals("two", read(new File(dst, "sub/tasks.txt")));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "a");
        String zip = tmp.getRoot() + "/a.zip";
        ZipUtils.zip("secret", src.getPath(), zip);
        String emptyZip = tmp.getRoot() + "/empty.zip";
        // A second archive with no files in it, for the second wrong-password case.
        ZipUtils.zip("secret", tmp.newFolder("empty").getPath(), emptyZip);

        // A longer password is no AES key; a short one leaves bad padding.
        String[][] cases = { { "a much longer password", zip }, { "secrets", emptyZip } };
        // Each case must throw. Reaching fail means unzip accepted a password it should have
        // refused. The empty archive is tried with a password one character longer than the right
        // one.
        for (String[] c : cases) {
            try {
                ZipUtils.unzip(c[0], c[1], tmp.getRoot() + "/dst");
                fail("unzipped with " + c[0]);
            } catch (BadPasswoardException expected) {
            }
        }
    }
}
