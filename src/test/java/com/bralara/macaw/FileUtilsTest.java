package com.bralara.macaw;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsAllBytesOrNull() throws Exception {
        byte[] bytes = new byte[10000];
        new Random(1).nextBytes(bytes);
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);

        assertArrayEquals(bytes, FileUtils.readAllBytes(file.getPath()));
        assertNull(FileUtils.readAllBytes(new File(folder.getRoot(), "missing").getPath()));
    }
}
