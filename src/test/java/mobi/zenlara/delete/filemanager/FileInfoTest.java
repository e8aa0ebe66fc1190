/*
 * Checks that FileInfo sorts files by extension, ignoring letter case as cat.GIF shows, and sorts
 * folders by whether they hold anything: a folder with one file is FOLDER_FULL, an empty one
 * FOLDER.
 */
package mobi.zenlara.delete.filemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileInfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileInfo.Type type(String name) throws Exception {
        return new FileInfo(folder.newFile(name)).getFileType();
    }

    @Test
    public void typeComesFromTheExtension() throws Exception {
        assertEquals(FileInfo.Type.IMAGE, type("cat.GIF"));
        assertEquals(FileInfo.Type.MUSIC, type("song.aac"));
        assertEquals(FileInfo.Type.VIDEO, type("clip.3gp"));
        assertEquals(FileInfo.Type.DEFAULT, type("README"));
        File full = folder.newFolder("full");
        new File(full, "a.txt").createNewFile();
        assertEquals(FileInfo.Type.FOLDER_FULL, new FileInfo(full).getFileType());
        assertEquals(FileInfo.Type.FOLDER, new FileInfo(folder.newFolder("empty")).getFileType());
    }
}
