/* Adapter: b.s.a.b_2, a shrunk name of androidx Palette (b_3 = Palette.Builder, e_2 = Palette.Swatch); each member hands on to the real class. */
package b.s.a;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.palette.graphics.Palette;

import java.util.function.Consumer;

public class b_2 {
    private final Palette palette;

    b_2(Palette palette) { this.palette = palette; }

    /** getDarkMutedSwatch */
    public e_2 a() { return e_2.of(palette.getDarkMutedSwatch()); }
    /** getDarkVibrantSwatch */
    public e_2 b() { return e_2.of(palette.getDarkVibrantSwatch()); }
    /** getDominantSwatch */
    public e_2 c() { return e_2.of(palette.getDominantSwatch()); }
    /** getLightMutedSwatch */
    public e_2 d() { return e_2.of(palette.getLightMutedSwatch()); }
    /** getLightVibrantSwatch */
    public e_2 e() { return e_2.of(palette.getLightVibrantSwatch()); }
    /** getVibrantSwatch */
    public e_2 g() { return e_2.of(palette.getVibrantSwatch()); }

    /** Palette.Builder */
    public static class b_3 {
        private final Palette.Builder builder;

        public b_3(Bitmap bitmap) { builder = new Palette.Builder(bitmap); }

        /** generate(PaletteAsyncListener) */
        public AsyncTask<Bitmap, Void, Palette> a(Consumer<b_2> listener) {
            return builder.generate(p -> listener.accept(p == null ? null : new b_2(p)));
        }

        /** generate() */
        public b_2 b() { return new b_2(builder.generate()); }
    }

    /** Palette.Swatch */
    public static class e_2 {
        /** getRgb() */
        public final int d;

        private e_2(Palette.Swatch swatch) { d = swatch.getRgb(); }

        static e_2 of(Palette.Swatch swatch) { return swatch == null ? null : new e_2(swatch); }
    }
}
