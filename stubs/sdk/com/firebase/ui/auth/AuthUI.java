// Stand-in for FirebaseUI Auth: builds the phone sign-in Intent. It carries the default number it
// was given as the extras "extra_country_iso" and "extra_phone_number" (and the logo as "logo").
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private static AuthUI instance;

    private AuthUI() {
    }

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();
        private int logo;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public Intent build() {
            // Returns a bare action Intent with the settings as extras, where FirebaseUI's builder
            // returns an Intent for its own sign-in activity.
            Intent intent = new Intent("com.firebase.ui.auth.SIGN_IN");
            for (IdpConfig config : providers) {
                intent.putExtras(config.params);
            }
            intent.putExtra("logo", logo);
            return intent;
        }
    }

    public static final class IdpConfig {
        private final Bundle params;

        private IdpConfig(Bundle params) {
            this.params = params;
        }

        public static final class PhoneBuilder {
            private final Bundle params = new Bundle();

            public PhoneBuilder setDefaultNumber(String iso, String number) {
                params.putString("extra_country_iso", iso);
                params.putString("extra_phone_number", number);
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig(params);
            }
        }
    }
}
