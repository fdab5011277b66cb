/*
 * Holds a name together with a File, both set by the constructor and read back through getters.
 */
package com.ralrolor.mobihelp.core;

import java.io.File;

class FileRef {

    String name;
    File file;

    public FileRef(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

}
