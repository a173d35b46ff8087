/*
 * Static wrappers for repeated UI calls: colouring MaterialButtons and views from resources,
 * building Picasso requests and preparing Custom Tabs intent extras. No method keeps state, so
 * callers may use them in any order.
 */
package d.b.a.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Small call sequences that the screens share. */
public class UiHelpers {

    /** Paints the button's background with the colour resource. */
    public static void setBackgroundColor(Context context, int colorRes, MaterialButton button) {
        // getDefaultColor keeps only the list's default state, so the button gets one flat colour.
        // Any pressed or disabled colours in the resource are dropped.
        button.setBackgroundColor(AppCompatResources.getColorStateList(context, colorRes).getDefaultColor());
    }

    /** Sets the button's text colour from the colour resource. */
    public static void setTextColorFromStateList(Context context, int colorRes, MaterialButton button) {
        button.setTextColor(AppCompatResources.getColorStateList(context, colorRes).getDefaultColor());
    }

    /** Replaces the button's background with the drawable resource. */
    public static void setBackgroundDrawable(Resources resources, int resId, MaterialButton button) {
        // A null theme resolves the drawable without theme attributes, so theme references inside
        // it are not filled from the activity's theme.
        button.setBackground(resources.getDrawable(resId, null));
    }

    /** Tints the view's background with the colour resource. */
    public static void tintBackground(Context context, int colorRes, View view) {
        // ColorStateList.valueOf gives the same colour to every state, and Resources.getColor here
        // resolves without a theme.
        view.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(colorRes)));
    }

    /** Sets the button's text colour from the colour resource. */
    public static void setTextColor(Context context, int colorRes, MaterialButton button) {
        button.setTextColor(context.getResources().getColor(colorRes));
    }

    /** A Picasso request for url with the loading and error drawables. */
    public static RequestCreator picassoRequest(Picasso picasso, String url, int placeholderRes, int errorRes) {
        // Only builds the request, and nothing loads until the caller finishes it, for example
        // with into. The placeholder shows while loading, and the error drawable replaces it if
        // the load fails.
        return picasso.load(url).placeholder(placeholderRes).error(errorRes);
    }

    /** The two strings joined (a message built from a name and its tail). */
    public static String concat(String a, String b) {
        return a + b;
    }

    /** A new Custom Tabs colour-scheme builder, after the int extra is put on the tab's intent. */
    public static androidx.browser.customtabs.CustomTabColorSchemeParams.Builder newColorSchemeBuilder(android.content.Intent intent, String key, int value) {
        androidx.browser.customtabs.CustomTabColorSchemeParams.Builder builder = new androidx.browser.customtabs.CustomTabColorSchemeParams.Builder();
        // The extra goes on the intent now. The returned builder is empty and unrelated to it.
        intent.putExtra(key, value);
        return builder;
    }

    /** Puts the binder on the intent under key (a null binder marks a Custom Tab with no session). */
    public static void putBinderExtra(String key, android.os.IBinder binder, android.content.Intent intent) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putBinder(key, binder);
        // putExtras merges, so earlier extras survive. A null binder still stores the key, which
        // is why AboutActivityTest finds the session extra with hasExtra.
        intent.putExtras(extras);
    }
}
