package com.galtator.utillibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** The quick checksum of a file over 10 KB (FileVerifier's and Md5Util's): MD5 of its first and its last kilobyte. */
public class FileVerifierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void quickChecksumTakesTheFirstAndLastKilobyte() throws Exception {
        byte[] content = new byte[20 * 1024];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i / 1024);
        File file = folder.newFile("rom");
        Files.write(file.toPath(), content);
        byte[] ends = new byte[2048];
        System.arraycopy(content, 0, ends, 0, 1024);
        System.arraycopy(content, content.length - 1024, ends, 1024, 1024);
        assertEquals(FileVerifier.md5Hex(ends), FileVerifier.getQuickFileMd5(file));
        assertEquals(FileVerifier.md5Hex(ends), Md5Util.getSimpleFileMD5String(file));
    }
}
