/*
 * Stand-in for the qiyukf (Qiyu) customer-service SDK (not served by any registry). The customer
 * service is an outside service; this plain stand-in opens its own consult page,
 * ServiceMessageActivity, with the title and the source page of the consultation.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

public class Unicorn {

    /**
     * Always true in this stub, whereas the Qiyu SDK reports whether its customer service can be
     * used.
     */
    public static boolean isServiceAvailable() {
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceMessageActivity.EXTRA_SOURCE, source.uri);
        context.startActivity(intent);
    }
}
