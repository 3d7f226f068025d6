package quavivik.herzberg.com.quavivik;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdviceFileStorageTest {

    @Test
    public void exportedListIsImportedBackIntoTheInternalFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        AdviceFileStorage storage = new AdviceFileStorage(context);
        List<String> entries = Arrays.asList("first_1.12.2026", "second_2.12.2026");

        assertEquals(2, storage.saveExternalList("Diary.txt", entries));
        File exported = new File(context.getExternalFilesDir(null), "Diary.txt");
        assertEquals("first_1.12.2026;second_2.12.2026;", new String(Files.readAllBytes(exported.toPath())));

        assertEquals(entries, storage.importExternalList("Diary.txt", "diary"));
        assertEquals(entries, storage.loadList("diary"));
    }
}
