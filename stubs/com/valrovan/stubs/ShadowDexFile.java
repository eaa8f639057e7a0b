package com.valrovan.stubs;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for the device's dex file (host piece): under Robolectric the app's classes are the
 * .class files on the class path, so entries() lists their names as a dex file would.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources("com");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                File root = new File(url.toURI()).getParentFile();
                collect(root, root, names);
            }
        }
        return Collections.enumeration(names);
    }

    private static void collect(File root, File file, List<String> names) {
        File[] children = file.listFiles();
        if (children == null) {
            String path = root.toURI().relativize(file.toURI()).getPath();
            if (path.endsWith(".class")) {
                names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
            }
            return;
        }
        for (File child : children) {
            collect(root, child, names);
        }
    }
}
