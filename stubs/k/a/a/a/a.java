/* Adapter: k.a.a.a.a, a shrunk static holder; b(File) hands on to kotlin's File.deleteRecursively. */
package k.a.a.a;

import java.io.File;

import kotlin.io.FilesKt;

public class a {
    /** deleteRecursively: deletes the file or folder with all it holds; false if any part stayed. */
    public static boolean b(File file) { return FilesKt.deleteRecursively(file); }
}
