/*
 * extract streams each entry of the archive into the canonical destination folder, creating
 * directories as needed. It closes each output and the archive even when a write fails.
 */
package com.prinono.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder. An entry that would land outside that folder fails the
 * extraction.
 */
public class ZipExtractor {
    private final String zipPath;
    private final String destDir;

    public ZipExtractor(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    public void extract() throws IOException {
        File dest = new File(destDir).getCanonicalFile();
        dest.mkdirs();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Canonical paths resolve ".." and symbolic links, so an entry named "../x"
                // resolves outside dest and fails the prefix check below.
                File file = new File(dest, entry.getName()).getCanonicalFile();
                // The separator is appended so a sibling such as "/out2" doesn't pass as inside
                // "/out"; an entry resolving to dest itself also fails.
                if (!file.getPath().startsWith(dest.getPath() + File.separator))
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created for files whose directory entry is absent or comes later in
                // the archive.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    while ((len = zip.read(buffer)) != -1)
                        out.write(buffer, 0, len);
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
