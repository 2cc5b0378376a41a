/*
 * Toggles masking of the sign-up screen's password field when a touch is released over the field's
 * right-hand icon, and swaps the eye icon to match. The listener keeps no state of its own: it
 * reads and writes the passwordVisible flag and the field of the SignupScreen it was built with,
 * so that flag and the field's transformation always change together.
 */
package app.course.ui;

import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

import com.ralvonia.ralvonia.R;

class PasswordToggleListener implements View.OnTouchListener {
    final SignupScreen signupScreen;

    PasswordToggleListener(SignupScreen signupScreen) {
        this.signupScreen = signupScreen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left, top,
        // right, bottom). The field must have one set, or the width lookup below throws.
        final int Right = 2;
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release counts as a hit when its x is within one icon width of the field's right
            // edge; for example, with a right edge of 600 and a 48-pixel icon, x of 552 or more
            // toggles.
            if (event.getRawX() >= (signupScreen.passwordInput.getRight() - signupScreen.passwordInput.getCompoundDrawables()[Right].getBounds().width())) {
                if (signupScreen.passwordVisible) {
                    // Moves the cursor to the end of the text before the transformation changes.
                    signupScreen.passwordInput.setSelection(signupScreen.passwordInput.getText().length());
                    signupScreen.passwordVisible = false;
                    signupScreen.passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                        signupScreen.passwordInput.setCompoundDrawables(signupScreen.getContext().getResources().getDrawable(R.drawable.ic_lock_grey_24dp), null,
                                signupScreen.getContext().getResources().getDrawable(R.drawable.ic_visibility_off_grey_24dp), null);
                    }
                    // Runs on every API level and sets the same icons sized to their intrinsic
                    // bounds, so the right icon has the width that the hit test measures.
                    signupScreen.passwordInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_grey_24dp, 0, R.drawable.ic_visibility_off_grey_24dp, 0);
                } else {
                    signupScreen.passwordInput.setSelection(signupScreen.passwordInput.getText().length());
                    signupScreen.passwordVisible = true;
                    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                        signupScreen.passwordInput.setCompoundDrawables(signupScreen.getContext().getResources().getDrawable(R.drawable.ic_lock_grey_24dp), null,
                                signupScreen.getContext().getResources().getDrawable(R.drawable.ic_visibility_grey_24dp), null);
                    }
                    signupScreen.passwordInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_grey_24dp, 0, R.drawable.ic_visibility_grey_24dp, 0);
                    signupScreen.passwordInput.setTransformationMethod(null);
                }

                // Consuming the release keeps the field from handling the icon tap as ordinary
                // input; touches elsewhere return false and edit normally.
                return true;
            }
        }
        return false;
    }
}
