// Stand-in for the consent SDK's ConsentForm: a plain dialog with the options that the builder asked
// for. The choice is kept and comes back through onConsentFormClosed; a cancelled dialog answers UNKNOWN.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Loading always succeeds here, where the real form fetches its page and can
                // answer onConsentFormError.
                builder.listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads consent")
                .setMessage("Privacy policy: " + builder.privacyUrl)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        close(ConsentStatus.UNKNOWN);
                    }
                });
        if (builder.personalized) dialog.setPositiveButton("Personalized ads", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                close(ConsentStatus.PERSONALIZED);
            }
        });
        if (builder.nonPersonalized) dialog.setNegativeButton("Non-personalized ads", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                close(ConsentStatus.NON_PERSONALIZED);
            }
        });
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        // userPrefersAdFree is always false here. The real form passes true when the user picks
        // the ad-free option.
        builder.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
