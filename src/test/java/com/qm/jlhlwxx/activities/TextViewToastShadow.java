package com.qm.jlhlwxx.activities;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * On the app's target SDK (28) Toast.makeText gives the toast a text view, which two screens
 * colour; Robolectric's toast has none, so this gives it one.
 */
@Implements(Toast.class)
public class TextViewToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        return toast;
    }
}
