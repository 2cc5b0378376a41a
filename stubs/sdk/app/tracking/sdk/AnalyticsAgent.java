// Stand-in for the third-party analytics SDK agent: records the key and each session in the log.
package app.tracking.sdk;

import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";
    private static String apiKey;
    private static boolean logEnabled;

    private AnalyticsAgent() {
    }

    public static void startSession() {
        if (apiKey == null) {
            Log.w(TAG, "session not started: the agent is not built");
        } else if (logEnabled) {
            Log.i(TAG, "session started for " + apiKey);
        }
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            AnalyticsAgent.apiKey = apiKey;
            AnalyticsAgent.logEnabled = logEnabled;
            if (logEnabled) {
                Log.i(TAG, "built for " + context.getPackageName() + " with key " + apiKey);
            }
        }
    }
}
