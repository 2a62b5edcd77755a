/*
 * Advances a profile index on each button click and shows the newly chosen profile on the button.
 * The index lives in an IntRef, so the change is visible to every holder of the same reference.
 */
package app.quantum.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.jvm.internal.Ref.IntRef;
import app.quantum.util.NullChecks;

public final class ProfileCycleClickListener implements View.OnClickListener {
    public final IntRef pickedIndex;
    public final String[] profiles;
    public final AppCompatButton button;

    public ProfileCycleClickListener(IntRef pickedIndex, String[] profiles, AppCompatButton button) {
        this.pickedIndex = pickedIndex;
        this.profiles = profiles;
        this.button = button;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IntRef pickedIndex = this.pickedIndex;
        NullChecks.checkNotNullParameter(pickedIndex, "$pickedIdx");
        String[] profiles = this.profiles;
        NullChecks.checkNotNullParameter(profiles, "$profiles");
        AppCompatButton appCompatButton = this.button;
        NullChecks.checkNotNullParameter(appCompatButton, "$this_apply");
        // The index wraps with modulo: with three profiles it goes 0, 1, 2, 0. The label is a
        // fixed prefix followed by the profile name. An empty profiles array makes the modulo
        // throw ArithmeticException.
        appCompatButton.setText("\u09b8\u09cd\u09aa\u09bf\u09a1 \u09ae\u09cb\u09a1: " + profiles[pickedIndex.element = (pickedIndex.element + 1) % profiles.length]);
    }
}
