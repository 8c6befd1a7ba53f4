// Stand-in for the Luban image compressor, for host runs: a small real replacement that
// re-encodes each chosen image as a quality 60 JPEG in the cache directory.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreBy = 100;
        private CompressionPredicate predicate;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        /**
         * Files of this many KB or fewer are returned as they are.
         */
        public Builder ignoreBy(int size) {
            ignoreBy = size;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public List<File> get() throws IOException {
            List<File> results = new ArrayList<>();
            for (File file : files) {
                results.add(compress(file));
            }
            return results;
        }

        private File compress(File file) throws IOException {
            String path = file.getAbsolutePath();
            if (predicate != null && !predicate.apply(path)) {
                return file;
            }
            if (file.length() <= (long) ignoreBy * 1024) {
                return file;
            }
            // Decodes and re-encodes the image at its full pixel size, unlike Luban, which samples
            // the image down before encoding, so outputs here keep the source dimensions; a file
            // that BitmapFactory cannot decode is handed back unchanged.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return file;
            }
            File out = File.createTempFile("luban_", ".jpg", context.getCacheDir());
            boolean written = false;
            try (OutputStream stream = new FileOutputStream(out)) {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            } finally {
                bitmap.recycle();
                if (!written) {
                    out.delete();
                }
            }
            if (!written) {
                throw new IOException("JPEG encoding failed: " + path);
            }
            return out;
        }
    }
}
