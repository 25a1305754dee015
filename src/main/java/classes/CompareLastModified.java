/*
 * Wraps a File with its modification time, read once at construction, and orders wrappers by that
 * time, oldest first.
 */
package classes;

import java.io.File;

public class CompareLastModified implements Comparable {
    public File f;
    public long t;

    public CompareLastModified(File f) {
        this.f = f;
        this.t = f.lastModified();
    }

    public int compareTo(Object o) {
        long lastModified = ((CompareLastModified) o).t;
        if (t < lastModified) {
            return -1;
        }
        return t == lastModified ? 0 : 1;
    }
}
