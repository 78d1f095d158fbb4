/*
 * Builds a mailto intent to a fixed contact address, takes its subject and body from EmailContent,
 * and launches it through a chooser. EmailContent can only be created through its nested builder,
 * whose subject and body both start as empty strings.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ShareHelper {

    public static void sendEmail(Activity activity, EmailContent content) {
        String address = "contact@samplestudio.example";

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, content.subject);
        intent.putExtra(Intent.EXTRA_TEXT, content.body);

        try {
            activity.startActivity(Intent.createChooser(intent, "Contact Sample Studio"));
        }
        catch(Exception e) {
            Toast.makeText(activity, " ", Toast.LENGTH_SHORT).show();
        }
    }

    public static class EmailContent {
        public static class EmailContentBuilder {
            private String subject = "";
            private String body = "";

            public EmailContentBuilder setSubject(String subject) {
                this.subject = subject;
                return this;
            }

            public EmailContent build() {
                return new EmailContent(subject, body);
            }
        }

        private EmailContent(String subject, String body) {
            this.subject = subject;
            this.body = body;
        }

        private String subject;
        private String body;
    }

}
