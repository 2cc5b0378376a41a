/*
 * Refreshes the sign-up screen's network status label and button once a second on the screen's
 * handler.
 */
package app.course.ui;

import com.ralvonia.ralvonia.constant.CommonMethods;

class TickRunnable implements Runnable {
    final SignupScreen signupScreen;
    final CommonMethods updater;

    TickRunnable(SignupScreen signupScreen, CommonMethods updater) {
        this.signupScreen = signupScreen;
        this.updater = updater;
    }

    @Override
    public void run() {
        // Scheduling the next run first keeps the loop going even if the update throws; it stops
        // only when the handler's callbacks are removed.
        signupScreen.handler.postDelayed(this, 1000);
        updater.updateViewsForNetwork(signupScreen.getContext(), signupScreen.internetStatus, signupScreen.signUpButton);
    }
}
